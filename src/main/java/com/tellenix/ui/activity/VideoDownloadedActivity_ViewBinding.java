/*
 * Looks up the free-space TextView and the Toolbar of a VideoDownloadedActivity by id and stores
 * them in its fields; unbind sets both back to null, and a second unbind throws
 * IllegalStateException.
 */
package com.tellenix.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytatia.escode.R;

public class VideoDownloadedActivity_ViewBinding implements Unbinder {
    private VideoDownloadedActivity target;

    @UiThread
    public VideoDownloadedActivity_ViewBinding(VideoDownloadedActivity target) {
        // Binds against the window's decor view, so the layout must already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VideoDownloadedActivity_ViewBinding(VideoDownloadedActivity target, View source) {
        this.target = target;

        target.mTvFreeSpace = Utils.findRequiredViewAsType(source, R.id.tv_free_space, "field 'mTvFreeSpace'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoDownloadedActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is released before the fields are cleared, so a repeated call fails the check
        // above.
        this.target = null;

        target.mTvFreeSpace = null;
        target.toolbar = null;
    }
}
