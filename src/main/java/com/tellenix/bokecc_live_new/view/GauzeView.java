/*
 * Fades its background between transparent and a chosen color over 300 ms by animating the
 * backgroundColor property with an ArgbEvaluator. show and hide flip a visible flag, and a new
 * animation starts only when that flag actually changes, cancelling any animation still running.
 * Detaching from the window also cancels it.
 */
package com.tellenix.bokecc_live_new.view;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class GauzeView extends View {
    public static final String TAG = "GauzeView";
    private static final int ANIMATION_DURATION = 300;
    private int gauzeColor;
    private ObjectAnimator animator;

    public GauzeView(Context context) {
        super(context);
    }

    public GauzeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    public GauzeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGauzeColor(int gauzeColor) {
        this.gauzeColor = gauzeColor;
        // Resets the background to 0, which is fully transparent, without animating; the new color
        // is used by the next fade.
        setBackgroundColor(0);
    }

    boolean visible = false;
    private int showCount = 0;

    public synchronized void show() {
        showCount++;
        setVisible(true);
    }

    public synchronized void hide() {
        setVisible(false);
    }

    private void setVisible(boolean visible) {
        // Requesting the current state again does nothing, so repeated show calls don't restart
        // the fade.
        if (this.visible != visible) {
            this.visible = visible;
            if (animator != null) {
                animator.cancel();
            }
            if (visible) {
                // show fades from transparent to gauzeColor, and hide fades from gauzeColor to
                // transparent, even if a cancelled show had stopped partway.
                this.animator = ObjectAnimator.ofInt(this, "backgroundColor", 0, gauzeColor);
            } else {
                this.animator = ObjectAnimator.ofInt(this, "backgroundColor", this.gauzeColor, 0);
            }
            // ArgbEvaluator blends each color channel separately, instead of interpolating the
            // packed int as one number.
            animator.setEvaluator(new ArgbEvaluator());
            animator.setDuration(ANIMATION_DURATION);
            animator.start();
        }

    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animator from continuing to set the color on a view that has left the window.
        if (animator != null) {
            animator.cancel();
        }
    }
}
