/*
 * Performs the app-wide startup that attach runs with the application context. It initialises
 * EverStarApplication, sets the log debug flag, installs a crash handler and registers login and
 * logout listeners. It also starts logcat capture, Picasso, DNS pre-resolution, MobSDK, statistics
 * and file logging. On the video side, it resets interrupted downloads, recovers download info on
 * a version's first start, and ties database changes and logins to background sync tasks.
 * AppComponent must already be registered as a system service on the application context, or the
 * Validate calls throw.
 */
package com.tellenix.contract_impl;

import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.bokecc.sdk.mobile.util.HttpUtil;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.mob.MobSDK;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.tellenix.cleanup.AppDataCleaner;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.IAppStaticConfig;
import com.tellenix.contract.IOldApplication;
import com.tellenix.contract.util.AppExecutors;
import com.tellenix.contract.util.CrashHandler;
import com.tellenix.enumerate.TopicRoleType;
import com.tellenix.func.statistics.StatisticsInitializer;
import com.tellenix.func.resource.ApkResourceDir;
import com.tellenix.global.AppUserListener;
import com.tellenix.global.EverStarApplication;
import com.tellenix.global.LoginDataLoader;
import com.tellenix.global.UserInfoManager;
import com.tellenix.net.SyncDataTask;
import com.tellenix.net.api.ApiUrlBuilder;
import com.tellenix.net.login.UserLoginListener;
import com.tellenix.net.SyncErrorTask;
import com.tellenix.net.SyncNoteTask;
import com.tellenix.net.SyncCollectTask;
import com.tellenix.net.SyncProgressTask;
import com.tellenix.net.SyncPracticeTask;
import com.tellenix.net.SyncVideoRecordTask;
import com.tellenix.util.NetUtil;
import com.tellenix.util.FileLoggerBuilder;
import com.tellenix.util.LogUtil;
import com.tellenix.video.db.VideoDBManager;
import com.tellenix.video.util.LogcatHelper;
import com.tellenix.video.util.VideoDownloadInfoProperty;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.FutureTask;

import org.apache.commons.lang3.Validate;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

@Route(path = "/basic_function/old_application", name = "老的application")
public class OldApplicationImpl implements IOldApplication {
    private static final String TAG = OldApplicationImpl.class.getSimpleName();
    /**
     * Keeps the instance created in attach referenced after attach returns.
     */
    private EverStarApplication everStarApplication;

    /**
     * Runs synchronously on the caller's thread, apart from the work handed to AsyncTask, the
     * executors and the Rx subscription.
     */
    @Override
    public void attach(final Context context) {

        everStarApplication = new EverStarApplication();
        everStarApplication.init(context);

        AppComponent appComponent = (AppComponent) context.getApplicationContext().getSystemService(AppComponent.class.getName());
        Validate.notNull(appComponent);
        final IAppStaticConfig appStaticConfig = appComponent.getAppStaticConfig();
        Validate.notNull(appStaticConfig);
        LogUtil.setDebug(appStaticConfig.isDebug());
        // Crash logs go to the crash directory for the configured APK product type, and each
        // report starts with the current user's display line. The extra handler reports the
        // throwable through MobclickAgent, forwards it to the debug function when one exists, and
        // tells MobclickAgent the process is ending.
        CrashHandler.getInstance(context, new CrashHandler.ICrashCallback() {
            @Override
            public File getCrashLogDir() {
                String crashApkType = appStaticConfig.getApkProductType();
                return new ApkResourceDir(context, crashApkType).getCrashLogDir();
            }

            @Override
            public void handleCrashInfo(StringBuilder builder) {
                builder.insert(0, UserInfoManager.getInstance(context).getUserDisplay() + "\n");
            }
        }).setExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // A failure while reporting is swallowed so that the debug upload and the kill
                // notification still run.
                try {
                    MobclickAgent.reportError(context, e);
                } catch (Exception e1) {
                    //ignore
                }
                if (appComponent.getDebugFunction() != null) {
                    appComponent.getDebugFunction().uploadError(t, e);
                }
                MobclickAgent.onKillProcess(context);
            }
        }).start();
        // On login, user data is loaded only if binding succeeded. On logout, topic role history
        // is cleared on the calling thread, while cached app data and the video database are wiped
        // on the disk executor.
        UserInfoManager.getInstance(context).addListener(new UserInfoManager.UserInfoListener() {
            @Override
            public void onLogin(UserInfoManager userInfoManager, boolean bindingSucceed) {
                if (bindingSucceed) {
                    LoginDataLoader.getInstance(context).load();
                }
            }

            @Override
            public void onLogout(int resultCode) {
                TopicRoleType.clearTopicRoleHistory(context);

                AppExecutors.diskIO().execute(new Runnable() {
                    @Override
                    public void run() {
                        // 清掉缓存 
                        AppDataCleaner.clearAll();

                        //清理已下载的数据
                        VideoDBManager.getInstance(context).cleanDb();
                    }
                });

            }
        });
        UserInfoManager.getInstance(context).addListener(new UserLoginListener(context));
        // HttpUtil logs at DETAIL level from here on.
        HttpUtil.LOG_LEVEL = HttpUtil.HttpLogLevel.DETAIL;

        // Logcat capture starts. Downloads that a previous process left marked as downloading are
        // then switched to paused, so none appear active without a running task.
        LogcatHelper.getInstance(context).start();

        //复位正在下载的任务
        VideoDBManager.getInstance(context).resetDownloadingDownloadInfo2Pause();

        // Runs off the caller's thread. Picasso's singleton is set to download through NetUtil's
        // OkHttp client, and HttpDns is given ApiUrlBuilder.PRE_RESOLVE_HOSTS to resolve ahead of
        // use. Picasso.setSingletonInstance throws if a singleton already exists, so it must run
        // before the first Picasso.with call.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                Picasso picasso = new Picasso.Builder(context)
                        .downloader(new OkHttp3Downloader(NetUtil.getInstance(context).getClient()))
                        .build();
                Picasso.setSingletonInstance(picasso);


                final HttpDnsService httpdns = HttpDns.getService(context, appStaticConfig.getAliyunHttpDnsAccountId());
                httpdns.setPreResolveHosts(new ArrayList<>(Arrays.asList(ApiUrlBuilder.PRE_RESOLVE_HOSTS)));
            }
        });

        //短信验证
        final IAppStaticConfig macConfig = AppComponent.obtain(context).getAppStaticConfig();
        // This config is obtained through AppComponent.obtain, not from appComponent above; its
        // SMS key and secret initialise MobSDK.
        MobSDK.init(context, macConfig.getMobSmsAppKey(), macConfig.getMobSmsAppSecret());

        // 统计初始化
        StatisticsInitializer.init(context, appComponent.getAppStaticConfig().isDebug());

        String apkProductType = appStaticConfig.getApkProductType();
        // File logs are written under the directory for the configured APK product type, with
        // debug mode following the config flag.
        FileLoggerBuilder.create(context, new ApkResourceDir(context, apkProductType).getDir()
                .getAbsolutePath())
                .setDebug(appStaticConfig.isDebug())
                .build();


        // 若为此版本首次启动,恢复视频下载信息.
        if (appComponent.getAppRuntimeRecorder().isFirstStartByThisVersion()) {
            VideoDownloadInfoProperty.getInstance()
                    .recoveryDownloadInfos();
        }

        //db 变化,服务器记录
        VideoDBManager.getInstance(context)
                .obVideoRecorderUnitChange()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Collection<String>>() {
                    // Each emitted batch of changed record units queues one two-way
                    // SyncVideoRecordTask on the network executor. The changed keys themselves are
                    // not passed on.
                    @Override
                    public void call(Collection<String> strings) {
                        System.out.println("向服务器发送视频播放记录");
                        AppExecutors.networkIO().execute(new FutureTask<>(new SyncVideoRecordTask(context, SyncDataTask.SyncType.BOTH)));
                    }
                });
        // On every login, whether or not binding succeeded, six two-way sync tasks are queued on
        // the network executor. Wrapping each Callable in a FutureTask lets the executor run it as
        // a Runnable, and any result or exception stays inside that FutureTask.
        UserInfoManager.getInstance(context).addListener(new UserInfoManager.UserInfoListener() {
            @Override
            public void onLogin(UserInfoManager userInfoManager, boolean bindingSucceed) {
                AppExecutors.networkIO().execute(new FutureTask<>(new SyncCollectTask(context, SyncDataTask.SyncType.BOTH)));
                AppExecutors.networkIO().execute(new FutureTask<>(new SyncPracticeTask(context, SyncDataTask.SyncType.BOTH)));
                AppExecutors.networkIO().execute(new FutureTask<>(new SyncProgressTask(context, SyncDataTask.SyncType.BOTH)));
                AppExecutors.networkIO().execute(new FutureTask<>(new SyncNoteTask(context, SyncDataTask.SyncType.BOTH)));
                AppExecutors.networkIO().execute(new FutureTask<>(new SyncVideoRecordTask(context, SyncDataTask.SyncType.BOTH)));
                AppExecutors.networkIO().execute(new FutureTask<>(new SyncErrorTask(context, SyncDataTask.SyncType.BOTH)));
            }

            @Override
            public void onLogout(int resultCode) {

            }
        });
        // The shared AppUserListener instance is registered last, after the listeners above.
        UserInfoManager.getInstance(context).addListener(AppUserListener.getInstance(context));
    }

    /**
     * All startup work happens in attach; nothing is done here.
     */
    @Override
    public void init(Context context) {

    }

}
