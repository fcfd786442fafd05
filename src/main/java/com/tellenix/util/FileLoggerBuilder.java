/*
 * Sets up file logging for LogUtil. create picks a log folder, setDebug decides whether
 * lower-priority lines are kept, and build creates the FileLogger and registers it with LogUtil.
 * From then on LogUtil forwards each log call to write, which appends to one file per day: one
 * line per call plus any stack trace.
 */
package com.tellenix.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件日志：LogUtil的错误日志总写入文件，其余日志只在调试时写入。每天一个文件.
 */
public class FileLoggerBuilder {

    private final File dir;
    private boolean debug;

    private FileLoggerBuilder(File dir) {
        this.dir = dir;
    }

    public static FileLoggerBuilder create(Context context, String dirPath) {
        // Logs go into a "log" subfolder of dirPath.
        return new FileLoggerBuilder(new File(dirPath, "log"));
    }

    public FileLoggerBuilder setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public FileLogger build() {
        FileLogger logger = new FileLogger(dir, debug);
        // Each build replaces the logger that LogUtil writes to, so the most recently built logger
        // wins.
        LogUtil.setFileLogger(logger);
        return logger;
    }

    public static class FileLogger {
        private final File dir;
        private final boolean debug;
        private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US);

        FileLogger(File dir, boolean debug) {
            this.dir = dir;
            this.debug = debug;
        }

        File getLogFile(Date day) {
            return new File(dir, "log_" + dayFormat.format(day) + ".txt");
        }

        /**
         * synchronized so that lines from different threads do not interleave in the file, and so
         * the shared SimpleDateFormat instances, which are not thread-safe, are used by one thread
         * at a time.
         */
        synchronized void write(int priority, String tag, String msg, Throwable e) {
            // Priorities below ERROR (VERBOSE to WARN) are dropped unless this logger was built
            // with debug. ERROR and ASSERT are always written.
            if (priority < Log.ERROR && !debug) {
                return;
            }
            Date now = new Date();
            // Creating the folder on every write keeps logging working if the folder is deleted
            // while the app is running.
            dir.mkdirs();
            try (PrintWriter writer = new PrintWriter(new FileWriter(getLogFile(now), true))) {
                // The letter comes from the priority's offset from VERBOSE: ERROR gives index 4,
                // "E", so a line looks like "12:00:00.000 E/Tag: msg".
                writer.println(timeFormat.format(now) + " " + "VDIWEA".charAt(priority - Log.VERBOSE) + "/" + tag + ": " + msg);
                if (e != null) {
                    e.printStackTrace(writer);
                }
            } catch (IOException ignored) {
                // 写不了文件时只保留logcat中的日志
            }
        }
    }
}
