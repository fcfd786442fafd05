/*
 * App-wide pull-to-refresh view that adds nothing to the support SwipeRefreshLayout. The
 * one-argument constructor passes a null attribute set, so views created in code and views
 * inflated from XML share one constructor path.
 */
package com.tellenix.contract.widget.swipe_refresh;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * 应用统一的下拉刷新.
 */
public class ESSwipeRefreshLayout extends SwipeRefreshLayout {

    public ESSwipeRefreshLayout(@NonNull Context context) {
        this(context, null);
    }

    public ESSwipeRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
