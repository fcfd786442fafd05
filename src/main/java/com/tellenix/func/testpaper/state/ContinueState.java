/*
 * Gives a paper the "continue" look: the same blue oval, primary background and black text as the
 * competition state, but with the label 继续. A tap reopens daily-training test mode with the whole
 * paper item.
 */
package com.tellenix.func.testpaper.state;

import android.content.Context;

import com.tellenix.bean.TestPaperItemBean;
import com.tellenix.business.topic.topicModePerformers.DailyTrainingTestModePerformer;
import com.sytatia.escode.R;

/**
 * 继续
 */

public class ContinueState implements TestPaperViewState {

    @Override
    public void onAction(Context context, TestPaperItemBean testPaperItem) {
        DailyTrainingTestModePerformer.start(context,testPaperItem);
    }

    @Override
    public String getLabel() {
        return "继续";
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
}
