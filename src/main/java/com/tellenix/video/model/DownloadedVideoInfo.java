/*
 * Wraps a saved download record as a playable item and pairs it with optional playback progress,
 * so the player can resume. Identity and order come from the wrapped record: equality is by video
 * id and sorting is by update time, oldest first. isShow and isCheck are plain flags that callers
 * set.
 */
package com.tellenix.video.model;

import android.support.annotation.Nullable;

import com.tellenix.bean.God;

import oblelio.android.cvplayer.entity.CVPlayable;

/**
 * 已下载视频
 */

public class DownloadedVideoInfo extends God implements Comparable<DownloadedVideoInfo>,CVPlayable {
    private final VideoDownloadInfo mDownloadInfo;
    @Nullable
    private VideoPlayInfoBean mVideoPlayInfoBean;
    public boolean isShow;
    public boolean isCheck;

    public DownloadedVideoInfo(VideoDownloadInfo videoDownloadInfo) {
        mDownloadInfo = videoDownloadInfo;
    }

    /**
     * 下载信息
     */
    public VideoDownloadInfo getDownloadInfo() {
        return mDownloadInfo;
    }


    /**
     * 播放进度信息
     */
    public VideoPlayInfoBean getVideoPlayInfoBean() {
        return mVideoPlayInfoBean;
    }

    public void setVideoPlayInfoBean(VideoPlayInfoBean videoPlayInfoBean) {
        mVideoPlayInfoBean = videoPlayInfoBean;
    }

    @Override
    public int compareTo(DownloadedVideoInfo another) {
        // Ascending order: the record updated earlier sorts first.
        return Long.compare(mDownloadInfo.getUpdateTime(), another.getDownloadInfo().getUpdateTime());
    }


    @Override
    public String getTitle() {
        return mDownloadInfo.getTitle();
    }

    @Override
    public String getVideoId() {
        return mDownloadInfo.getVideoId();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DownloadedVideoInfo) {
            // Two wrappers are equal when their video ids match, even if the progress or flags
            // differ.
            return getVideoId().equals(((DownloadedVideoInfo) obj).getVideoId());
        }
        return super.equals(obj);
    }

    @Override
    public long getLimitWatchPosition() {
        // Resumes from the saved position, or from 0 when no progress has been attached.
        return mVideoPlayInfoBean!=null?mVideoPlayInfoBean.getCurrentPosition():0;
    }

    @Override
    public int getRoleType() {
        return 0;
    }
}
