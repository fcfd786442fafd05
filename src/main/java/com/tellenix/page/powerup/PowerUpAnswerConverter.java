/*
 * Maps each server answer of a power-up level to an AnswerBean tagged with the POWER_UP serialize
 * type.
 */
package com.tellenix.page.powerup;

import com.tellenix.bean.AnswerBean;
import com.tellenix.enumerate.TopicAnswerSerializeType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 把服务器上冲刺的答案转成本地保存的AnswerBean.
 */
public final class PowerUpAnswerConverter {

    public static List<AnswerBean> toAnswerBeans(Collection<PowerUpAnswersResponse.Answer> answers) {
        List<AnswerBean> beans = new ArrayList<>();
        // A null collection yields an empty list. A null sub-question ID becomes "0", the value
        // used for a main question.
        if (answers != null) {
            for (PowerUpAnswersResponse.Answer answer : answers) {
                beans.add(new AnswerBean(answer.questionId, answer.questionBId == null ? "0" : answer.questionBId,
                        answer.answer, TopicAnswerSerializeType.POWER_UP.getId()));
            }
        }
        return beans;
    }

    private PowerUpAnswerConverter() {
    }
}
