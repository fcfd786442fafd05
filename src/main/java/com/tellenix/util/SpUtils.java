/*
 * Reads and writes the private "sp_config" preferences file.
 */
package com.tellenix.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tellenix.contract.AppComponent;

/**
 * 应用的通用设置(SharedPreferences)，不传Context时用应用的Context.
 */
public final class SpUtils {

    private static final String NAME = "sp_config";

    private static SharedPreferences prefs(Context context) {
        // Always goes through the application context, so every caller reaches the same file
        // whatever Context it passed in.
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, without
        // returning a result.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        // Uses the context held by AppComponent instead of one passed in by the caller.
        return prefs(AppComponent.getInstance().getContext()).getInt(key, defValue);
    }

    private SpUtils() {
    }
}
