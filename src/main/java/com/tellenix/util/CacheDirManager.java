/*
 * Singleton that returns the absolute path of the app's external cache directory. It falls back to
 * the internal cache when getExternalCacheDir returns null because external storage is
 * unavailable.
 */
package com.tellenix.util;

import android.content.Context;

import java.io.File;

/**
 * 应用的缓存目录.
 */
public class CacheDirManager {

    private static final CacheDirManager INSTANCE = new CacheDirManager();

    public static CacheDirManager getInstance() {
        return INSTANCE;
    }

    public String getCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        return (dir != null ? dir : context.getCacheDir()).getAbsolutePath();
    }
}
