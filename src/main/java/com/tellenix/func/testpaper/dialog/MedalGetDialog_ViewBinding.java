/*
 * Wires the views of a MedalGetDialog's inflated layout into its fields and routes taps on the
 * close text to its onclick(). The constructor looks up each id and fails at once if a view is
 * missing or has the wrong type. unbind() clears those fields and the listener, and it may run
 * only once.
 */
package com.tellenix.func.testpaper.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytatia.escode.R;

public class MedalGetDialog_ViewBinding implements Unbinder {
    private MedalGetDialog target;

    /**
     * Kept so unbind() can detach the click listener from the same view it was attached to.
     */
    private View closeView;

    @UiThread
    public MedalGetDialog_ViewBinding(final MedalGetDialog target, View source) {
        this.target = target;


        target.mIvGotoWall = Utils.findRequiredViewAsType(source, R.id.iv_goto_wall, "field 'mIvGotoWall'", ImageView.class);
        View view = Utils.findRequiredView(source, R.id.tv_close, "field 'mTvClose' and method 'onclick'");
        target.mTvClose = Utils.castView(view, R.id.tv_close, "field 'mTvClose'", TextView.class);
        closeView = view;
        // ButterKnife's debouncing listener suppresses rapid repeat taps, so a quick double tap
        // does not run onclick() twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onclick();
            }
        });
        target.mTvMedalGetCount = Utils.findRequiredViewAsType(source, R.id.tv_medal_getCount, "field 'mTvMedalGetCount'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MedalGetDialog target = this.target;
        // Nulling target before clearing makes a second unbind() throw instead of silently
        // clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvGotoWall = null;
        target.mTvClose = null;
        target.mTvMedalGetCount = null;


        closeView.setOnClickListener(null);
        closeView = null;
    }
}
