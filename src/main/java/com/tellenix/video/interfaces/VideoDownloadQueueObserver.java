package com.tellenix.video.interfaces;

import com.tellenix.video.model.VideoDownloadInfo;

import java.util.List;

/**
 * 下载队列整体的变化，在主线程回调.
 */
public interface VideoDownloadQueueObserver {

    /**
     * 总的视频下载进度有变化
     */
    void onTotalDownloadProgressChange(List<VideoDownloadInfo> downloadVideoList);

    /**
     * 正在下载的视频数量发生变化
     */
    void onDownloadTaskCountChange(int downloadingCount, List<VideoDownloadInfo> downloadingVideoInfos);

    /**
     * 所有下载都已完成
     */
    void onFinishDownload();
}
