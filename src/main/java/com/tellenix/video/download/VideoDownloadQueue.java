/*
 * Runs the video download scheduler on one lazily created HandlerThread and delivers observer
 * callbacks on the main looper. Each refresh posts one pass of RefreshTimerTask. That pass
 * snapshots the running downloaders, drops any that stopped downloading, and starts or resumes the
 * oldest eligible task from the manager's task map while the pool holds fewer than MAX_POOL_SIZE
 * entries. When nothing runs it stops the service, and it compares before and after snapshots to
 * choose which callbacks to post. sync2DB posts database writes onto the same thread, so they run
 * in order with refresh passes; both read and change the manager's mDownloadInfoMap and
 * mDownloadTaskMap.
 */
package com.tellenix.video.download;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Pair;

import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.service.VideoDownloadService;
import com.tellenix.util.LogUtil;
import com.tellenix.video.db.VideoDBManager;
import com.tellenix.video.interfaces.VideoDownloadQueueObserver;
import com.tellenix.video.model.VideoDownloadInfo;
import com.tellenix.video.util.MediaEncrypt;
import com.tellenix.video.util.VideoDownloadInfoProperty;
import com.tellenix.video.util.VideoUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * 下载任务队列，控制实际的文件下载
 */

public class VideoDownloadQueue {
    private static final long DELAY = 100L;
    private static final boolean Debug = false;
    private static final int MAX_POOL_SIZE = 1;
    public final static String TAG = "VideoDownloadQueue";

    private static long PERIOD = 500;

    /**
     * Video id to downloader for tasks holding a pool slot, filled by addTask2DownloadingPool and
     * pruned by clearDownloadingPool; as a skip-list map it iterates in video id order, which sets
     * the order of the before and after snapshots.
     */
    Map<String, VideoDownloader> mRunningVideoDownloaderMap = new ConcurrentSkipListMap<>();
    /**
     * Each notify method iterates this by index on the main thread; nothing in this class adds to
     * it.
     */
    List<VideoDownloadQueueObserver> mVideoDownloadQueueObserverList = new ArrayList<>();
    /**
     * One shared instance, so destory can drop every pending refresh with a single removeCallbacks
     * call.
     */
    RefreshTimerTask mRefreshTimerTask = new RefreshTimerTask();
    private final VideoDownloadManager mDownloadManager;
    private final Context mContext;
    private final Handler mUiHandler;
    private final VideoDBManager mVideoDbManager;
    /**
     * Volatile so the double-checked null test in start, which locks on the class object shared by
     * all instances, sees a fully built handler from any thread.
     */
    private volatile Handler mThreadhandler;
    private HandlerThread mHandlerThread;
    private boolean pauseStillStart;

    VideoDownloadQueue(Context context,
                       VideoDownloadManager videoDownloadManager,
                       VideoDBManager videoDbManager) {
        ensureMaxPoolSize(context);
        this.mContext = context;
        this.mDownloadManager = videoDownloadManager;
        this.mVideoDbManager = videoDbManager;
        // Bound to the main looper so observer callbacks run on the UI thread; the worker thread
        // is not created until start.
        this.mUiHandler = new Handler(context.getMainLooper());
    }

    public boolean isPauseStillStart() {
        return pauseStillStart;
    }

    public void setPauseStillStart(boolean pauseStillStart) {
        this.pauseStillStart = pauseStillStart;
    }

    /**
     * 开启线程
     */
    public void start() {
        if(mThreadhandler == null) {
            synchronized (VideoDownloadQueue.class) {
                if(mThreadhandler == null) {
                    mHandlerThread = new HandlerThread(TAG);
                    mHandlerThread.start();
                    // The handler is built only after the thread starts, because getLooper waits
                    // for a started thread's looper and returns null for one never started.
                    mThreadhandler = new Handler(mHandlerThread.getLooper());
                }
            }
        }
    }

    /**
     * 由start方法进行所有操作,所有动作在线程内完成
     */
    public void refresh() {
        start();
        // Each call queues one more single pass; a pass does not repost itself, so repeated
        // refreshing depends on repeated calls.
        mThreadhandler.post(mRefreshTimerTask);
    }

    /**
     * 由start方法进行所有操作,所有动作在线程内完成
     * @param from:sync2DB方法调用者
     * @param videoDownloadInfo:需要修改的downloadinfo
     */
    public void sync2DB(final String from, final VideoDownloadInfo videoDownloadInfo) {
        start();
        // Posting rather than writing directly serializes the DB write with refresh passes on the
        // worker thread, in post order.
        mThreadhandler.post(new Runnable() {
            @Override
            public void run() {
                updateDownloadInfos2DB(from,videoDownloadInfo);
            }
        });
    }


    /**
     * Clears only queued refreshes and main-thread callbacks; queued DB syncs still run. The worker
     * thread keeps running and stays assigned, so a later refresh reuses it.
     */
    public void destory() {
        if (mUiHandler != null) {
            mUiHandler.removeCallbacksAndMessages(null);
        }

        if (mThreadhandler != null) {
            mThreadhandler.removeCallbacks(mRefreshTimerTask);
        }
    }

    void notifyDownloadProgressChange(final List<VideoDownloadInfo> downloadingVideoInfos) {
        // Observers receive the list as-is on the main thread; the refresh pass builds a new list
        // each run and does not touch it after posting.
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mVideoDownloadQueueObserverList.size(); i++) {
                    mVideoDownloadQueueObserverList.get(i).onTotalDownloadProgressChange(downloadingVideoInfos);
                }
            }
        });
    }

    void notifyDownloadTaskCountChange(final List<VideoDownloadInfo> downloadingVideoInfos) {
        // Counted on the calling thread from the manager's info map, skipping nulls: statuses
        // Downloading, Waiting, Paused, Finished give 2.
        int totalCount = 0;
        for (VideoDownloadInfo videoDownloadInfo : mDownloadManager.mDownloadInfoMap.values()) {
            if (videoDownloadInfo == null) {
                continue;
            }
            // The single | is a non-short-circuit boolean or; both comparisons run, but the result
            // equals that of ||.
            if (videoDownloadInfo.getDownloadStatus() == DownloadStatus.Waiting
                    | videoDownloadInfo.getDownloadStatus() == DownloadStatus.Downloading) totalCount++;
        }

        final int finalTotalCount = totalCount;
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mVideoDownloadQueueObserverList.size(); i++) {
                    mVideoDownloadQueueObserverList.get(i).onDownloadTaskCountChange(finalTotalCount, downloadingVideoInfos);
                }
            }
        });
    }

    void notifyFinishAllDownloaTask() {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mVideoDownloadQueueObserverList.size(); i++) {
                    mVideoDownloadQueueObserverList.get(i).onFinishDownload();
                }
            }
        });
    }

    /**
     * Public, so it can run on any thread when called directly; through sync2DB it runs on the
     * worker thread. A null info returns with no effect. Every status except Canceled ends in
     * insertOrReplace; Canceled deletes the file and the DB row and skips the insert.
     */
    public void updateDownloadInfos2DB(String from, VideoDownloadInfo videoDownloadInfo) {
        if (videoDownloadInfo == null) {
            return;
        }

        //如果任务已经被移除队列，我们不再插入数据库
        boolean shouldUpdate = true;

        switch (videoDownloadInfo.getDownloadStatus()) {
            // The file is encrypted and the info saved to the property store before the entry
            // leaves the manager's maps; the DB row is still written afterwards.
            case Finished:
                //文件加密
                MediaEncrypt.encodeVideoFileById(videoDownloadInfo.getVideoId());
                VideoDownloadInfoProperty.getInstance().saveDownloadInfo(videoDownloadInfo);
                // The downloader must be fetched and its listener cleared before the map removals
                // below, since after them it can no longer be found by video id.
                VideoDownloader downloader = mDownloadManager.mDownloadTaskMap.get(videoDownloadInfo.getVideoId());
                if(downloader != null) {
                    downloader.setDownloadListener(null);
                }
                mDownloadManager.mDownloadInfoMap.remove(videoDownloadInfo.getVideoId());
                mDownloadManager.mDownloadTaskMap.remove(videoDownloadInfo.getVideoId());
                break;
            case Canceled:
                VideoUtil.deleteVideoFileById(videoDownloadInfo.getVideoId());
                mVideoDbManager.removeDownloadInfo(videoDownloadInfo.getVideoId());
                shouldUpdate = false;
                break;
        }
        if (shouldUpdate) {
            mVideoDbManager.insertOrReplace(videoDownloadInfo);
            LogUtil.log(TAG + " " + from + " updateDownloadInfo" + " " + System.currentTimeMillis(), videoDownloadInfo.toString());
        }
    }

    private static void ensureMaxPoolSize(Context context) {
    }

    /**
     * Sorts ascending by creation timestamp so the earliest added task is tried first;
     * Long.compare gives the sign without the overflow a subtraction of two longs could produce.
     * Timestamps 3, 9, 5 sort to 3, 5, 9.
     */
    class DownloadQueueCompator implements Comparator<Pair<VideoDownloadInfo, VideoDownloader>> {
        @Override
        public int compare(Pair<VideoDownloadInfo, VideoDownloader> t1, Pair<VideoDownloadInfo, VideoDownloader> t2) {
            return Long.compare(t1.first.getCreateTimeStamp(), t2.first.getCreateTimeStamp());
        }
    }

    /**
     * One scheduling pass on the worker thread per post from refresh. An exception in the pass is
     * logged and stops the service; an exception in the notification step is only logged.
     */
    private class RefreshTimerTask implements Runnable {

        @Override
        public void run() {
            try {
                // Info objects of downloaders running before this pass; ids whose info has left
                // the manager's map are skipped, and the second snapshot below is built the same
                // way.
                List<VideoDownloadInfo> beforeDownloadInfos = new ArrayList<>();
                for (String videoId : mRunningVideoDownloaderMap.keySet()) {
                    VideoDownloadInfo videoDownloadInfo = mDownloadManager.mDownloadInfoMap.get(videoId);
                    if (videoDownloadInfo == null) {
                        continue;
                    }

                    beforeDownloadInfos.add(videoDownloadInfo);
                }

                // Pruning must come first: with MAX_POOL_SIZE 1, a stale entry would keep the pool
                // full and addTask2DownloadingPool would return at once.
                clearDownloadingPool();
                addTask2DownloadingPool();
                printLog();

                // With nothing running after the refill, pending refreshes are dropped and the
                // service is stopped. Notifications posted later in this run are still delivered, because
                // destory only clears callbacks already queued.
                if (mRunningVideoDownloaderMap.isEmpty()) {
                    stopTask();
                }

                List<VideoDownloadInfo> afterDownloadInfos = new ArrayList<>();
                for (String videoId : mRunningVideoDownloaderMap.keySet()) {
                    VideoDownloadInfo videoDownloadInfo = mDownloadManager.mDownloadInfoMap.get(videoId);
                    if (videoDownloadInfo == null) {
                        continue;
                    }
                    afterDownloadInfos.add(videoDownloadInfo);
                }

                try {
                    judgeIfNotifyDownloadTaskCountChange(beforeDownloadInfos, afterDownloadInfos);
                    judgeIfNotifyDownloadProgressChange(beforeDownloadInfos, afterDownloadInfos);
                    judgeIfNotifyAllDownloadFinish();
                } catch (Exception e) {
                    LogUtil.logError(TAG, e);
                }
            } catch (Exception e) {
                LogUtil.logError(TAG, e);
                stopTask();
            }
        }


        /**
         * Returns at the first entry not Finished. With an empty info map the loop never runs, so
         * onFinishDownload is posted; it is also posted on every pass while all entries stay
         * Finished.
         */
        private void judgeIfNotifyAllDownloadFinish() {
            for (VideoDownloadInfo videoDownloadInfo : mDownloadManager.mDownloadInfoMap.values()) {
                if (videoDownloadInfo.getDownloadStatus() != DownloadStatus.Finished) {
                    return;
                }
            }
            notifyFinishAllDownloaTask();
        }

        /**
         * Compares membership both ways by equals, ignoring order and duplicates: before [A] and
         * after [] posts a count change with the empty list, while before [A] and after [A] posts
         * nothing.
         */
        private void judgeIfNotifyDownloadTaskCountChange(List<VideoDownloadInfo> beforeDownloadInfos, List<VideoDownloadInfo> afterDownloadInfos) {
            if (beforeDownloadInfos.containsAll(afterDownloadInfos)
                    && afterDownloadInfos.containsAll(beforeDownloadInfos)) {
                return;
            }

            notifyDownloadTaskCountChange(afterDownloadInfos);
        }

        /**
         * Posts when the progress sums differ or the after list holds an info absent from the
         * before list. Before [A at 40] and after [B at 40] posts; before [A at 40] and after []
         * posts since 40 differs from 0; before [A at 0] and after [] does not.
         */
        private void judgeIfNotifyDownloadProgressChange(List<VideoDownloadInfo> beforeDownloadInfos, List<VideoDownloadInfo> afterDownloadInfos) {
            int beforeProgress = 0;
            for (int i = 0; i < beforeDownloadInfos.size(); i++) {
                VideoDownloadInfo videoDownloadInfo = beforeDownloadInfos.get(i);
                if (videoDownloadInfo == null) {
                    continue;
                }
                beforeProgress += videoDownloadInfo.getProgress();
            }
            int afterProgress = 0;
            for (int i = 0; i < afterDownloadInfos.size(); i++) {
                VideoDownloadInfo videoDownloadInfo = afterDownloadInfos.get(i);
                if (videoDownloadInfo == null) {
                    continue;
                }
                afterProgress += afterDownloadInfos.get(i).getProgress();
            }

            if (beforeProgress == afterProgress && beforeDownloadInfos.containsAll(afterDownloadInfos)) {
                return;
            }
            notifyDownloadProgressChange(afterDownloadInfos);
        }

        private void clearDownloadInfoMap() {
            List<String> removeIdList = new ArrayList<>();
            Map<String,VideoDownloadInfo> downloadInfoMap = mDownloadManager.mDownloadInfoMap;
            for (VideoDownloadInfo videoDownloadInfo : downloadInfoMap.values()) {
                if (videoDownloadInfo.getDownloadStatus() == DownloadStatus.Finished||videoDownloadInfo.getDownloadStatus()==DownloadStatus.Canceled) {
                    removeIdList.add(videoDownloadInfo.getVideoId());
                }
            }

            for (String removeId : removeIdList) {
                downloadInfoMap.remove(removeId);
                mDownloadManager.mDownloadInfoMap.remove(removeId);
                mDownloadManager.mDownloadTaskMap.remove(removeId);
                mRunningVideoDownloaderMap.remove(removeId);
            }
        }

        /**
         * Clears pending refreshes and main-thread callbacks through destory, then asks the
         * service to stop.
         */
        private void stopTask() {
            destory();
            VideoDownloadService.stopDownloadService(mContext);
        }

        /**
         * Adds at most one task per pass, since the first start or resume ends the walk; returns
         * at once while the pool already holds MAX_POOL_SIZE entries.
         */
        private void addTask2DownloadingPool() {
            if (mRunningVideoDownloaderMap.size() >= MAX_POOL_SIZE) {
                return;
            }

            List<String> removeIdList = new ArrayList<>();
            Map<String, VideoDownloader> downloadTaskMap = mDownloadManager.mDownloadTaskMap;
            Map<String, VideoDownloadInfo> downloadInfoMap = mDownloadManager.mDownloadInfoMap;
            //把按添加顺序从小到大排, 优先处理添加时间靠前的
            Collection<VideoDownloader> collection = downloadTaskMap.values();
            ArrayList<Pair<VideoDownloadInfo, VideoDownloader>> mergeArrayList = new ArrayList<>(downloadTaskMap.size());
            for (VideoDownloader videoDownloader : collection) {
                Pair<VideoDownloadInfo, VideoDownloader> mergeItem = new Pair<>(downloadInfoMap.get(videoDownloader.getVideoId()), videoDownloader);
                mergeArrayList.add(mergeItem);
            }
            Collections.sort(mergeArrayList, new DownloadQueueCompator());

            for (Pair<VideoDownloadInfo, VideoDownloader> mergeItem : mergeArrayList) {
                VideoDownloadInfo videoDownloadInfo = mergeItem.first;
                VideoDownloader downloader = mergeItem.second;
                // The downloader's status picks the case and the info's status decides within it:
                // Paused resumes only if the info says Waiting, Waiting starts unless the info
                // says Paused, other statuses are passed over. Tasks created at 3 (Error), 5
                // (Paused, info Paused) and 9 (Waiting, info Waiting) sort to 3, 5, 9: 3 is marked
                // for removal, 5 skipped, 9 started.
                switch (downloader.getDownloadStatus()) {
                    case Canceled:
                    case Finished:
                    case Error:
                        // Terminal downloaders leave the task map after the loop; any sorted after
                        // the task that starts stay until a later pass.
                        removeIdList.add(downloader.getVideoId());
                        continue;
                    case Paused:
                        if (videoDownloadInfo.getDownloadStatus() == DownloadStatus.Waiting) {
                            mRunningVideoDownloaderMap.put(downloader.getVideoId(), downloader);
                            downloader.resume();
                            break;
                        }
                        continue;
                    case Waiting:
                        if (videoDownloadInfo.getDownloadStatus() == DownloadStatus.Paused) {
                            continue;
                        } else {
                            mRunningVideoDownloaderMap.put(downloader.getVideoId(), downloader);
                            downloader.start();
                            break;
                        }
                    default:
                        continue;
                }
                // Reached only after a start or resume, since every other path continues; a break
                // inside the switch leaves just the switch, so this one ends the loop.
                break;
            }

            for (String videoId : removeIdList) {
                downloadTaskMap.remove(videoId);
            }
        }

        /**
         * Frees the slot of any downloader whose SDK status is not Downloading, that is canceled,
         * or that is downloading while its info carries a getDreamwinException value. An id can be
         * listed twice; removing it again has no effect.
         */
        private void clearDownloadingPool() {
            List<String> removeIdList = new ArrayList<>();
            for (VideoDownloader downloader : mRunningVideoDownloaderMap.values()) {
                if (downloader.getStatus() != DownloadStatus.Downloading.getStateCode()
                        || downloader.isCanceled()) {
                    removeIdList.add(downloader.getVideoId());
                }

                VideoDownloadInfo videoDownloadInfo = mDownloadManager.mDownloadInfoMap.get(downloader.getVideoId());

                if (videoDownloadInfo != null) {
                    if (downloader.getStatus() == DownloadStatus.Downloading.getStateCode()) {
                        if (videoDownloadInfo.getDreamwinException() != null) {
                            removeIdList.add(downloader.getVideoId());
                        }
                    }
                }
            }

            for (String removeId : removeIdList) {
                mRunningVideoDownloaderMap.remove(removeId);
            }
        }


        private void printLog() {
        }

        private void printLog(VideoDownloadInfo downloadInfo) {
        }


    }
}
