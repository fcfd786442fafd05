/*
 * Parses a test paper or wrong-answer set from JSON with Gson. The comma-separated question ids
 * and the saved answer list can only be read after parsing.
 */
package com.tellenix.bean.topic;

import com.google.gson.Gson;
import com.tellenix.bean.AnswerBean;
import com.tellenix.bean.God;

import java.util.List;

/**
 * 一套试卷(或错题集)：题目ID与已保存的答案.
 */
public class TopicTest extends God {

    /**
     * 以逗号分隔的题目ID
     */
    private String questions;
    private List<AnswerBean> answers;

    public static TopicTest objectFromData(String json) {
        return new Gson().fromJson(json, TopicTest.class);
    }

    public String getQuestions() {
        return questions;
    }

    public List<AnswerBean> getAnswers() {
        return answers;
    }
}
