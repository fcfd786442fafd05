/*
 * Binds the share text, close button, reward image and congratulation text of a
 * MedalRewardDialog's layout to its fields, failing at construction if any id is absent or has the
 * wrong view type. Taps on the close button are forwarded to the dialog's onclick(), which runs
 * the closing spin. unbind() nulls the fields and removes the listener, and it throws if called
 * again after the first time.
 */
package com.tellenix.func.testpaper.dialog;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytatia.escode.R;

public class MedalRewardDialog_ViewBinding implements Unbinder {
    private MedalRewardDialog target;

    private View closeView;

    @UiThread
    public MedalRewardDialog_ViewBinding(final MedalRewardDialog target, View source) {
        this.target = target;


        target.mTvShare = Utils.findRequiredViewAsType(source, R.id.tv_share, "field 'mTvShare'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.ib_close_dialog, "field 'mIbCloseDialog' and method 'onclick'");
        // A single lookup serves as both the field and the click target, so the button stored in
        // mIbCloseDialog is the same view that receives the listener.
        target.mIbCloseDialog = Utils.castView(view, R.id.ib_close_dialog, "field 'mIbCloseDialog'", ImageButton.class);
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onclick();
            }
        });
        target.mIvReward = Utils.findRequiredViewAsType(source, R.id.iv_reward, "field 'mIvReward'", ImageView.class);
        target.mTvCongratulate = Utils.findRequiredViewAsType(source, R.id.tv_congratulate, "field 'mTvCongratulate'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MedalRewardDialog target = this.target;
        // Guards against a second unbind: the bindings can be cleared only once per binding
        // object.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvShare = null;
        target.mIbCloseDialog = null;
        target.mIvReward = null;
        target.mTvCongratulate = null;


        // Removing the listener stops a late tap from calling onclick() on a dialog whose view
        // fields are already null.
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
