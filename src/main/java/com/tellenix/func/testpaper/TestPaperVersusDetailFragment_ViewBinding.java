/*
 * Wires TestPaperVersusDetailFragment's fields to views in its layout and routes close clicks to
 * onViewClicked. The constructor performs all the lookups at once. unbind releases them, and the
 * binding can be unbound only once.
 */
package com.tellenix.func.testpaper;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytatia.escode.R;
import com.tellenix.ui.view.CircleImageView;

public class TestPaperVersusDetailFragment_ViewBinding implements Unbinder {
    private TestPaperVersusDetailFragment target;

    /**
     * Kept so unbind can remove the click listener set on it.
     */
    private View closeView;

    @UiThread
    public TestPaperVersusDetailFragment_ViewBinding(final TestPaperVersusDetailFragment target, View source) {
        this.target = target;

        // Every lookup is required, so the layout must contain each of these ids with a matching
        // view type.
        target.mContainer = Utils.findRequiredViewAsType(source, R.id.ll_pk_container, "field 'mContainer'", LinearLayout.class);
        View view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
        target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
        closeView = view;
        // The debouncing listener ignores rapid repeat clicks, so a double tap calls onViewClicked
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked();
            }
        });
        target.ivSelfIcon = Utils.findRequiredViewAsType(source, R.id.iv_self_icon, "field 'ivSelfIcon'", CircleImageView.class);
        target.tvSelf = Utils.findRequiredViewAsType(source, R.id.tv_self, "field 'tvSelf'", TextView.class);
        target.ivChallenger = Utils.findRequiredViewAsType(source, R.id.iv_challeger_icon, "field 'ivChallenger'", CircleImageView.class);
        target.tvChallenger = Utils.findRequiredViewAsType(source, R.id.tv_challenger, "field 'tvChallenger'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TestPaperVersusDetailFragment target = this.target;
        // A second unbind fails here because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the fragment drop its views once they are destroyed.
        target.mContainer = null;
        target.ivClose = null;
        target.ivSelfIcon = null;
        target.tvSelf = null;
        target.ivChallenger = null;
        target.tvChallenger = null;

        // Removing the listener stops the close view from still pointing at the fragment.
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
