package com.tellenix.util;

import android.text.TextUtils;

/**
 * 文字工具.
 */
public final class SpannableTextUtil {

    /**
     * 非空且不是 "null" 的文字.
     */
    public static boolean isValid(String text) {
        return !TextUtils.isEmpty(text) && !"null".equalsIgnoreCase(text.trim());
    }

    private SpannableTextUtil() {
    }
}
