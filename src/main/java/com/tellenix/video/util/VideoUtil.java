/*
 * Locates downloaded videos on disk: each video id maps to "<id>.mp4" in a "video" directory,
 * placed in app-specific external storage when available and internal storage otherwise.
 * getVideoFilePathAndQueryDb combines that location with the download record in VideoDBManager,
 * returning a path only when both agree the download is finished.
 */
package com.tellenix.video.util;

import android.content.Context;
import android.support.annotation.Nullable;

import com.tellenix.contract.AppComponent;
import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.video.db.VideoDBManager;
import com.tellenix.video.model.VideoDownloadInfo;

import java.io.File;

/**
 * 下载视频的文件位置.
 */
public final class VideoUtil {
    private static final String VIDEO_DIR = "video";

    public static File getVideoFileById(String videoId) {
        return new File(getVideoDir(), videoId + ".mp4");
    }

    /**
     * 下载视频所在的目录.
     */
    public static File getVideoDir() {
        // Uses the context held by AppComponent, so no context has to be passed in.
        Context context = AppComponent.getInstance().getContext();
        // getExternalFilesDir returns null when shared storage is unavailable, which is when the
        // internal files directory is used instead.
        File dir = context.getExternalFilesDir(VIDEO_DIR);
        if (dir == null) {
            dir = new File(context.getFilesDir(), VIDEO_DIR);
        }
        // Runs on every call; the result is ignored because the directory usually exists already.
        dir.mkdirs();
        return dir;
    }

    public static boolean videoFileExists(@Nullable File file) {
        // An empty file counts as absent, so a zero-length leftover is not treated as a playable
        // download.
        return file != null && file.isFile() && file.length() > 0;
    }

    public static void deleteVideoFileById(String videoId) {
        getVideoFileById(videoId).delete();
    }

    /**
     * 下载完成且文件还在时返回文件路径，否则为 null.
     */
    @Nullable
    public static String getVideoFilePathAndQueryDb(String videoId, Context context) {
        VideoDownloadInfo downloadInfo = VideoDBManager.getInstance(context).queryDownloadInfo(videoId);
        // The record must exist and say Finished; a file on disk alone is not enough.
        if (downloadInfo == null || downloadInfo.getDownloadStatus() != DownloadStatus.Finished) {
            return null;
        }
        File file = getVideoFileById(videoId);
        // The reverse check also applies: a Finished record whose file was deleted or emptied
        // yields null.
        return videoFileExists(file) ? file.getAbsolutePath() : null;
    }

    private VideoUtil() {
    }
}
