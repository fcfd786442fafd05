/*
 * Null-safe text checks, URL checks, and styling applied to a whole string.
 */
package com.tellenix.util;

import android.support.annotation.ColorInt;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.webkit.URLUtil;

/**
 * 文字与链接的小工具.
 */
public class SpannableTextUtil {

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * 是否是http(s)链接.
     */
    public static boolean isUrl(String url) {
        return URLUtil.isNetworkUrl(url);
    }

    /**
     * 是否是一个合法的地址.
     */
    public static boolean isValid(String url) {
        // A broader check than isUrl: other schemes that URLUtil recognises, such as file or
        // content, also pass.
        return URLUtil.isValidUrl(url);
    }

    /**
     * 指定字号(sp)和颜色的文字.
     */
    public static SpannableString build(String text, int sizeSp, @ColorInt int color) {
        SpannableString spannable = new SpannableString(text);
        // The true flag makes the size density-independent, and both spans cover the whole text.
        // Empty text gives zero-length spans.
        spannable.setSpan(new AbsoluteSizeSpan(sizeSp, true), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
