/*
 * normalize turns null into "" and " User01 " into "user01"; isEqual treats two nulls as equal.
 */
package com.tellenix.util;

import android.text.TextUtils;

/**
 * 用户名等的比较：null 视为空串，忽略首尾空白与大小写.
 */
public final class StringUtil {

    public static String normalize(String text) {
        return text == null ? "" : text.trim().toLowerCase();
    }

    public static boolean isEqual(String a, String b) {
        return TextUtils.equals(a, b);
    }

    private StringUtil() {
    }
}
