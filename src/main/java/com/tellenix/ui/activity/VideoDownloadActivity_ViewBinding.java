/*
 * Wires the views of a VideoDownloadActivity layout into the activity's fields and later clears
 * them. The two-argument constructor finds each required view by id under a given root and stores
 * it, cast to the expected type, on the target. unbind releases the target and sets those same
 * fields to null, and it may run only once per binding.
 */
package com.tellenix.ui.activity;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellenix.ui.view.DownloadPagerIndicator;
import com.sytatia.escode.R;

public class VideoDownloadActivity_ViewBinding implements Unbinder {
    private VideoDownloadActivity target;

    @UiThread
    public VideoDownloadActivity_ViewBinding(VideoDownloadActivity target) {
        // Uses the window's decor view as the root, so the content view must already be set or the
        // required lookups throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VideoDownloadActivity_ViewBinding(VideoDownloadActivity target, View source) {
        this.target = target;

        target.mToobar = Utils.findRequiredViewAsType(source, R.id.mToobar, "field 'mToobar'", Toolbar.class);
        target.mTvFreeSpace = Utils.findRequiredViewAsType(source, R.id.tv_free_space, "field 'mTvFreeSpace'", TextView.class);
        target.mRlFreeSpace = Utils.findRequiredViewAsType(source, R.id.rl_free_space, "field 'mRlFreeSpace'", RelativeLayout.class);
        target.mViewpagerDownload = Utils.findRequiredViewAsType(source, R.id.viewpager_download, "field 'mViewpagerDownload'", ViewPager.class);
        target.pagerIndicator = Utils.findRequiredViewAsType(source, R.id.tp_indicator, "field 'pagerIndicator'", DownloadPagerIndicator.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoDownloadActivity target = this.target;
        // A second unbind call is an error, since the target reference was already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToobar = null;
        target.mTvFreeSpace = null;
        target.mRlFreeSpace = null;
        target.mViewpagerDownload = null;
        target.pagerIndicator = null;
    }
}
