/*
 * Copies this process's logcat output into one file in the background. getInstance builds a single
 * helper per process and places the file under the external files directory, or under internal
 * storage when that is unavailable. start launches at most one daemon thread, which runs logcat
 * filtered to this pid and writes each line into the file, truncating it first.
 */
package com.tellenix.video.util;

import android.content.Context;
import android.os.Process;

import com.tellenix.util.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

/**
 * 把本进程的logcat输出(播放器与下载SDK的日志)保存到文件，便于排查视频问题。每次启动覆盖上次的文件.
 */
public class LogcatHelper {

    private static LogcatHelper instance;

    private final File logFile;
    /**
     * Set once by start; later calls return early, so at most one dumper runs per instance.
     */
    private Thread dumper;

    private LogcatHelper(Context context) {
        File dir = context.getExternalFilesDir("logcat");
        // getExternalFilesDir returns null when shared storage is unavailable.
        if (dir == null) {
            dir = new File(context.getFilesDir(), "logcat");
        }
        logFile = new File(dir, "logcat.txt");
    }

    public static synchronized LogcatHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LogcatHelper(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void start() {
        if (dumper != null) {
            return;
        }
        dumper = new Thread(new Runnable() {
            @Override
            public void run() {
                dump();
            }
        }, "LogcatHelper");
        // As a daemon thread, it does not keep the runtime alive on its own.
        dumper.setDaemon(true);
        dumper.start();
    }

    private void dump() {
        java.lang.Process logcat = null;
        // The mkdirs result is ignored; if the directory is still missing, FileWriter throws and
        // the error is logged.
        logFile.getParentFile().mkdirs();
        try (PrintWriter writer = new PrintWriter(new FileWriter(logFile, false))) {
            logcat = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time", "--pid=" + Process.myPid()});
            BufferedReader reader = new BufferedReader(new InputStreamReader(logcat.getInputStream()));
            String line;
            // readLine blocks until logcat prints more, so the loop ends only when logcat's output
            // stream closes.
            while ((line = reader.readLine()) != null) {
                writer.println(line);
                // Flushing after every line keeps the file current if the process dies suddenly.
                writer.flush();
            }
        } catch (IOException e) {
            LogUtil.logError("LogcatHelper", e);
        } finally {
            if (logcat != null) {
                // Destroying the process in finally means an I/O failure does not leave logcat
                // running.
                logcat.destroy();
            }
        }
    }
}
