// Stand-in for the Bokecc (CC video) SDK's DownloadListener (not served here): what a Downloader
// reports, on its own thread.
package com.bokecc.sdk.mobile.download;

import com.bokecc.sdk.mobile.exception.DreamwinException;

public interface DownloadListener {
    /** start bytes of end are on disk */
    void handleProcess(long start, long end, String videoId);

    void handleException(DreamwinException exception, int status);

    /** status is one of Downloader's WAIT, DOWNLOAD, PAUSE, FINISH */
    void handleStatus(String videoId, int status);

    void handleCancel(String videoId);
}
