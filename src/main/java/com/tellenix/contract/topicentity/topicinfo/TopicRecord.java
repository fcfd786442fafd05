/*
 * Mutable holder for one quiz-progress record: score, elapsed and end time, a free-form extra
 * string, a submitted flag and a position. The plain getters and setters do no checks, so every
 * value is stored as given, including a null extraData.
 */
package com.tellenix.contract.topicentity.topicinfo;

/**
 * 做题进度.
 */
public class TopicRecord {
    private float score;
    /**
     * This class does not fix the units of elapsedTime and endTime; both are stored exactly as
     * set.
     */
    private long elapsedTime;
    private long endTime;
    private String extraData;
    private boolean hasSubmit;
    private int position;

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public boolean isHasSubmit() {
        return hasSubmit;
    }

    public void setHasSubmit(boolean hasSubmit) {
        this.hasSubmit = hasSubmit;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
