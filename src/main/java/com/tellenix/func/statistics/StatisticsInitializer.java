/*
 * Sets Umeng's debug mode from the debug flag and turns off the SDK's own uncaught-exception
 * capture, so crashes reach it only when another handler reports them.
 */
package com.tellenix.func.statistics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟统计的初始化：崩溃由CrashHandler捕获后再上报，统计SDK自己不再捕获.
 */
public class StatisticsInitializer {

    public static void init(Context context, boolean debug) {
        MobclickAgent.setDebugMode(debug);
        MobclickAgent.setCatchUncaughtExceptions(false);
    }

    private StatisticsInitializer() {
    }
}
