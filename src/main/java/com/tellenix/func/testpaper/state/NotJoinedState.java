/*
 * Gives a paper the user never joined an empty label, a 0 background resource, the not-joined icon
 * and black text. A tap opens daily-training review mode with only the test id, in the same way as
 * for a completed paper.
 */
package com.tellenix.func.testpaper.state;

import android.content.Context;

import com.tellenix.bean.TestPaperItemBean;
import com.tellenix.business.topic.topicModePerformers.DailyTrainingReviewModePerformer;
import com.sytatia.escode.R;

/**
 * 未参赛
 */

public class NotJoinedState implements TestPaperViewState {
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
        return R.drawable.join_state_no;
    }

    @Override
    public int getTextColorRes() {
        return R.color.textColorBlack;
    }
}
