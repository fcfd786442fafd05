/*
 * For each info, in order, it cancels the manager's task, deletes the video file, the database row
 * and the sidecar record. It then checks the file and the row again, so the reported counts
 * reflect what is really gone. The counts travel as a two-element array {success, failed} from the
 * worker thread to onPostExecute.
 */
package com.tellenix.video.download;

import android.content.Context;

import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.net.async.InfiniteAsyncTask;
import com.tellenix.video.db.VideoDBManager;
import com.tellenix.video.model.VideoDownloadInfo;
import com.tellenix.video.util.VideoDownloadInfoProperty;
import com.tellenix.video.util.VideoUtil;

/**
 * 删除下载：停止还在进行的下载，删掉视频文件、数据库记录与备份. 完成后在主线程通知下载观察者
 * （状态为已取消）并回调 onFinish.
 */
public abstract class DeleteDownloadInfoTask extends InfiniteAsyncTask<VideoDownloadInfo, Void, int[]> {
    private final Context context;
    /**
     * Kept from doInBackground so that onPostExecute reports on the same infos. It is written on
     * the worker thread and read only after that thread finishes.
     */
    private VideoDownloadInfo[] downloadInfos;

    public DeleteDownloadInfoTask(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    protected int[] doInBackground(VideoDownloadInfo... infos) {
        downloadInfos = infos;
        VideoDownloadManager manager = VideoDownloadManager.getInstance();
        VideoDBManager dbManager = VideoDBManager.getInstance(context);
        int success = 0;
        for (VideoDownloadInfo info : infos) {
            // Cancelling first stops the downloader and takes the video out of the queue before
            // its file is deleted.
            manager.cancel(info.getVideoId());
            VideoUtil.deleteVideoFileById(info.getVideoId());
            dbManager.removeDownloadInfo(info.getVideoId());
            VideoDownloadInfoProperty.getInstance().deleteDownloadInfo(info.getVideoId());
            // A video counts as deleted only when both its file and its database row are gone.
            // cancel does nothing for videos that are not queued, so videos that exist only on
            // disk can still succeed.
            if (!VideoUtil.getVideoFileById(info.getVideoId()).exists() && dbManager.queryDownloadInfo(info.getVideoId()) == null) {
                success++;
            }
        }
        // Failed is the remainder: for example, 3 infos with 2 verified deletions give {2, 1}.
        return new int[]{success, infos.length - success};
    }

    @Override
    protected void onPostExecute(int[] result) {
        // Every info is reported as Canceled, including those whose deletion failed.
        for (VideoDownloadInfo info : downloadInfos) {
            info.setDownloadStatus(DownloadStatus.Canceled);
            VideoDownloadManager.getInstance().notifyStatusChange(info);
        }
        onFinish(result[0], result[1]);
    }

    public abstract void onFinish(int success, int failed);
}
