package com.tellenix.util;

import android.content.Context;

import com.tellenix.contract.AppComponent;

/**
 * 应用的简单设置（SharedPreferences）.
 */
public final class SpUtils {
    private static final String NAME = "app_settings";

    public static int getInt(String key, int defValue) {
        return AppComponent.getInstance().getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    private SpUtils() {
    }
}
