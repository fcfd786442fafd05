/*
 * Formats durations and finds the start of the current local day.
 */
package com.tellenix.util;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 时间的格式化.
 */
public final class DateUtils {

    /**
     * 时长格式化为"分:秒"，满一小时为"时:分:秒"，例如90000毫秒为"01:30"
     */
    public static String formatDuration(long millis) {
        // Negative input is clamped to zero and partial seconds are dropped, so 3725999 ms gives
        // "1:02:05" because hours is then 1.
        long seconds = TimeUnit.MILLISECONDS.toSeconds(Math.max(0, millis));
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    /**
     * @return 今天零点的毫秒时间
     */
    public static long getToday() {
        // Calendar.getInstance uses the default time zone, so the result is the current local day
        // at 00:00:00.000.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private DateUtils() {
    }
}
