/*
 * A popup that shows one announcement text with a close button. BasePopup drives it through the
 * overridden hooks: getLayoutId supplies the layout, initViews looks up the views, and the two
 * animation methods come from PopupAnimations. setAnnouncement only works after initViews has run.
 */
package com.tellenix.bokecc_live_new.panel;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.tellenix.bokecc_live_new.R;
import com.tellenix.bokecc_live_new.base.BasePopup;
import com.tellenix.bokecc_live_new.base.PopupAnimations;

/**
 * 公告弹窗
 */
public class AnnouncementPopup extends BasePopup {
    private TextView announcementView;

    public AnnouncementPopup(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        // Kept in a field because setAnnouncement writes to it later; it is only assigned here, so
        // setting text before the views exist throws NullPointerException.
        announcementView = (TextView) findView(R.id.live_announcement_text);
        // The close button just dismisses, which plays the out animation.
        findView(R.id.live_announcement_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setAnnouncement(String announcement) {
        announcementView.setText(announcement);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_announcement;
    }

    @Override
    protected Animation getInAnimation() {
        return PopupAnimations.createInAnimation();
    }

    @Override
    protected Animation getOutAnimation() {
        return PopupAnimations.createOutAnimation();
    }
}
