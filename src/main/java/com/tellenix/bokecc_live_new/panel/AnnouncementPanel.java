/*
 * A portrait announcement panel that adds nothing of its own: its layout, close button, text
 * setter and animations all come from AnnouncementPopup.
 */
package com.tellenix.bokecc_live_new.panel;

import android.content.Context;

/**
 * 竖屏的公告面板，与横屏的公告弹窗相同
 */
public class AnnouncementPanel extends AnnouncementPopup {

    public AnnouncementPanel(Context context) {
        super(context);
    }
}
