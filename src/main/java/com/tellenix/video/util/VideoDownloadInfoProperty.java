package com.tellenix.video.util;

import com.tellenix.contract.AppComponent;
import com.tellenix.util.LogUtil;
import com.tellenix.video.db.VideoDBManager;
import com.tellenix.video.model.VideoDownloadInfo;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * 下载完成的视频旁保存的下载信息(视频ID.property，内容为VideoDownloadInfo的JSON).
 */
public class VideoDownloadInfoProperty {

    private static final String SUFFIX = ".property";
    private static final VideoDownloadInfoProperty INSTANCE = new VideoDownloadInfoProperty();

    public static VideoDownloadInfoProperty getInstance() {
        return INSTANCE;
    }

    /**
     * 数据库中缺少、视频文件还在的下载记录由保存的下载信息恢复(如覆盖安装新版本后).
     */
    public void recoveryDownloadInfos() {
        VideoDBManager videoDBManager = VideoDBManager.getInstance(AppComponent.getInstance().getContext());
        File[] files = VideoUtil.getVideoDir().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (!name.endsWith(SUFFIX)) {
                continue;
            }
            String videoId = name.substring(0, name.length() - SUFFIX.length());
            if (videoDBManager.queryDownloadInfo(videoId) != null || !VideoUtil.videoFileExists(VideoUtil.getVideoFileById(videoId))) {
                continue;
            }
            try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                byte[] data = new byte[(int) file.length()];
                in.readFully(data);
                videoDBManager.insertOrReplace(VideoDownloadInfo.objectFromData(new String(data, "UTF-8")));
            } catch (Exception e) {
                LogUtil.logException("VideoDownloadInfoProperty", e);
            }
        }
    }
}
