/*
 * A dialog showing a power-up run's result, with buttons for wrong questions, restart and close.
 * The constructor sets up the content and one click listener shared by the three buttons, so
 * setScoreInfo and the listener can be set before show. Every click goes to the optional listener
 * by button ID, then dismisses.
 */
package com.tellenix.business.topic.topicModePerformers;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sytatia.escode.R;
import com.tellenix.util.DateFormatUtil;

/**
 * 冲刺交卷后的成绩：得分、答对题数、正确率、用时与是否已上传；点任一按钮后关闭.
 */
public class PowerUpScoreDialog extends Dialog {

    private OnButtonClickListener onButtonClickListener;

    public PowerUpScoreDialog(@NonNull Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The content is set here, so setScoreInfo works before show.
        setContentView(R.layout.dialog_powerup_score);
        // Touching outside doesn't close it; only the buttons, or the back key, do.
        setCanceledOnTouchOutside(false);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonClickListener != null) {
                    if (v.getId() == R.id.btn_wrong_questions) {
                        onButtonClickListener.onWrongQuestionsClick(v);
                    } else if (v.getId() == R.id.btn_restart) {
                        onButtonClickListener.onRestartClick(v);
                    } else {
                        onButtonClickListener.onCloseClick(v);
                    }
                }
                // Dismisses even with no listener set.
                dismiss();
            }
        };
        findViewById(R.id.btn_wrong_questions).setOnClickListener(clickListener);
        findViewById(R.id.btn_restart).setOnClickListener(clickListener);
        findViewById(R.id.btn_close).setOnClickListener(clickListener);
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    /**
     * Each value is put into its string resource; elapsed milliseconds are formatted by
     * DateFormatUtil, and uploaded picks one of two fixed texts.
     */
    public void setScoreInfo(float score, int correctCount, int correctRate, long elapsedMillis, boolean uploaded) {
        Context context = getContext();
        ((TextView) findViewById(R.id.tv_score)).setText(context.getString(R.string.powerup_score, score));
        ((TextView) findViewById(R.id.tv_correct_count)).setText(context.getString(R.string.powerup_correct_count, correctCount));
        ((TextView) findViewById(R.id.tv_correct_rate)).setText(context.getString(R.string.powerup_correct_rate, correctRate));
        ((TextView) findViewById(R.id.tv_elapsed)).setText(context.getString(R.string.powerup_elapsed, DateFormatUtil.formatDuration(elapsedMillis)));
        ((TextView) findViewById(R.id.tv_upload_state)).setText(uploaded ? R.string.powerup_uploaded : R.string.powerup_not_uploaded);
    }

    public interface OnButtonClickListener {
        void onWrongQuestionsClick(View v);

        void onRestartClick(View v);

        void onCloseClick(View v);
    }
}
