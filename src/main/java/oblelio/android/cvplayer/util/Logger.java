/*
 * Thin static wrappers over android.util.Log, one per level; log maps to verbose.
 */
package oblelio.android.cvplayer.util;

import android.util.Log;

/**
 * 播放器日志.
 */
public final class Logger {
    private static final String DEFAULT_TAG = "CVPlayer";

    public static void error(String tag, Throwable throwable) {
        // String.valueOf turns a null message into "null"; the throwable itself must not be null.
        Log.e(tag, String.valueOf(throwable.getMessage()), throwable);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    /**
     * Only this overload uses the default tag.
     */
    public static void debug(String message) {
        Log.d(DEFAULT_TAG, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void log(String tag, String message) {
        Log.v(tag, message);
    }

    private Logger() {
    }
}
