package com.tellenix.util;

import android.util.Log;

/**
 * 日志，debug级别只在调试时输出.
 */
public class LogUtil {

    private static volatile boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void debug(Object tag, String msg) {
        if (debug) {
            Log.d(tagOf(tag), String.valueOf(msg));
        }
    }

    public static void log(String msg) {
        Log.i("LogUtil", String.valueOf(msg));
    }

    public static void log(Object tag, String msg) {
        Log.i(tagOf(tag), String.valueOf(msg));
    }

    public static void logMessage(Object tag, String msg) {
        Log.i(tagOf(tag), String.valueOf(msg));
    }

    public static void logClass(Class<?> clazz, String msg) {
        Log.i(tagOf(clazz), String.valueOf(msg));
    }

    public static void error(Object tag, Object error) {
        logError(tag, error);
    }

    public static void logError(Object tag, Object error) {
        if (error instanceof Throwable) {
            Log.e(tagOf(tag), String.valueOf(((Throwable) error).getMessage()), (Throwable) error);
        } else {
            Log.e(tagOf(tag), String.valueOf(error));
        }
    }

    public static void logException(Object tag, Throwable e) {
        logError(tag, e);
    }

    public static void logClassError(Class<?> clazz, Throwable e) {
        logError(clazz, e);
    }

    private static String tagOf(Object tag) {
        return tag instanceof Class ? ((Class<?>) tag).getSimpleName() : String.valueOf(tag);
    }
}
