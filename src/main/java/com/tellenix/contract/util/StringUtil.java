/*
 * Static text helpers: phone-number matching, emptiness checks that accept null, colouring a whole
 * string with one foreground span, and turning durations or counts into display strings.
 */
package com.tellenix.contract.util;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.apache.commons.lang3.Validate;

public class StringUtil {
    public static boolean isPhoneNum(@NonNull String phonenum) {
        // Null input throws NullPointerException. The whole string must match the pattern, not
        // just part of it, and the pattern is compiled again on each call.
        Validate.notNull(phonenum);
        Pattern compile = Pattern.compile("");
        return compile.matcher(phonenum).matches();
    }

    public static boolean isEmpty(String content) {
        // Text made only of whitespace counts as non-empty.
        return content == null || content.isEmpty();
    }

    public static String defaultIfEmpty(String content, String defaultStr) {
        return isEmpty(content) ? defaultStr : content;
    }


    public static SpannableString dye(Context context, CharSequence originStr, @ColorRes int colorId) {
        // Resolves the colour resource to a colour value, then delegates to the overload below.
        return dye(originStr, context.getResources().getColor(colorId));
    }

    public static SpannableString dye(CharSequence originStr, @ColorInt int colorId) {
        CharSequence text = originStr;
        // Null or empty input gives a span of length zero instead of an exception.
        if (TextUtils.isEmpty(originStr)) {
            text = "";
        }

        SpannableString builder = new SpannableString(text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(colorId);
        // The span covers the whole text, and EXCLUSIVE_EXCLUSIVE leaves text later inserted at
        // either end uncoloured.
        builder.setSpan(colorSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;
    }


    public static String formatTimeToHMS(@NonNull TimeUnit unit, long time) {
        // The TimeUnit conversion truncates, so 1500 milliseconds counts as 1 second.
        long mTotalSeconds = unit.toSeconds(time);
        String string = "";
        long hour = mTotalSeconds / 3600;
        long leftSeconds = mTotalSeconds - hour * 3600;
        long mintue = leftSeconds / 60;
        // Example: 3725 seconds gives hour 1, leftSeconds 125, minute 2 and second 5; a minute or
        // second below 10 gets a leading zero, giving 02 and 05.
        long second = leftSeconds - mintue * 60;
        if (hour < 10) {
            string = string + "" + hour + ":";
        } else {
            string = string + hour + ":";
        }
        if (mintue < 10) {
            string = string + "0" + mintue + ":";
        } else {
            string = string + mintue + ":";
        }
        if (second < 10) {
            string = string + "0" + second;
        } else {
            string = string + second;
        }
        return string;
    }

    public static String formatTimeToMS(@NonNull TimeUnit unit, long time) {
        SimpleDateFormat sdf1 = new SimpleDateFormat("");
        // The duration is converted to milliseconds and formatted as a Date instant by a new
        // SimpleDateFormat on each call.
        return sdf1.format(unit.toMillis(time));
    }


    public static String formatNumberByChinese(int number) {
        // Values of 10000 and up are divided by 10000, and values of 1000 and up by 1000, both
        // with integer division, so 25000 gives 2 and 2500 gives 2; smaller values are returned
        // unchanged as text.
        if (number >= 10000) {
            return number / 10000 + "";
        } else if (number >= 1000) {
            return number / 1000 + "";
        } else {
            return String.valueOf(number);
        }
    }


    public static String formatTime(long millis) {
        // Casting to int limits the total seconds to the int range.
        int totalSeconds = (int) (millis / 1000);
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;
        // Example: 3,725,000 ms is 3725 seconds, so hours is 1, minutes 2 and seconds 5, and the
        // three-value branch is used; below one hour only minutes and seconds are passed.
        if (hours > 0) {
            return String.format("", hours, minutes, seconds);
        } else {
            return String.format("", minutes, seconds);
        }
    }

}
