/*
 * Builds matching enter and exit animations for popups. Each is an AnimationSet of a vertical
 * slide and a fade lasting DURATION milliseconds.
 */
package com.tellenix.bokecc_live_new.base;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * 弹窗的进出动画：从下方滑入并淡入，滑出并淡出.
 */
public class PopupAnimations {
    public static final long DURATION = 200;

    public static Animation createInAnimation() {
        return create(1f, 0f, 0f, 1f);
    }

    public static Animation createOutAnimation() {
        return create(0f, 1f, 1f, 0f);
    }

    private static Animation create(float fromY, float toY, float fromAlpha, float toAlpha) {
        AnimationSet set = new AnimationSet(true);
        // Y values are fractions of the view's own height, so 1 means one full height below its
        // place. Entering moves from there up to 0.
        set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY));
        set.addAnimation(new AlphaAnimation(fromAlpha, toAlpha));
        set.setDuration(DURATION);
        // fillAfter keeps the final frame, so an exiting view stays transparent and off its place
        // until the window actually closes.
        set.setFillAfter(true);
        return set;
    }
}
