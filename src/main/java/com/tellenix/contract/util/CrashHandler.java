/*
 * Installs a process-wide uncaught-exception handler that logs the crash, writes a report file,
 * may schedule a relaunch, finishes open activities and exits. The single instance must be built
 * on the main thread with a callback that supplies the log directory and may edit the report text.
 * Construction also starts a background sweep of old log files and begins tracking created
 * activities. start() installs the handler, and an extra handler set through setExceptionHandler
 * is called after the report is written. Whether the app relaunches depends on how recently the
 * log directory changed before this crash.
 */
package com.tellenix.contract.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.Validate;

public class CrashHandler {
    /**
     * Crash标记
     */
    private static final String TAG = "crash_handler";
    /**
     * Holds the application context, so the singleton keeps no activity alive.
     */
    private final Context context;
    private final ICrashCallback crashCallback;
    @SuppressLint("StaticFieldLeak")
    private static CrashHandler instance;
    /**
     * Optional extra handler, read at crash time, so it may be set before or after start().
     */
    private Thread.UncaughtExceptionHandler exceptionHandler;
    private final DateFormat formatter = new SimpleDateFormat("", Locale.getDefault());
    /**
     * Records activities as they are created so they can be finished before the process exits.
     */
    private final ActivityManager activityManager = new ActivityManager();

    /**
     * Double-checked lazy creation: only the first call's context and callback are used, and later
     * arguments are ignored.
     */
    public static CrashHandler getInstance(@NonNull Context context, @NonNull ICrashCallback iCrashCallback) {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler(context, iCrashCallback);
                }
            }
        }
        return instance;
    }

    private CrashHandler(@NonNull Context context, @NonNull ICrashCallback iCrashCallback) {
        this.context = context.getApplicationContext();
        this.crashCallback = iCrashCallback;
        Validate.notNull(this.crashCallback);
        // Checked after the callback but before anything is registered, so a call from the wrong
        // thread leaves no lifecycle callback behind.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("must be main thread");
        }

        // The cast relies on the application context being the Application, which the lifecycle
        // callback registration needs.
        Application application = (Application) this.context;
        application.registerActivityLifecycleCallbacks(activityManager);
        clearUseLessLogFile();
    }


    /**
     * 初始化
     */
    public void start() {
        // 设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // The report and any relaunch are handled first; exceptions from the extra handler
                // are caught so that finishing activities and exiting still happen.
                CrashHandler.this.uncaughtException(t, e);
                try {
                    if (exceptionHandler != null) {
                        exceptionHandler.uncaughtException(t, e);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                activityManager.finishAll();
                // Waits one second, then System.exit(1) ends the process, so this method never
                // returns to the crashed thread.
                SystemClock.sleep(1000);
                // 退出程序
                System.exit(1);
            }
        });
    }

    public CrashHandler setExceptionHandler(Thread.UncaughtExceptionHandler exceptionHandler) {
        this.exceptionHandler = exceptionHandler;
        return this;
    }


    /**
     * Supplies the directory for log files and receives the finished report in a StringBuilder it
     * may change before the report is written.
     */
    public interface ICrashCallback {
        void handleCrashInfo(@NonNull StringBuilder stringBuilder);

        // 要存放缓存文件的地方
        File getCrashLogDir();
    }

    private static class ActivityManager implements Application.ActivityLifecycleCallbacks {

        /**
         * The list is synchronized because activities are added on the main thread while finishAll
         * runs on whichever thread crashed. Entries are weak so finished activities can still be
         * collected, and nothing removes entries.
         */
        private final List<WeakReference<Activity>> activityList = Collections.synchronizedList(new ArrayList<WeakReference<Activity>>());

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activityList.add(new WeakReference<>(activity));
        }

        public void finishAll() {
            for (WeakReference<Activity> activity : activityList) {
                // Cleared references and activities already finishing are skipped; finishAffinity
                // also finishes the activities below this one in the same task.
                if (activity.get() != null && !activity.get().isFinishing()) {
                    ActivityCompat.finishAffinity(activity.get());
                }
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }
    }

    /**
     * 当UncaughtException发生时会转入该函数来处理
     */
    private void uncaughtException(Thread thread, Throwable ex) {
        ex.printStackTrace();
        Log.e("crash", Log.getStackTraceString(ex));
        //在单位时间内发生crash如果大于设定值则不进行重启，防止无限循环重启
        long lastCrashTime = crashCallback.getCrashLogDir().lastModified();
        // The directory time was read just above, before the new report is saved, because writing
        // a file into the directory updates its modification time; the value therefore reflects
        // the previous change, normally the last crash log.
        StringBuilder crashStringBuilder = new StringBuilder(getCrashLog(ex));
        // The callback sees the full report and may append to it before it is saved.
        crashCallback.handleCrashInfo(crashStringBuilder);
        saveCrashInfo2File(crashStringBuilder.toString(), crashCallback.getCrashLogDir());
        // Example: if the previous log was written 8 seconds ago, 8000 ms is not above the 20000
        // ms limit, so no relaunch is scheduled.
        restartApp(lastCrashTime);
    }

    /**
     * 清理日志
     */
    private void clearUseLessLogFile() {
        //清理3天之前的crash日志
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    File crashLogDir = crashCallback.getCrashLogDir();
                    File[] fileList = crashLogDir.listFiles();
                    // The sweep only runs with at least two entries, so a single remaining log is
                    // kept however old it is; a missing directory gives null and nothing happens.
                    if (fileList != null && fileList.length > 1) {
                        for (File file : fileList) {
                            // Three days is 259,200,000 ms, and any entry older than that is
                            // deleted.
                            if ((System.currentTimeMillis() - file.lastModified()) > TimeUnit.DAYS.toMillis(3)) {
                                file.delete();
                                Log.i(TAG, "日志文件超过三天被删除:" + file.getName());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 20秒以上才重启
     */
    private void restartApp(long lastCrashTime) {
        // A log directory that does not exist reports lastModified as 0, so the difference is
        // large and a relaunch is scheduled.
        if ((System.currentTimeMillis() - lastCrashTime) > 20 * 1000) {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // The launcher intent is rebuilt to start a fresh task, clearing any existing one.
            Intent restartIntent = launchIntent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            PendingIntent intent = PendingIntent.getActivity(context, 0, restartIntent, PendingIntent.FLAG_ONE_SHOT);
            AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            long startApplicationTime = 5 * 1000;
            // Sets a wall-clock RTC alarm five seconds ahead; the one-shot PendingIntent can fire
            // only once.
            manager.set(AlarmManager.RTC, System.currentTimeMillis() + startApplicationTime, intent);
        }
    }

    /**
     * 生产崩溃日志信息
     *
     * @param ex
     * @return
     */
    private String getCrashLog(Throwable ex) {
        String versionInfo = getVersionInfo();
        String mobileInfo = getMobileInfo();
        String tex = getErrorInfo(ex);
        String handsetInfos = getHandSetInfo();
        mobileInfo = "" + mobileInfo;
        // Report order: version lines, handset line, newline, all Build fields, newline, then the
        // stack trace.
        return (versionInfo + handsetInfos + "\n"
                + mobileInfo + "\n"
                + tex);
    }


    /**
     * 将捕获的导致崩溃的错误信息保存在本地
     *
     * @param crashInfo
     * @return
     */
    private String saveCrashInfo2File(String crashInfo, @NonNull File directory) {
        try {
            long timestamp = System.currentTimeMillis();
            // The millisecond timestamp in the name keeps files from separate crashes apart.
            String fileName = "crash_" + formatter.format(new Date()) + "_" + timestamp + ".log";
            File logFile = new File(directory, fileName);
            //创建父文件夹
            File parentFile = logFile.getParentFile();
            if (!parentFile.exists()) {
                // Creates the log directory on first use, since it is the parent of the new file.
                parentFile.mkdirs();
            }

            FileOutputStream fos = new FileOutputStream(logFile);
            try {
                // The text is encoded with the platform default charset.
                fos.write(crashInfo.getBytes());
            } finally {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Returns the file name on success, or null if creating or writing the file fails.
            return fileName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取错误报告信息
     *
     * @param ex
     * @return
     */
    private String getErrorInfo(Throwable ex) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        printWriter.close();
        return writer.toString();
    }

    /**
     * 获取手机的信息
     *
     * @return
     */
    private String getMobileInfo() {
        StringBuffer buffer = new StringBuffer();
        try {
            Field[] fields = Build.class.getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                // Reads every declared field of Build as a static value and writes one name=value
                // pair per line; the first exception ends the loop, and lines already written are
                // kept.
                buffer.append(field.getName() + "=" + field.get(null).toString());
                buffer.append("\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }

    /**
     * 获取手机的信息
     *
     * @return
     */
    private String getHandSetInfo() {
        return ""
                + Build.MODEL + ""
                + Build.VERSION.SDK_INT + ""
                + Build.VERSION.RELEASE + ","
        ;
    }


    /**
     * 获取应用程序的版本信息
     *
     * @return
     */
    private String getVersionInfo() {
        try {
            StringBuffer buffer = new StringBuffer();
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                // A missing versionName is written as the text null.
                String versionName = packageInfo.versionName == null ? "null" : packageInfo.versionName;
                String versionCode = packageInfo.versionCode + "";
                String packageName = context.getPackageName();
                buffer.append("" + packageName).append("\n")
                        .append("\n").append("versionName: " + versionName).append("\n")
                        .append("versionCode: " + versionCode).append("\n");
                return buffer.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure, or missing package info, gives an empty string.
        return "";
    }

}
