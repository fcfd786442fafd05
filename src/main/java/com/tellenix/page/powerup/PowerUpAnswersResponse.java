/*
 * Holds the answers a user saved on the server for one power-up level; PowerUpAnswerConverter
 * turns each Answer into a local AnswerBean.
 */
package com.tellenix.page.powerup;

import com.tellenix.bean.God;

import java.util.List;

/**
 * 用户在冲刺某一关保存在服务器上的答案.
 */
public class PowerUpAnswersResponse extends God {

    public List<Answer> answers;

    /**
     * 服务器上的一条答案
     */
    public static class Answer extends God {
        public String questionId;
        /**
         * 小题ID，主题为0
         */
        public String questionBId;
        public String answer;
    }
}
