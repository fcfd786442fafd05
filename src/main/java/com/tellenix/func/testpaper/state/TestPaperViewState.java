/*
 * One look and click behaviour of a daily test list entry; each implementation supplies its label,
 * colours, icon and tap action.
 */
package com.tellenix.func.testpaper.state;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;

import com.tellenix.bean.TestPaperItemBean;

/**
 * 每日一考条目在列表上的状态：文字、样式与点击后的动作
 */
public interface TestPaperViewState {

    void onAction(Context context, TestPaperItemBean testPaperItem);

    String getLabel();

    @ColorRes
    int getBackgroundColorRes();

    @DrawableRes
    int getIconRes();

    @ColorRes
    int getTextColorRes();
}
