/*
 * Records playback progress for one video (current and furthest position in milliseconds,
 * duration, completion, watch count and timestamps) and exposes it as PlaybackProgress for the
 * player and as a recorder entry for course data. Two build methods create it, either from a
 * server response, turning seconds into milliseconds, or from a live player's progress. A
 * transient UserVideoInfo travels alongside for logging and is updated when the video id or update
 * time changes. Sorting puts the most recently updated entry first.
 */
package com.tellenix.video.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.tellenix.bean.God;
import com.tellenix.bean.VideoPlayInfoFromServer;
import com.tellenix.bean.eslog.UserVideoInfo;
import com.tellenix.contract.communicate.ICourseDataManager;

import oblelio.android.cvplayer.entity.PlaybackProgress;

/**
 * 表示可以直接播放的视频信息
 */
public class VideoPlayInfoBean extends God implements Comparable, PlaybackProgress, ICourseDataManager.IVideoRecorderInfo {
    private String title;
    private String videoId;
    private long position;
    private long maxPosition;
    /**
     * Stamped with the creation time by the constructor; setUpdataTime also moves endTime.
     */
    private long updataTime;
    private long duration;

    @Deprecated
    private String unitId;
    @Nullable
    private String chapterId;
    @Deprecated
    private String priceId;


    private long beginTime;
    private long endTime;

    private long watchedTimes;
    private boolean hasCompleted;//是否完整播放过

    /**
     * Transient, so Gson leaves it out of toString and objectFromData; it starts with the creation
     * time.
     */
    private transient UserVideoInfo mUserVideoInfo = new UserVideoInfo(System.currentTimeMillis());

    @Override
    public long getCurrentPosition() {
        return getPosition();
    }



    @Override
    public long getMaxWatchPosition() {
        return getMaxPosition();
    }

    @Override
    public boolean isCompleted() {
        return hasCompleted;
    }

    public VideoPlayInfoBean() {
        updataTime = System.currentTimeMillis();
    }

    public VideoPlayInfoBean(@Nullable String chapterId, String videoId, String title) {
        this();
        this.chapterId = chapterId;
        this.videoId = videoId;
        this.title = title;
    }

    public String getUnitId() {
        return unitId;
    }

    @Deprecated
    public VideoPlayInfoBean setUnitId(String unitId) {
        this.unitId = unitId;
        return this;
    }

    @Nullable
    public String getChapterId() {
        return chapterId;
    }

    public VideoPlayInfoBean setChapterId(String chapterId) {
        this.chapterId = chapterId;
        return this;
    }

    public static VideoPlayInfoBean objectFromData(String str) {

        return new Gson().fromJson(str, VideoPlayInfoBean.class);
    }

    @Override
    public String toString() {
        // Serializes the non-transient fields to JSON.
        return new Gson().toJson(this);
    }

    @Override
    public String getTitle() {
        return title;
    }

    public VideoPlayInfoBean setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    public String getVideoId() {
        return videoId;
    }

    public VideoPlayInfoBean setVideoId(String videoId) {
        this.videoId = videoId;
        // Keeps the logging record pointed at the same video.
        mUserVideoInfo.setVideoId(videoId);
        return this;
    }

    public long getPosition() {
        return position;
    }

    public VideoPlayInfoBean setPosition(long position) {
        this.position = position;
        // Furthest position never falls below the current one: with a max of 30000, position 45000
        // raises the max to 45000, and a later position of 10000 leaves it at 45000.
        maxPosition = Math.max(position, maxPosition);
        return this;
    }

    public VideoPlayInfoBean setMaxPosition(long maxPosition) {
        // Overwrites without comparing, so call order matters in the build methods.
        this.maxPosition = maxPosition;
        return this;
    }

    public long getUpdateTime() {
        return updataTime;
    }

    public VideoPlayInfoBean setUpdataTime(long updataTime) {
        this.updataTime = updataTime;
        // The update time also becomes the end time, while the logging begin time is set to now
        // rather than to the given value.
        setEndTime(updataTime);
        mUserVideoInfo.setBeginTime(System.currentTimeMillis());
        return this;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    public VideoPlayInfoBean setHasCompleted(boolean hasCompleted) {
        this.hasCompleted = hasCompleted;
        return this;
    }

    public VideoPlayInfoBean setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public long getMaxPosition() {
        return maxPosition;
    }


    @Deprecated
    public String getPriceId() {
        return priceId;
    }

    @Deprecated
    public VideoPlayInfoBean setPriceId(String priceId) {
        this.priceId = priceId;
        return this;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public VideoPlayInfoBean setBeginTime(long beginTime) {
        this.beginTime = beginTime;
        return this;
    }

    public long getEndTime() {
        return endTime;
    }

    public VideoPlayInfoBean setEndTime(long endTime) {
        this.endTime = endTime;
        return this;
    }

    public long getWatchedTimes() {
        return watchedTimes;
    }

    public VideoPlayInfoBean setWatchedTimes(long watchedTimes) {
        this.watchedTimes = watchedTimes;
        return this;
    }

    /**
     * 由服务器返回的信息创建
     */
    public static VideoPlayInfoBean build(VideoPlayInfoFromServer.VideoPlayInfoResponse response) {
        VideoPlayInfoBean info = new VideoPlayInfoBean(response.getChapterId(), response.getVideoId(), response.getTitle());
        info.setPosition(response.getPosition() * 1000);//服务器返回单位为:秒,该对象内单位为:毫秒
        // Set after position, so the server's max wins even when it is smaller than the position.
        info.setMaxPosition(response.getMaxPosition() * 1000);//服务器返回单位为:秒,该对象内单位为:毫秒
        info.setUpdataTime(response.getLastTime());
        // Duration and last time are copied without conversion.
        info.setDuration(response.getDuration());
        info.setWatchedTimes(response.getWatchedTimes());
        return info;
    }

    /**
     * 通过PlaybackProgress和chapterId创建
     */
    public static VideoPlayInfoBean build(final PlaybackProgress playbackProgress, @Nullable final String chapterId) {
        final VideoPlayInfoBean info = new VideoPlayInfoBean(chapterId, playbackProgress.getVideoId(), playbackProgress.getTitle());
        // Set before position, so setPosition can then raise the max to at least the current
        // position.
        info.setMaxPosition(playbackProgress.getMaxWatchPosition());
        info.setPosition(playbackProgress.getCurrentPosition());
        info.setUpdataTime(System.currentTimeMillis());
        info.setDuration(playbackProgress.getDuration());
        info.setHasCompleted(playbackProgress.isCompleted());
        return info;
    }

    @Override
    public int compareTo(@NonNull Object o) {
        final long mine = this.getUpdateTime();
        final long another = ((VideoPlayInfoBean)o).getUpdateTime();
        // Newest first: mine=200 and another=100 gives -1, so this entry sorts ahead. The argument
        // must be a VideoPlayInfoBean for the cast.
        return mine < another ? 1 : (mine == another ? 0 : -1);
    }
}
