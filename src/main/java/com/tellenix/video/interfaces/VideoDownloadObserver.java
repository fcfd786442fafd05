/*
 * The contract VideoDownloadManager calls from the main thread for every status change and
 * progress update.
 */
package com.tellenix.video.interfaces;

import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.video.model.VideoDownloadInfo;

/**
 * 单个视频下载的变化，在主线程回调；每个观察者收到所有视频的变化，自己按 videoId 过滤.
 */
public interface VideoDownloadObserver {

    void onStatusChange(String videoId, DownloadStatus downloadStatus, VideoDownloadInfo downloadInfo);

    void onProgressChange(String videoId, VideoDownloadInfo downloadInfo);
}
