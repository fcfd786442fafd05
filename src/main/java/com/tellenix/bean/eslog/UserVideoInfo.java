/*
 * Records one viewing. The creation time is fixed at construction, while the video id and begin
 * time are set afterwards; the class defines no getters.
 */
package com.tellenix.bean.eslog;

/**
 * 一次观看的记录：视频与开始时间.
 */
public class UserVideoInfo {
    private final long createTime;
    private String videoId;
    private long beginTime;

    public UserVideoInfo(long createTime) {
        this.createTime = createTime;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }
}
