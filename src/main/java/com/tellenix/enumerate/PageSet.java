/*
 * Pairs each page set with a numeric value and a label string resource. It converts stored values
 * back to constants and resolves labels through a Context.
 */
package com.tellenix.enumerate;

import android.content.Context;
import android.support.annotation.StringRes;

import com.sytatia.escode.R;

public enum PageSet {
    FREE_TOPIC(1, R.string.chapter_practice),
    MOCK_EXAM(2, R.string.practice_exams),
    HISTORY_TOPIC(3, R.string.calendar_years_exams),
    FORECAST_TOPIC(4, R.string.forecase_exams);

    private final int value;
    @StringRes
    private final int stringId;


    PageSet(int value, @StringRes int stringRes) {
        this.value = value;
        this.stringId = stringRes;
    }

    /**
     * An unknown value returns null rather than a fallback constant, so callers must check the
     * result before use.
     */
    public static PageSet convert(int value) {
        for (PageSet e : values()) {
            if (e.getValue() == value) {
                return e;
            }
        }
        return null;
    }

    public int getValue() {
        return value;
    }

    public String getStr(Context context) {
        return context.getResources().getString(stringId);
    }
}
