// Stand-in for QMUI's QMUIRoundButtonDrawable (see stubs/README.md for why QMUI is not linked):
// a rounded rectangle with a stroke whose fill colour can be set or cleared.
package com.qmuiteam.qmui.widget.roundwidget;

import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;

public class QMUIRoundButtonDrawable extends GradientDrawable {

    /** Fill colour; null leaves the inside transparent. */
    public void setBgData(@Nullable ColorStateList colors) {
        setColor(colors != null ? colors : ColorStateList.valueOf(0));
    }

    /**
     * Always rounds to half the shorter side, whereas QMUI does so only when its
     * radius-adjust-bounds flag is on.
     */
    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // 圆角取高度的一半，两端为半圆
        setCornerRadius(Math.min(bounds.width(), bounds.height()) / 2f);
    }
}
