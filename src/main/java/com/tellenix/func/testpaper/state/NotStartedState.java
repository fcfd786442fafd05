/*
 * Gives a not-yet-started paper the label 未开始, a blue oval icon, a primary background and black
 * text. A tap still starts daily-training test mode with the whole paper item, as the competition
 * state does.
 */
package com.tellenix.func.testpaper.state;

import android.content.Context;

import com.tellenix.bean.TestPaperItemBean;
import com.tellenix.business.topic.topicModePerformers.DailyTrainingTestModePerformer;
import com.sytatia.escode.R;

/**
 * 未开始
 */

public class NotStartedState implements TestPaperViewState {

    @Override
    public void onAction(Context context, TestPaperItemBean testPaperItem) {
        DailyTrainingTestModePerformer.start(context, testPaperItem);
    }

    @Override
    public int getBackgroundColorRes() {
        return R.color.colorPrimary;
    }

    @Override
    public int getIconRes() {
        return R.drawable.oval_blue;
    }

    @Override
    public int getTextColorRes() {
        return R.color.textColorBlack;
    }

    @Override
    public String getLabel() {
        return "未开始";
    }
}
