/*
 * A full-size overlay that fades its background between transparent and a chosen color. show and
 * hide are reference-counted: after show, show, hide the overlay stays, and only the hide that
 * brings the count to zero fades it out. Extra hides clamp the count at zero.
 */
package oblelio.android.cvplayer.view;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import oblelio.android.cvplayer.util.Logger;

public class GauzeView extends View {
    public static final String TAG = "GauzeView";

    public GauzeView(Context context) {
        super(context);
    }

    public GauzeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GauzeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    private int gauzeColor;

    public void setGauzeColor(int gauzeColor) {
        this.gauzeColor = gauzeColor;
        // The color is only used by the next fade. The background is reset to transparent here
        // without changing the visible flag.
        this.setBackgroundColor(Color.TRANSPARENT);

    }

    boolean visible = false;

    private int showCount = 0;

    public synchronized void show() {
        showCount++;
        setVisible(true);
        Logger.log(TAG, "show");

    }

    public synchronized void hide() {
        showCount--;
        if (showCount < 0) {
            showCount = 0;
        }
        if (showCount == 0) {
            setVisible(false);
        }
        Logger.log(TAG, "hide");

    }


    private static final int ANIMATION_DURATION = 300;
    private ObjectAnimator animator;

    private void setVisible(boolean visible) {
        // Repeated calls with the same state start no new animation.
        if (this.visible != visible) {
            this.visible = visible;
            if (animator != null) {
                // Cancelling the running fade stops it from overwriting the background while the
                // reverse fade runs.
                animator.cancel();
            }
            if (visible) {
                animator = ObjectAnimator.ofInt(this, "backgroundColor", Color.TRANSPARENT, gauzeColor);
            } else {
                animator = ObjectAnimator.ofInt(this, "backgroundColor", gauzeColor, Color.TRANSPARENT);
            }
            // ArgbEvaluator blends each color channel separately; plain int interpolation would
            // pass through unrelated colors.
            animator.setEvaluator(new ArgbEvaluator());
            animator.setDuration(ANIMATION_DURATION);
            animator.start();

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }
}
