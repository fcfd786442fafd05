/*
 * A TabLayout subclass with only the two standard constructors; all tab behavior comes from
 * TabLayout itself.
 */
package com.tellenix.ui.view;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

/**
 * 下载管理页的页签（已下载 / 下载中），由页面接到 ViewPager 上.
 */
public class DownloadPagerIndicator extends TabLayout {

    public DownloadPagerIndicator(Context context) {
        super(context);
    }

    public DownloadPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
