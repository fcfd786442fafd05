/*
 * Shows a full-screen image over a translucent dark background in a focusable popup. show sets the
 * image and centers the popup in the anchor's window, and tapping the image dismisses it.
 */
package com.tellenix.ui.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.DrawableRes;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

/**
 * 盖满屏幕的引导图，点击后关闭.
 */
public class GuidePopupWindow extends PopupWindow {

    private final ImageView imageView;

    public GuidePopupWindow(Activity activity) {
        super(new ImageView(activity), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        imageView = (ImageView) getContentView();
        // FIT_XY stretches the image to fill the popup, ignoring its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setBackgroundDrawable(new ColorDrawable(0x99000000));
    }

    public void show(View anchor, @DrawableRes int guideImg) {
        imageView.setImageResource(guideImg);
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }
}
