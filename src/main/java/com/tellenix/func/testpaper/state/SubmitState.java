/*
 * Gives a paper awaiting submission the label 提交, a blue oval icon, a primary background and black
 * text. A tap starts daily-training test mode with the whole paper item, so the user goes back
 * into the test.
 */
package com.tellenix.func.testpaper.state;

import android.content.Context;

import com.tellenix.bean.TestPaperItemBean;
import com.tellenix.business.topic.topicModePerformers.DailyTrainingTestModePerformer;
import com.sytatia.escode.R;

/**
 * 提交
 */

public class SubmitState implements TestPaperViewState {
    @Override
    public void onAction(Context context, TestPaperItemBean testPaperItem) {
        DailyTrainingTestModePerformer.start(context,testPaperItem);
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
        return "提交";
    }
}
