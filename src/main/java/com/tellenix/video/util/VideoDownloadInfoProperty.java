/*
 * Writes each download record as a sidecar file named videoId plus .info, holding the UTF-8 bytes
 * of the record's toString. deleteDownloadInfo removes that file. recoveryDownloadInfos scans the
 * video directory, parses each sidecar whose video file exists but whose database row is missing,
 * and inserts it.
 */
package com.tellenix.video.util;

import com.tellenix.util.LogUtil;
import com.tellenix.video.db.VideoDBManager;
import com.tellenix.video.model.VideoDownloadInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 已下载视频的下载记录在视频文件旁另存一份（videoId.info），数据库丢失后可由此恢复.
 */
public final class VideoDownloadInfoProperty {
    private static final String SUFFIX = ".info";
    private static final VideoDownloadInfoProperty INSTANCE = new VideoDownloadInfoProperty();

    public static VideoDownloadInfoProperty getInstance() {
        return INSTANCE;
    }

    public void saveDownloadInfo(VideoDownloadInfo downloadInfo) {
        // Overwrites any existing sidecar; write failures are only logged.
        try (OutputStream out = new FileOutputStream(propertyFile(downloadInfo.getVideoId()))) {
            out.write(downloadInfo.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            LogUtil.logError(VideoDownloadInfoProperty.class, e);
        }
    }

    public void deleteDownloadInfo(String videoId) {
        // The boolean from delete is ignored, so a missing file is not an error.
        propertyFile(videoId).delete();
    }

    /**
     * 把视频文件还在、数据库里却没有的下载记录写回数据库.
     */
    public void recoveryDownloadInfos() {
        File[] files = VideoUtil.getVideoDir().listFiles();
        // listFiles returns null when the directory is missing or cannot be read.
        if (files == null) {
            return;
        }
        VideoDBManager dbManager = VideoDBManager.getInstance();
        for (File file : files) {
            String name = file.getName();
            if (!name.endsWith(SUFFIX)) {
                continue;
            }
            // Strips the suffix: abc.info gives abc.
            String videoId = name.substring(0, name.length() - SUFFIX.length());
            // Skips sidecars with no video file and videos the database already holds, so existing
            // rows are never replaced.
            if (!VideoUtil.videoFileExists(VideoUtil.getVideoFileById(videoId)) || dbManager.queryDownloadInfo(videoId) != null) {
                continue;
            }
            try (InputStream in = new FileInputStream(file)) {
                ByteArrayOutputStream json = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    json.write(buffer, 0, read);
                }
                // The bytes are decoded only after the whole file is read, so a multibyte
                // character split across two reads still decodes.
                dbManager.insertOrReplace(VideoDownloadInfo.objectFromData(json.toString("UTF-8")));
            } catch (IOException | RuntimeException e) {
                LogUtil.logError(VideoDownloadInfoProperty.class, e);
            }
        }
    }

    private static File propertyFile(String videoId) {
        return new File(VideoUtil.getVideoDir(), videoId + SUFFIX);
    }

    private VideoDownloadInfoProperty() {
    }
}
