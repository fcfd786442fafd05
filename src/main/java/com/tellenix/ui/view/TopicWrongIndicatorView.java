/*
 * Text label for a wrong-answer entry's status: STATUS_HANDLED shows the mastered text in green,
 * and any other value, including unknown ones, shows the not-mastered text in red.
 */
package com.tellenix.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.tellenix.bean.db.TopicWrongBean;

/**
 * 错题本中题目的状态：已掌握或未掌握.
 */
public class TopicWrongIndicatorView extends AppCompatTextView {

    public TopicWrongIndicatorView(Context context) {
        super(context);
    }

    public TopicWrongIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWrongStatus(int wrongStatus) {
        boolean handled = wrongStatus == TopicWrongBean.STATUS_HANDLED;
        setText(handled ? "已掌握" : "未掌握");
        setTextColor(handled ? Color.parseColor("#2E7D32") : Color.parseColor("#E53935"));
    }
}
