/*
 * Command constants for the download service, split into batch commands and per-video commands.
 */
package com.tellenix.video.download;

/**
 * 下载服务的命令：所有视频的与单个视频的.
 */
public interface Action4DownloadVideo {

    enum AllFiles {
        StartAll, PauseAll, CancelAll
    }

    enum SingleFile {
        Download, Pause, Resume, Cancel, ErrorRetry
    }
}
