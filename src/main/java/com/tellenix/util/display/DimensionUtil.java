/*
 * Converts dp values to pixels for the current display density.
 */
package com.tellenix.util.display;

import android.content.Context;

/**
 * 尺寸换算.
 */
public final class DimensionUtil {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // which gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    private DimensionUtil() {
    }
}
