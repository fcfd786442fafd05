/*
 * Central logger. Every call writes to logcat, and once a FileLogger has been registered through
 * FileLoggerBuilder.build, the same message also goes through toFile. Debug output is gated by the
 * static debug flag, while info and error output always reach logcat. A tag may be any object, and
 * a Class becomes its simple name.
 */
package com.tellenix.util;

import android.util.Log;

/**
 * 日志，debug级别只在调试时输出；建了文件日志(FileLoggerBuilder)后同时写入文件.
 */
public class LogUtil {

    /**
     * volatile so that a flag or logger set on one thread is seen by logging calls on other
     * threads.
     */
    private static volatile boolean debug;
    private static volatile FileLoggerBuilder.FileLogger fileLogger;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    static void setFileLogger(FileLoggerBuilder.FileLogger logger) {
        fileLogger = logger;
    }

    public static void debug(Object tag, String msg) {
        // When debug is off, debug lines skip both logcat and the file.
        if (debug) {
            Log.d(tagOf(tag), String.valueOf(msg));
            toFile(Log.DEBUG, tag, msg, null);
        }
    }

    public static void log(String msg) {
        log("LogUtil", msg);
    }

    public static void log(Object tag, String msg) {
        Log.i(tagOf(tag), String.valueOf(msg));
        toFile(Log.INFO, tag, msg, null);
    }

    public static void logMessage(Object tag, String msg) {
        log(tag, msg);
    }

    public static void logClass(Class<?> clazz, String msg) {
        log(clazz, msg);
    }

    public static void error(Object tag, Object error) {
        logError(tag, error);
    }

    public static void logError(Object tag, Object error) {
        if (error instanceof Throwable) {
            // For a Throwable the message is its getMessage. That may be null, in which case it is
            // logged as "null", and the stack trace is attached either way.
            Log.e(tagOf(tag), String.valueOf(((Throwable) error).getMessage()), (Throwable) error);
            toFile(Log.ERROR, tag, ((Throwable) error).getMessage(), (Throwable) error);
        } else {
            Log.e(tagOf(tag), String.valueOf(error));
            toFile(Log.ERROR, tag, String.valueOf(error), null);
        }
    }

    public static void logException(Object tag, Throwable e) {
        logError(tag, e);
    }

    public static void logClassError(Class<?> clazz, Throwable e) {
        logError(clazz, e);
    }

    private static void toFile(int priority, Object tag, String msg, Throwable e) {
        // The logger is read into a local once, so a concurrent setFileLogger cannot change it
        // between the null check and the call.
        FileLoggerBuilder.FileLogger logger = fileLogger;
        if (logger != null) {
            logger.write(priority, tagOf(tag), String.valueOf(msg), e);
        }
    }

    private static String tagOf(Object tag) {
        // Example: passing VideoDBManager.class gives "VideoDBManager", and a null tag gives
        // "null".
        return tag instanceof Class ? ((Class<?>) tag).getSimpleName() : String.valueOf(tag);
    }
}
