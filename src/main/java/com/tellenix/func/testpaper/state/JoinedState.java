/*
 * Gives a paper the user has completed an empty label, a 0 background resource (not a valid
 * resource id), the joined icon and light gray text. A tap opens daily-training review mode,
 * passing only the paper's test id.
 */
package com.tellenix.func.testpaper.state;

import android.content.Context;

import com.tellenix.bean.TestPaperItemBean;
import com.tellenix.business.topic.topicModePerformers.DailyTrainingReviewModePerformer;
import com.sytatia.escode.R;

/**
 * 已完成参赛作业
 */

public class JoinedState implements TestPaperViewState {

    @Override
    public void onAction(Context context, TestPaperItemBean testPaperItem) {
        DailyTrainingReviewModePerformer.start(context,testPaperItem.getTestId());
    }

    @Override
    public String getLabel() {
        return "";
    }

    @Override
    public int getBackgroundColorRes() {
        return 0;
    }

    @Override
    public int getIconRes() {
        return R.drawable.join_state_join;
    }

    @Override
    public int getTextColorRes() {
        return R.color.TextColorLightGray;
    }
}
