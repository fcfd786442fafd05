/*
 * A portrait evaluation panel that reuses EvaluatePopup and only renames its listener and info
 * setter.
 */
package com.tellenix.bokecc_live_new.panel;

import android.content.Context;

/**
 * 竖屏的评价面板，与横屏的评价弹窗相同
 */
public class EvaluatePanel extends EvaluatePopup {

    public interface EvaluateListener {
        void onEvaluate(int score);
    }

    public EvaluatePanel(Context context) {
        super(context);
    }

    public void setEvaluateListener(final EvaluateListener listener) {
        // Wraps the listener so a score from 1 to 3 reaches it; a null listener fails on the first
        // choice.
        setOnEvaluateListener(new OnEvaluateListener() {
            @Override
            public void onEvaluate(int score) {
                listener.onEvaluate(score);
            }
        });
    }

    public void setEvaluation(String teacherIconUrl, String teacherName) {
        setEvaluateInfo(teacherIconUrl, teacherName);
    }
}
