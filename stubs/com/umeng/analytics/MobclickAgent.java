// Stand-in for Umeng analytics (not served here): nothing is sent; reports and account changes are
// written to the log when debug mode is on.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public final class MobclickAgent {

    private static final String TAG = "MobclickAgent";
    private static volatile boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** The app's own crash handler catches uncaught exceptions and reports them. */
    public static void setCatchUncaughtExceptions(boolean enabled) {
    }

    /**
     * Umeng's reportError uploads the throwable as an error report, but this stub drops it unless
     * debug mode is on.
     */
    public static void reportError(Context context, Throwable error) {
        if (debugMode) {
            Log.d(TAG, "reportError", error);
        }
    }

    public static void onKillProcess(Context context) {
        if (debugMode) {
            Log.d(TAG, "onKillProcess");
        }
    }

    public static void onProfileSignIn(String account) {
        if (debugMode) {
            Log.d(TAG, "signIn " + account);
        }
    }

    public static void onProfileSignOff() {
        if (debugMode) {
            Log.d(TAG, "signOff");
        }
    }

    private MobclickAgent() {
    }
}
