/*
 * Holds the in-memory download state for each videoId in two maps, one for the record and one for
 * the SDK downloader. Each public command calls a private *Task helper, which changes the maps and
 * the status and then calls save. save stamps the update time, hands a snapshot to
 * VideoDownloadQueue to write to the database, and posts observer notifications to the main
 * thread. The command itself calls mQueue.refresh at most once. SDK callbacks through SdkListener
 * follow the same save-then-refresh path, except that progress is only written to the database at
 * intervals and never refreshes the queue.
 */
package com.tellenix.video.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;

import com.bokecc.sdk.mobile.download.DownloadListener;
import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.tellenix.contract.AppComponent;
import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.util.LogUtil;
import com.tellenix.video.db.VideoDBManager;
import com.tellenix.video.interfaces.VideoDownloadObserver;
import com.tellenix.video.interfaces.VideoDownloadQueueObserver;
import com.tellenix.video.model.OriginalVideoBean;
import com.tellenix.video.model.VideoDownloadInfo;
import com.tellenix.video.util.VideoUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 视频下载的状态与命令. 命令由下载服务的工作线程调用，SDK 的回调来自下载线程；
 * 下载观察者都在主线程收到通知. 任务的启动、暂停与入库由 VideoDownloadQueue 完成.
 */
public class VideoDownloadManager {
    public static final String TAG = "VideoDownloadManager";
    /**
     * 下载进度写入数据库的最小间隔.
     */
    private static final long PROGRESS_SYNC_INTERVAL = 1000;

    private static VideoDownloadManager instance;

    /**
     * videoId 与下载信息、下载任务；队列线程也会读写.
     */
    final Map<String, VideoDownloadInfo> mDownloadInfoMap = new ConcurrentHashMap<>();
    final Map<String, VideoDownloader> mDownloadTaskMap = new ConcurrentHashMap<>();

    private final Context mContext;
    private final VideoDownloadQueue mQueue;
    /**
     * Every observer notification is posted through this handler, so it runs on the main thread.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private final List<VideoDownloadObserver> mObservers = new CopyOnWriteArrayList<>();
    /**
     * Per video, holds {bytes at the last sample, time of the last sample, time of the last
     * database write}. handleProcess uses these for speed and for throttling writes.
     */
    private final Map<String, long[]> mSpeedSamples = new ConcurrentHashMap<>();

    private VideoDownloadManager(Context context) {
        mContext = context;
        mQueue = new VideoDownloadQueue(context, this, VideoDBManager.getInstance(context));
    }

    public static synchronized VideoDownloadManager getInstance() {
        Context app = AppComponent.getInstance().getContext().getApplicationContext();
        // When the application context differs by identity, a new instance is built with empty
        // maps and a new queue.
        if (instance == null || instance.mContext != app) {
            instance = new VideoDownloadManager(app);
        }
        return instance;
    }

    public void registeDownloadObserver(VideoDownloadObserver observer) {
        // Duplicate registrations are ignored. Because the list is copy-on-write, notifications
        // can iterate while observers are added or removed.
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void unregisteDownloadObserver(VideoDownloadObserver observer) {
        mObservers.remove(observer);
    }

    public void registeDownloadQueueObserver(final VideoDownloadQueueObserver observer) {
        // 队列在主线程遍历观察者列表，所以也在主线程增删
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mQueue.mVideoDownloadQueueObserverList.contains(observer)) {
                    mQueue.mVideoDownloadQueueObserverList.add(observer);
                }
            }
        });
    }

    public void unregisteDownloadQueueObserver(final VideoDownloadQueueObserver observer) {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                mQueue.mVideoDownloadQueueObserverList.remove(observer);
            }
        });
    }

    /**
     * 把数据库中没有完成的下载放回队列；已在队列中的不重复加入.
     */
    public void initDownloaderQueueFromDB() {
        // A record that is already in memory wins over the database copy.
        for (VideoDownloadInfo info : VideoDBManager.getInstance(mContext).getUnfinishedDownloadInfos()) {
            if (mDownloadInfoMap.containsKey(info.getVideoId())) {
                continue;
            }
            mDownloadInfoMap.put(info.getVideoId(), info);
            mDownloadTaskMap.put(info.getVideoId(), VideoDownloader.buildDownloader(OriginalVideoBean.create(info), new SdkListener(info.getVideoId())));
        }
        mQueue.refresh();
    }

    public void download(OriginalVideoBean bean) {
        // The queue is refreshed only when the helper reports a change.
        if (addTask(bean)) {
            mQueue.refresh();
        }
    }

    public void pause(String videoId) {
        if (pauseTask(videoId)) {
            mQueue.refresh();
        }
    }

    public void resume(OriginalVideoBean bean) {
        if (resumeTask(bean)) {
            mQueue.refresh();
        }
    }

    /**
     * 停止并移除下载，文件与记录由队列删除；不在队列中的视频什么也不做.
     */
    public void cancel(String videoId) {
        if (cancelTask(videoId)) {
            mQueue.refresh();
        }
    }

    /**
     * 出错的任务已被队列移除，用新的下载任务重试.
     */
    public void errorRetry(OriginalVideoBean bean) {
        if (errorRetryTask(bean)) {
            mQueue.refresh();
        }
    }

    /*
     * 批量操作先把所有记录交给队列，最后只刷新一次.
     */

    public void pauseAll() {
        // Only Waiting and Downloading records are paused; Error and Paused records keep their
        // status.
        for (VideoDownloadInfo info : mDownloadInfoMap.values()) {
            if (isDownloading(info)) {
                pauseTask(info.getVideoId());
            }
        }
        mQueue.refresh();
    }

    public void cancelAll() {
        // Iterates over a fixed copy of the keys, because cancelTask removes entries as it goes.
        for (String videoId : new ArrayList<>(mDownloadInfoMap.keySet())) {
            cancelTask(videoId);
        }
        mQueue.refresh();
    }

    public void startAll() {
        // Paused records are resumed and Error records get a fresh downloader; every other status
        // is left unchanged.
        for (VideoDownloadInfo info : mDownloadInfoMap.values()) {
            if (info.getDownloadStatus() == DownloadStatus.Paused) {
                resumeTask(OriginalVideoBean.create(info));
            } else if (info.getDownloadStatus() == DownloadStatus.Error) {
                errorRetryTask(OriginalVideoBean.create(info));
            }
        }
        mQueue.refresh();
    }

    private boolean addTask(OriginalVideoBean bean) {
        String videoId = bean.getPolyvId();
        // A video is treated as new unless both maps hold it. A leftover entry in only one map is
        // overwritten.
        if (mDownloadInfoMap.containsKey(videoId) && mDownloadTaskMap.containsKey(videoId)) {
            return false;
        }
        VideoDownloadInfo info = VideoDownloadInfo.create(bean);
        info.setDownloadStatus(DownloadStatus.Waiting);
        mDownloadInfoMap.put(videoId, info);
        // Each downloader gets its own listener, bound to this videoId.
        mDownloadTaskMap.put(videoId, VideoDownloader.buildDownloader(bean, new SdkListener(videoId)));
        save("download", info);
        return true;
    }

    /**
     * Paused is set before downloader.pause, so a matching SDK status callback is skipped in
     * handleStatus. Returns false only when there is no record, even if a downloader was paused.
     */
    private boolean pauseTask(String videoId) {
        VideoDownloadInfo info = mDownloadInfoMap.get(videoId);
        if (info != null) {
            info.setDownloadStatus(DownloadStatus.Paused);
        }
        VideoDownloader downloader = mDownloadTaskMap.get(videoId);
        if (downloader != null) {
            downloader.pause();
        }
        if (info == null) {
            return false;
        }
        save("pause", info);
        return true;
    }

    private boolean resumeTask(OriginalVideoBean bean) {
        VideoDownloadInfo info = mDownloadInfoMap.get(bean.getPolyvId());
        if (info == null) {
            return addTask(bean);
        }
        // Reuses the existing downloader and builds one only if the task map has none.
        if (!mDownloadTaskMap.containsKey(bean.getPolyvId())) {
            mDownloadTaskMap.put(bean.getPolyvId(), VideoDownloader.buildDownloader(bean, new SdkListener(bean.getPolyvId())));
        }
        // Waiting leaves the actual start to the queue refresh.
        info.setDownloadStatus(DownloadStatus.Waiting);
        save("resume", info);
        return true;
    }

    private boolean cancelTask(String videoId) {
        VideoDownloader downloader = mDownloadTaskMap.remove(videoId);
        if (downloader != null) {
            downloader.cancel();
        }
        // Once the record is removed, later SDK callbacks for this video find nothing and return
        // early.
        VideoDownloadInfo info = mDownloadInfoMap.remove(videoId);
        if (info == null) {
            return false;
        }
        info.setDownloadStatus(DownloadStatus.Canceled);
        save("cancel", info);
        return true;
    }

    private boolean errorRetryTask(OriginalVideoBean bean) {
        VideoDownloadInfo info = mDownloadInfoMap.get(bean.getPolyvId());
        if (info == null) {
            return addTask(bean);
        }
        // Unlike resumeTask, this always replaces the downloader, so the errored one is dropped.
        mDownloadTaskMap.put(bean.getPolyvId(), VideoDownloader.buildDownloader(bean, new SdkListener(bean.getPolyvId())));
        // Clears the stored exception and counts the retry before the record goes back to Waiting.
        info.setDreamwinException(null).addErrorRetryTimes();
        info.setDownloadStatus(DownloadStatus.Waiting);
        save("errorRetry", info);
        return true;
    }

    /**
     * 等待中与下载中的任务数.
     */
    public int getDownloadingTaskCount() {
        int count = 0;
        for (VideoDownloadInfo info : mDownloadInfoMap.values()) {
            if (isDownloading(info)) {
                count++;
            }
        }
        return count;
    }

    /**
     * 队列中所有还没有完成的下载，按加入的先后.
     */
    public List<VideoDownloadInfo> getDownloadingInfos() {
        List<VideoDownloadInfo> infos = new ArrayList<>();
        for (VideoDownloadInfo info : mDownloadInfoMap.values()) {
            // Paused and Error records are included.
            if (info.getDownloadStatus() != DownloadStatus.Finished && info.getDownloadStatus() != DownloadStatus.Canceled) {
                infos.add(info);
            }
        }
        // Map iteration order is unspecified, so sorting by creation timestamp gives the order in
        // which downloads were added.
        Collections.sort(infos, new Comparator<VideoDownloadInfo>() {
            @Override
            public int compare(VideoDownloadInfo a, VideoDownloadInfo b) {
                return Long.compare(a.getCreateTimeStamp(), b.getCreateTimeStamp());
            }
        });
        return infos;
    }

    /**
     * 视频下载目录所在存储的可用空间（字节）.
     */
    public long getSdCradFreeSpace4VideoDownload() {
        StatFs statFs = new StatFs(VideoUtil.getVideoDir().getAbsolutePath());
        return statFs.getAvailableBytes();
    }

    /**
     * 在主线程通知所有下载观察者.
     */
    public void notifyStatusChange(final VideoDownloadInfo info) {
        // The status is read now on the calling thread, so observers see the status as of this
        // call. The info object itself is passed live and may have changed by the time the post
        // runs.
        final DownloadStatus status = info.getDownloadStatus();
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (VideoDownloadObserver observer : mObservers) {
                    observer.onStatusChange(info.getVideoId(), status, info);
                }
            }
        });
    }

    private void notifyProgressChange(final VideoDownloadInfo info) {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (VideoDownloadObserver observer : mObservers) {
                    observer.onProgressChange(info.getVideoId(), info);
                }
            }
        });
    }

    /**
     * Waiting counts as downloading, both for pausing and for counting.
     */
    private static boolean isDownloading(VideoDownloadInfo info) {
        return info.getDownloadStatus() == DownloadStatus.Waiting || info.getDownloadStatus() == DownloadStatus.Downloading;
    }

    /**
     * 记录交给队列入库，并通知观察者.
     */
    private void save(String from, VideoDownloadInfo info) {
        // The update time is set on the live record before copying, so the snapshot carries it
        // too.
        info.setUpdateTime(System.currentTimeMillis());
        mQueue.sync2DB(from, copyOf(info));
        notifyStatusChange(info);
    }

    /**
     * 入库在队列线程稍后进行，交给它的是此刻的副本：之后的状态变化不会被提前处理（比如下载完成时的加密只做一次）.
     */
    private static VideoDownloadInfo copyOf(VideoDownloadInfo info) {
        // Round-trips through toString and objectFromData, so any field the string form omits is
        // lost in the copy.
        return VideoDownloadInfo.objectFromData(info.toString());
    }

    /**
     * 一个视频的 SDK 回调，在下载线程.
     */
    private class SdkListener implements DownloadListener {
        /**
         * Used by handleException. handleProcess and handleStatus use the videoId passed by the
         * SDK instead.
         */
        private final String videoId;

        SdkListener(String videoId) {
            this.videoId = videoId;
        }

        @Override
        public void handleProcess(long start, long end, String videoId) {
            VideoDownloadInfo info = mDownloadInfoMap.get(videoId);
            if (info == null) {
                return;
            }
            long now = System.currentTimeMillis();
            long[] last = mSpeedSamples.get(videoId);
            // Speed is bytes per second since the last sample: 600000 more bytes after 500 ms
            // gives 600000*1000/500 = 1200000. It needs an earlier sample, a later time and no
            // drop in bytes, which also rules out dividing by zero.
            if (last != null && now > last[1] && start >= last[0]) {
                info.setDownloadSpeed((start - last[0]) * 1000 / (now - last[1]));
            }
            info.setCurrentFileSize(start);
            info.setFileSize(end);
            // The percentage rounds down: 512 of 2048 gives 25, and an unknown size of 0 gives 0.
            info.setProgress(end > 0 ? (int) (start * 100 / end) : 0);
            // 进度只是间隔地写入数据库，不触发队列刷新
            if (last == null || now - last[2] >= PROGRESS_SYNC_INTERVAL) {
                // A database write happens here, so the last-write slot resets to now.
                mSpeedSamples.put(videoId, new long[]{start, now, now});
                mQueue.sync2DB("progress", copyOf(info));
            } else {
                // Only the speed sample moves; the last-write time stays. For example, after a
                // write at 0 ms, callbacks at 400 and 800 ms skip the write and one at 1000 ms
                // writes again.
                mSpeedSamples.put(videoId, new long[]{start, now, last[2]});
            }
            notifyProgressChange(info);
        }

        @Override
        public void handleException(DreamwinException exception, int status) {
            LogUtil.logError(TAG, videoId + " " + exception.getErrorCode() + " " + exception.getMessage());
            VideoDownloadInfo info = mDownloadInfoMap.get(videoId);
            if (info == null) {
                return;
            }
            // The exception stays on the record until errorRetryTask clears it.
            info.setDreamwinException(exception);
            info.setDownloadStatus(DownloadStatus.Error);
            save("exception", info);
            // Refreshing lets the queue drop the errored task and move on.
            mQueue.refresh();
        }

        @Override
        public void handleStatus(String videoId, int status) {
            VideoDownloadInfo info = mDownloadInfoMap.get(videoId);
            if (info == null) {
                return;
            }
            DownloadStatus downloadStatus = DownloadStatus.convertFromStatusCode(status);
            // 命令自己改的状态（比如暂停）已经入库
            if (downloadStatus == info.getDownloadStatus()) {
                return;
            }
            if (downloadStatus == DownloadStatus.Downloading) {
                // Entering Downloading restarts speed sampling. The next progress callback then
                // writes to the database at once and only records a sample; speed shows again from
                // the callback after that.
                mSpeedSamples.remove(videoId);
                info.setDownloadSpeed(0);
            } else if (downloadStatus == DownloadStatus.Finished) {
                // Finished forces 100, because the last progress value may have rounded down.
                info.setProgress(100);
            }
            info.setDownloadStatus(downloadStatus);
            save("status", info);
            mQueue.refresh();
        }

        @Override
        public void handleCancel(String videoId) {
            // Only logs. The record was already removed and saved by cancelTask.
            LogUtil.log(TAG, "cancel " + videoId);
        }
    }
}
