/*
 * Read-only view of a question posted to the answer board, with its text, its answers, its time,
 * its chapter ids and its click count; the class has no setters.
 */
package com.tellenix.bean;

import java.util.List;

/**
 * 答疑板的一个问题与老师的回答.
 */
public class AnswerFeedBean extends God {

    private String id;
    private String txtContent;
    /**
     * 1为精华
     */
    private int essence;
    private List<Exchange> exchanges;
    /**
     * 提问时间，毫秒时间戳
     */
    private long insertTime;
    /**
     * 一级章节ID
     */
    private int charpterid;
    /**
     * 二级章节ID
     */
    private String charpteridTwo;
    private int clickNum;

    public String getId() {
        return id;
    }

    public String getTxtContent() {
        return txtContent;
    }

    public boolean showEssence() {
        // Only the exact value 1 counts; 0 or any other number gives false.
        return essence == 1;
    }

    /**
     * 是否已有老师的回答
     */
    public boolean hasFirstExchange() {
        // Checks for null, whereas getExchanges returns the field as it is, possibly null.
        return exchanges != null && !exchanges.isEmpty();
    }

    public List<Exchange> getExchanges() {
        return exchanges;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public int getCharpterid() {
        return charpterid;
    }

    public String getCharpteridTwo() {
        return charpteridTwo;
    }

    public int getClickNum() {
        return clickNum;
    }

    /**
     * 一条回答
     */
    public static class Exchange extends God {
        private String txtContent;

        public String getTxtContent() {
            return txtContent;
        }
    }
}
