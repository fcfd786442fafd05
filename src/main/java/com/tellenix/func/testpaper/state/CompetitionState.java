/*
 * Gives a paper in the competition state its row look and tap action: a blue oval icon, a
 * primary-colour background, black text and the label 参赛. A tap starts daily-training test mode
 * with the whole paper item.
 */
package com.tellenix.func.testpaper.state;

import android.content.Context;

import com.tellenix.bean.TestPaperItemBean;
import com.tellenix.business.topic.topicModePerformers.DailyTrainingTestModePerformer;
import com.sytatia.escode.R;

/**
 * 参赛
 */

public class CompetitionState implements TestPaperViewState {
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
        return "参赛";
    }
}
