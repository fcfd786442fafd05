/*
 * Holds one answer for upload and builds the list of answers from topic entities. fromTopicEntity
 * keeps only the entities the user answered and tags each one with the same server type.
 */
package com.tellenix.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一道题(或小题)的答案，服务器下发与上传时使用.
 */
public class AnswerBean extends God {

    private String questionId;
    /**
     * 小题ID，主题为0
     */
    private String questionBId;
    /**
     * 用户选择的选项，如"AC"
     */
    private String ansow;
    /**
     * 答案所属的服务器题目类型
     */
    private int type;

    public AnswerBean(String questionId, String questionBId, String ansow, int type) {
        this.questionId = questionId;
        this.questionBId = questionBId;
        this.ansow = ansow;
        this.type = type;
    }

    /**
     * 收集已作答题目的答案，未作答的题目不上传.
     */
    public static List<AnswerBean> fromTopicEntity(List<TopicEntity> topicEntities, int serverTypeId) {
        List<AnswerBean> answers = new ArrayList<>();
        for (TopicEntity entity : topicEntities) {
            // Unanswered entities are skipped, so an empty or fully unanswered input gives an
            // empty list, never null.
            if (entity.userHasAnswer()) {
                // The ids become strings via String.valueOf: question 12 with sub-question 0 and
                // answer "AC" gives ("12", "0", "AC", serverTypeId).
                answers.add(new AnswerBean(String.valueOf(entity.getQuestionId()),
                        String.valueOf(entity.getSubQuestionId()), entity.getUserAnswer(), serverTypeId));
            }
        }
        return answers;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getQuestionBId() {
        return questionBId;
    }

    public String getAnsow() {
        return ansow;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        // Overrides the JSON form inherited from God with a plain list of the fields.
        return "AnswerBean{questionId=" + questionId + ", questionBId=" + questionBId + ", ansow=" + ansow + ", type=" + type + "}";
    }
}
