/*
 * Parses per-question statistics from JSON: objectFromData turns the server text into a list of
 * entries, each with a question id, a collect count, a wrong rate and a difficulty.
 */
package com.tellenix.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * 章节下每道题的统计信息.
 */
public class ChaperInfoNew extends God {

    private List<ListBean> list;

    public static ChaperInfoNew objectFromData(String json) {
        // Uses a new Gson on each call; malformed JSON throws JsonSyntaxException to the caller,
        // and empty input gives null.
        return new Gson().fromJson(json, ChaperInfoNew.class);
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean extends God {
        private String questionId;
        /**
         * 收藏人数
         */
        private int collectCount;
        /**
         * 易错率，百分数
         */
        private int wrongRate;
        /**
         * 难度，1到5星
         */
        private float difficulty;

        public String getQuestionId() {
            return questionId;
        }

        public int getCollectCount() {
            return collectCount;
        }

        public int getWrongRate() {
            return wrongRate;
        }

        public float getDifficulty() {
            return difficulty;
        }
    }
}
