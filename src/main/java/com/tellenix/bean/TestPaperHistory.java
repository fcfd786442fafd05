/*
 * Parses the daily test history with Gson: a status code, the papers taken with their right-answer
 * count and score, and the per-day right-answer counts for recent days.
 */
package com.tellenix.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * 每日一考的历史记录与近7天的答对数.
 */
public class TestPaperHistory extends God {

    private int code;
    private List<ListBean> list;
    private List<SevenDayBean> sevenDay;

    public static TestPaperHistory objectFromData(String str) {
        // Malformed text throws JsonSyntaxException, and empty input gives null.
        return new Gson().fromJson(str, TestPaperHistory.class);
    }

    public int getCode() {
        return code;
    }

    public List<ListBean> getList() {
        return list;
    }

    public List<SevenDayBean> getSevenDay() {
        return sevenDay;
    }

    /**
     * 参加过的一期试卷，带得分
     */
    public static class ListBean extends TestPaperItemBean {
        private int rights;
        private int score;

        public int getRights() {
            return rights;
        }

        public int getScore() {
            return score;
        }
    }

    /**
     * 一天答对的题数，riqi为"月-日"
     */
    public static class SevenDayBean extends God {
        private String riqi;
        private int rights;

        public String getRiqi() {
            return riqi;
        }

        public int getRights() {
            return rights;
        }
    }
}
