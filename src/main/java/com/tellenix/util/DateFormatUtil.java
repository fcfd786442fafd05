/*
 * Formats durations and timestamps as text.
 */
package com.tellenix.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时长与时间的格式.
 */
public final class DateFormatUtil {

    /**
     * 毫秒时长：不足一小时为 mm:ss，否则 H:mm:ss.
     */
    public static String formatDuration(long durationMs) {
        // Negative durations are clamped to zero and cut to whole seconds, so -5 gives "00:00" and
        // 90999 gives "01:30".
        long totalSeconds = Math.max(0, durationMs) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds / 60 % 60;
        long seconds = totalSeconds % 60;
        // Hours are neither padded nor wrapped: 3725000 ms gives "1:02:05" and 90000000 gives
        // "25:00:00".
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * 毫秒时间戳：yyyy-MM-dd HH:mm.
     */
    public static String formatTime(long timestamp) {
        // A new formatter is built on each call and uses the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(timestamp));
    }

    private DateFormatUtil() {
    }
}
