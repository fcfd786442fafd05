/*
 * Runs video downloads in an Android service. The static start methods put an action enum, plus
 * the video bean for single files, into an Intent whose type tells the two kinds apart, and may
 * first show a network warning dialog. onStartCommand forwards each Intent to one worker
 * HandlerThread, where dispatchIntent routes it to the shared VideoDownloadManager. The manager's
 * queue observer posts progress notifications, a Wi-Fi receiver pauses downloads when Wi-Fi drops,
 * and a product change pauses everything and stops the service.
 */
package com.tellenix.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.tellenix.global.AppProduct;
import com.tellenix.global.AppProductManager;
import com.tellenix.ui.activity.VideoDownloadActivity;
import com.tellenix.util.LogUtil;
import com.tellenix.util.NetworkTypeUtil;
import com.tellenix.util.ToastUtil2;
import com.tellenix.video.download.Action4DownloadVideo;
import com.tellenix.video.download.VideoDownloadManager;
import com.tellenix.video.interfaces.VideoDownloadQueueObserver;
import com.tellenix.video.model.OriginalVideoBean;
import com.tellenix.video.model.VideoDownloadInfo;
import com.tellenix.video.util.NetworkUtil;
import com.sytatia.escode.R;

import java.util.List;

public class VideoDownloadService extends Service {

    /**
     * Intent type strings that mark which action enum an Intent carries; they are also the extra
     * keys under which those enums are stored.
     */
    public static final String ACTION_ALL_FILES = Action4DownloadVideo.AllFiles.class.getSimpleName();
    public static final String ACTION_SINGLE_FILE = Action4DownloadVideo.SingleFile.class.getSimpleName();
    public static final String TAG = "VideoDownloadService";

    private NotificationManager notificationManager;
    private HandlerThread workerThread;
    /**
     * Handler on workerThread. Posted tasks run one after another, so the manager setup posted in
     * onCreate finishes before any dispatched Intent is handled.
     */
    private Handler workerHandler;
    /**
     * Main-thread handler used to show toasts from worker tasks; its queue is cleared in
     * onDestroy.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int networkType;
    private VideoDownloadManager downloadManager;
    private NetStateReceive netStateReceiver;

    /**
     * @return 是否已直接启动下载服务（未弹出网络提示框）
     */
    public static boolean startAllFilesDownload(final Context context, final Action4DownloadVideo.AllFiles action2DownloadVideo) {
        final Intent intent = new Intent(context, VideoDownloadService.class);
        intent.setType(ACTION_ALL_FILES);
        intent.putExtra(Action4DownloadVideo.AllFiles.class.getSimpleName(), action2DownloadVideo);
        // Pause and cancel skip the network check and start the service at once, always returning
        // true.
        if (action2DownloadVideo == Action4DownloadVideo.AllFiles.PauseAll ||
                action2DownloadVideo == Action4DownloadVideo.AllFiles.CancelAll) {
            context.startService(intent);
            return true;
        }
        // When a warning dialog is shown, checkNetworkAndRun returns true and this method returns
        // false, even if the user later confirms and the service starts from the dialog's OK
        // button.
        boolean checkNetWork = checkNetworkAndRun(context, new Runnable() {
            @Override
            public void run() {
                context.startService(intent);
            }
        });
        return !checkNetWork;
    }

    /**
     * @return 是否会显示网络弹出框
     */
    public static boolean checkNetworkAndRun(Context context, final Runnable runnable) {
        // Off the main thread no dialog is built; the runnable runs right away and false is
        // returned.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            if (runnable != null) {
                runnable.run();
            }
            return false;
        }

        // With no network the dialog only informs: its OK button has no listener, so the runnable
        // never runs.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.download_remind)
                    .setMessage(R.string.network_error)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
                    .getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(context.getResources().getColor(R.color.textColorBlue));
            return true;
        }

        // On a connection that isn't Wi-Fi the user must confirm. The runnable runs only from the
        // OK button, and true is returned before the user answers.
        if (!NetworkUtil.isWifiDataEnable(context)) {
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle(R.string.download_remind)
                    .setMessage(R.string.remind_mobile_download_video)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (runnable != null) {
                                runnable.run();
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancle, null)
                    .show();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.textColorGray));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.textColorBlue));
            return true;
        }

        if (runnable != null) {
            runnable.run();
        }
        return false;
    }


    public static boolean startSingleFileDownload(final Context context, final OriginalVideoBean videoBean, Action4DownloadVideo.SingleFile action) {
        final Intent intent = new Intent(context, VideoDownloadService.class);
        intent.setType(ACTION_SINGLE_FILE);
        intent.putExtra(Action4DownloadVideo.SingleFile.class.getSimpleName(), action);
        intent.putExtra(OriginalVideoBean.class.getSimpleName(), videoBean);
        // Cancel and Pause go straight to the service; other single-file actions pass through the
        // same network check as startAllFilesDownload.
        if (action == Action4DownloadVideo.SingleFile.Cancel || action == Action4DownloadVideo.SingleFile.Pause) {
            context.startService(intent);
            return true;
        }
        boolean checkNetWork = checkNetworkAndRun(context, new Runnable() {
            @Override
            public void run() {
                context.startService(intent);
            }
        });
        return !checkNetWork;
    }

    private NotificationCompat.Builder buildNotification(final String contentTitle, String content) {
        Intent intent = new Intent(this, VideoDownloadActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent that opens VideoDownloadActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // Starts with a determinate bar at 0 of 100; callers may replace the progress before
        // building.
        return new NotificationCompat.Builder(getBaseContext()).setTicker(content)
                .setContentTitle(contentTitle)
                .setWhen(System.currentTimeMillis())
                .setContentText(content)
                .setOngoing(false)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setProgress(100, 0, false);
    }

    public static void stopDownloadService(Context context) {
        context.stopService(new Intent(context, VideoDownloadService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        workerThread = new HandlerThread(TAG);
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Manager setup is posted to the worker thread, so downloadManager stays null until that
        // task runs; the product listener checks it for null.
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                downloadManager = VideoDownloadManager.getInstance();
                downloadManager.initDownloaderQueueFromDB();
                downloadManager.registeDownloadQueueObserver(downloadQueueObserver);
            }
        });
        networkType = NetworkTypeUtil.getNetworkType(getBaseContext());
        netStateReceiver = new NetStateReceive();
        // Registers for connectivity broadcasts using the filter filled in the receiver's
        // constructor.
        registerReceiver(netStateReceiver, netStateReceiver.intentFilter);
        AppProductManager.getInstance(this).addProductChangeListener(productChangeListener);
    }

    protected void cancelNotifications() {
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    public void showToast(final String content) {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                ToastUtil2.show(content, Toast.LENGTH_LONG);
            }
        });
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        if (null != intent) {
            // Null Intents are dropped. Others are handled on the worker thread in arrival order,
            // after the setup task from onCreate.
            workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchIntent(intent);
                }
            });
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        LogUtil.log(TAG, "onDestroy");
        cancelNotifications();
        // Drops toasts still queued for the main thread, so none appear after the service is gone.
        mainHandler.removeCallbacksAndMessages(null);
        // quit() discards worker tasks not yet run, so pending Intents are no longer dispatched
        // after this point.
        workerThread.quit();
        // The worker may not have set downloadManager yet, so the manager is fetched here.
        VideoDownloadManager.getInstance().unregisteDownloadQueueObserver(downloadQueueObserver);
        unregisterReceiver(netStateReceiver);
        AppProductManager.getInstance(getApplicationContext()).removeProductChangeListener(productChangeListener);
        super.onDestroy();

    }

    public void dispatchIntent(Intent intent) {
        String action = intent.getType();
        // Intents without a type are ignored, and the type must equal one of the two ACTION
        // constants to be routed.
        if (TextUtils.isEmpty(action)) {
            return;
        }


        if (action.equals(ACTION_ALL_FILES)) {
            handleAllFilesIntent(intent);
        } else if (action.equals(ACTION_SINGLE_FILE)) {
            handleSingleFileIntent(intent);
        }
    }

    private void handleSingleFileIntent(Intent intent) {
        OriginalVideoBean videoBean = (OriginalVideoBean) intent
                .getSerializableExtra(OriginalVideoBean.class.getSimpleName());
        Action4DownloadVideo.SingleFile action2DownloadVideo = (Action4DownloadVideo.SingleFile) intent
                .getSerializableExtra(Action4DownloadVideo.SingleFile.class.getSimpleName());
        // A missing action is logged and ignored. Pause and Cancel use only the bean's id, while
        // Resume, ErrorRetry and the default pass the whole bean; any action not listed starts a
        // download.
        if (action2DownloadVideo == null) {
            LogUtil.error(TAG, videoBean + "action2DownloadVideo is null");
            return;
        }
        switch (action2DownloadVideo) {
            case Pause:
                downloadManager.pause(videoBean.getPolyvId());
                break;
            case Resume:
                downloadManager.resume(videoBean);
                break;
            case Cancel:
                downloadManager.cancel(videoBean.getPolyvId());
                break;
            case ErrorRetry:
                downloadManager.errorRetry(videoBean);
                break;
            default:
                downloadManager.download(videoBean);
                break;
        }
    }

    private void handleAllFilesIntent(Intent intent) {
        Action4DownloadVideo.AllFiles action2DownloadVideo = (Action4DownloadVideo.AllFiles) intent
                .getSerializableExtra(Action4DownloadVideo.AllFiles.class.getSimpleName());
        // PauseAll and CancelAll are handled explicitly; every other AllFiles value starts all
        // queued downloads.
        switch (action2DownloadVideo) {
            case PauseAll:
                downloadManager.pauseAll();
                break;
            case CancelAll:
                downloadManager.cancelAll();
                break;
            default:
                downloadManager.startAll();
                break;
        }
    }

    private final VideoDownloadQueueObserver downloadQueueObserver = new VideoDownloadQueueObserver() {
        /**
         * 总的视频下载进度有变化
         */
        @Override
        public void onTotalDownloadProgressChange(List<VideoDownloadInfo> downloadVideoList) {
        }

        /**
         * 正在下载的视频数量发生变化
         *
         * @param downloadingCount      正在下载的视频数
         * @param downloadingVideoInfos 正在下载的视频信息
         */
        @Override
        public void onDownloadTaskCountChange(int downloadingCount,
                                              List<VideoDownloadInfo> downloadingVideoInfos) {
            // No active downloads clears the progress notification. Otherwise the text joins
            // titles with a comma after each, so titles A and B give "A,B,".
            if (downloadingCount == 0) {
                cancelNotifications();
            } else {
                StringBuilder sb = new StringBuilder();
                for (VideoDownloadInfo info : downloadingVideoInfos) {
                    sb.append(info.getTitle() + ",");
                }
                String title = "正在缓存" + downloadingCount + "个视频";
                NotificationCompat.Builder builder = buildNotification(title, sb.toString());
                // Indeterminate mode is on, so the max and progress passed here do not position
                // the bar. Tag TAG with id 0 makes each notify replace the previous one.
                builder.setProgress(downloadingCount, downloadingVideoInfos.size(), true);
                notificationManager.notify(TAG, 0, builder.build());
            }

        }

        @Override
        public void onFinishDownload() {
            // Clears the progress notification and posts a completion notice under the same tag
            // and id, which is removed when tapped.
            notificationManager.cancelAll();
            NotificationCompat.Builder builder = buildNotification("缓存完成", null);
            builder.setAutoCancel(true);
            notificationManager.notify(TAG, 0, builder.build());
        }
    };

    private final AppProductManager.ProductChangeListener productChangeListener = new AppProductManager.ProductChangeListener() {
        @Override
        public void onBeforeProductChange() {
            // The manager may not be set up yet. stopSelf then leads to onDestroy, which quits the
            // worker thread, unregisters the receiver and removes the listeners.
            if (downloadManager != null) {
                downloadManager.pauseAll();
            }
            stopSelf();

        }

        @Override
        public void onProductChange(AppProduct newProduct) {
        }
    };

    public class NetStateReceive extends BroadcastReceiver {
        private IntentFilter intentFilter = new IntentFilter();
        private boolean networkAvailable = true;

        public NetStateReceive() {
            super();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Only the Wi-Fi network state is read; if the device reports no Wi-Fi info, the
            // broadcast is ignored.
            final NetworkInfo info = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (info == null) {
                return;
            }
            final boolean connected = info.isConnected();
            workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleConnectivity(connected);
                }
            });
        }


        private void handleConnectivity(boolean connected) {
            // Runs on the worker thread. Downloads are paused only when Wi-Fi is not connected and
            // at least one task is active; reconnecting does not resume them here.
            if (!connected && downloadManager.getDownloadingTaskCount() > 0) {
                String msg = getString(R.string.net_not_connect_download_pause);
                LogUtil.logClass(VideoDownloadService.class, msg);
                downloadManager.pauseAll();
                // The pause message replaces any progress notification and is also shown as a
                // toast through the main handler.
                notificationManager.cancelAll();
                NotificationCompat.Builder builder = buildNotification(msg, null);
                notificationManager.notify(TAG, 0, builder.build());
                showToast(msg);

            }
        }

    }
}
