/*
 * Gives a paper whose answer time ran out an empty label, a 0 background resource, the over icon
 * and light gray text. A tap does not open the paper directly: it shows an alert saying the
 * answers can no longer be submitted. Only the positive button opens review mode for the paper's
 * test id; cancel just closes the alert.
 */
package com.tellenix.func.testpaper.state;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.tellenix.bean.TestPaperItemBean;
import com.tellenix.business.topic.topicModePerformers.DailyTrainingReviewModePerformer;
import com.sytatia.escode.R;

/**
 * 结束
 */

public class TimeoutState implements TestPaperViewState {

    @Override
    public void onAction(final Context context, final TestPaperItemBean testPaperItem) {
        // The alert needs a context that can host a dialog window; context and testPaperItem are
        // final so the anonymous button listener can capture them.
        new AlertDialog.Builder(context)
                .setMessage("答题超时，无法继续提交")
                .setPositiveButton("查看", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DailyTrainingReviewModePerformer.start(context,testPaperItem.getTestId());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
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
        return R.drawable.join_state_over;
    }

    @Override
    public int getTextColorRes() {
        return R.color.colorLightGray;
    }
}
