/*
 * Groups downloaded videos under one chapter id and name, with show and check flags kept per
 * chapter.
 */
package com.tellenix.video.model;

import android.text.TextUtils;

import java.util.List;

/**
 * 已下载视频按章节的分组. 相等与哈希只看 chapterId.
 */
public class VideoDownloadedChapter {
    private String chapterId;
    private String chapterName;
    /**
     * The list is not part of equals, so a hash set keeps the first chapter added for each
     * chapterId, whatever its list holds.
     */
    private List<DownloadedVideoInfo> videoDownloadInfoList;
    private boolean show;
    private boolean check;

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public List<DownloadedVideoInfo> getVideoDownloadInfoList() {
        return videoDownloadInfoList;
    }

    public void setVideoDownloadInfoList(List<DownloadedVideoInfo> videoDownloadInfoList) {
        this.videoDownloadInfoList = videoDownloadInfoList;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    @Override
    public boolean equals(Object obj) {
        // TextUtils.equals treats two null chapterIds as equal, so all chapters without an id are
        // equal to each other.
        return obj instanceof VideoDownloadedChapter && TextUtils.equals(chapterId, ((VideoDownloadedChapter) obj).chapterId);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which matches equals treating null ids as equal.
        return chapterId == null ? 0 : chapterId.hashCode();
    }
}
