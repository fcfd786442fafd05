/*
 * Static helpers for converting dp to pixels and for turning millisecond values into clock text or
 * Chinese duration text.
 */
package oblelio.android.cvplayer.util;

import android.content.Context;
import android.support.annotation.StringRes;
import android.util.TypedValue;

import java.util.Locale;

/**
 * 尺寸换算与时间格式.
 */
public final class DensityUtil {

    public static int dp2px(Context context, float dp) {
        // Scales by the display density and rounds, so 1.5 dp at density 2 gives 3 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    /**
     * 播放器时钟：不足一小时为 mm:ss，否则 HH:mm:ss；负数按 0.
     */
    public static String formatTime(long ms) {
        // Example: 3725000 ms is 3725 s and gives "01:02:05"; 65000 ms gives "01:05". Hours are
        // not capped, so 360000000 ms gives "100:00:00".
        long totalSeconds = Math.max(0, ms) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds / 60 % 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * 时长文字：90000 为 "1分30秒"，300000 为 "5分钟"，45000 为 "45秒".
     */
    public static String formatDuration(long ms) {
        // Minutes are not folded into hours, so 3600000 ms gives "60分钟". Leftover milliseconds are
        // dropped, so 999 gives "0秒".
        long totalSeconds = Math.max(0, ms) / 1000;
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;
        if (minutes == 0) {
            return seconds + "秒";
        }
        return seconds == 0 ? minutes + "分钟" : minutes + "分" + seconds + "秒";
    }

    public static String getString(Context context, @StringRes int resId) {
        return context.getString(resId);
    }

    private DensityUtil() {
    }
}
