/*
 * Represents one wrong-answer entry whose status history is a comma-separated string, with the
 * last entry as the current status. Updates append to the history rather than replace it.
 * markAsHandled appends either STATUS_HANDLED or the most recent non-handled status, so every
 * earlier state is kept.
 */
package com.tellenix.bean.db;

import android.text.TextUtils;

/**
 * 错题集中的一道题。status_queue以逗号分隔记录状态的变化，最后一个为当前状态.
 */
public class TopicWrongBean {

    /**
     * 已掌握
     */
    public static final int STATUS_HANDLED = 2;

    private final int questionId;
    private final int mainTestItem;
    private final long topicSessionId;
    private final long userId;
    private String statusQueue;
    private final long createTime;
    private final int hasSync;
    private int deleted;

    public TopicWrongBean(int questionId, int mainTestItem, long topicSessionId, long userId, String statusQueue, long createTime, int hasSync, int deleted) {
        this.questionId = questionId;
        this.mainTestItem = mainTestItem;
        this.topicSessionId = topicSessionId;
        this.userId = userId;
        this.statusQueue = statusQueue;
        this.createTime = createTime;
        this.hasSync = hasSync;
        this.deleted = deleted;
    }

    public int getCurrentTopicWrongStatus() {
        if (TextUtils.isEmpty(statusQueue)) {
            return 0;
        }
        // Takes the text after the last comma, or the whole string when there is no comma: "1,2"
        // gives 2 and "3" gives 3. A non-numeric entry makes parseInt throw NumberFormatException.
        String last = statusQueue.substring(statusQueue.lastIndexOf(',') + 1).trim();
        return Integer.parseInt(last);
    }

    /**
     * 追加一个状态，成为当前状态
     */
    public void updateTopicWrongStatus(int status) {
        // A null or empty queue starts with the bare status. Otherwise ",status" is appended, e.g.
        // "1" plus 2 becomes "1,2".
        statusQueue = TextUtils.isEmpty(statusQueue) ? String.valueOf(status) : statusQueue + "," + status;
    }

    /**
     * 标记为已掌握；取消时回到此前最后一个未掌握的状态
     */
    public void markAsHandled(boolean handled) {
        if (handled) {
            updateTopicWrongStatus(STATUS_HANDLED);
            return;
        }
        // Scans the whole queue and keeps the last entry that is not STATUS_HANDLED, so "1,2,3,2"
        // restores 3. When the queue is empty or every entry is handled, 0 is appended.
        int previous = 0;
        if (!TextUtils.isEmpty(statusQueue)) {
            for (String status : statusQueue.split(",")) {
                if (Integer.parseInt(status.trim()) != STATUS_HANDLED) {
                    previous = Integer.parseInt(status.trim());
                }
            }
        }
        updateTopicWrongStatus(previous);
    }

    public int getQuestionId() {
        return questionId;
    }

    public int getMainTestItem() {
        return mainTestItem;
    }

    public long getTopicSessionId() {
        return topicSessionId;
    }

    public long getUserId() {
        return userId;
    }

    public String getStatusQueue() {
        return statusQueue;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getHasSync() {
        return hasSync;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }
}
