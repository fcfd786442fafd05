/*
 * Detects the first run after an install or a version change by comparing the package version code
 * with the one saved at the previous start.
 */
package com.tellenix.contract;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 记录应用的运行信息.
 */
public class AppRuntimeRecorder {

    private static final String KEY_LAST_VERSION = "last_start_version";

    private final boolean firstStartByThisVersion;

    public AppRuntimeRecorder(Context context, IAppStaticConfig appStaticConfig) {
        SharedPreferences preferences = context.getSharedPreferences("app_runtime_recorder", Context.MODE_PRIVATE);
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception ignored) {
        }
        // 只在构造时比较一次，同一进程内多次询问结果一致
        firstStartByThisVersion = preferences.getInt(KEY_LAST_VERSION, -1) != versionCode;
        // The current version is saved right after the comparison: stored 41 and current 42 give
        // true now and false on the next process start.
        preferences.edit().putInt(KEY_LAST_VERSION, versionCode).apply();
    }

    public boolean isFirstStartByThisVersion() {
        return firstStartByThisVersion;
    }
}
