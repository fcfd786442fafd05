/*
 * An image button that tints its drawable with the theme's colorPrimary while pressed and removes
 * the tint on release. Each constructor resolves the color once.
 */
package oblelio.android.cvplayer.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.util.TypedValue;

import oblelio.android.cvplayer.R;

public class CVPressImageButton extends AppCompatImageButton {
    public CVPressImageButton(Context context) {
        super(context);
        resolveThemeColor();
    }

    public CVPressImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        resolveThemeColor();
    }

    public CVPressImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        resolveThemeColor();
    }

    private void resolveThemeColor() {
        TypedValue outValue = new TypedValue();
        this.getContext().getTheme().resolveAttribute(R.attr.colorPrimary, outValue, true);
        if (outValue.data != 0) {
            this.pressColor = outValue.data;
        }
    }


    /**
     * This initializer runs right after the superclass constructor returns and before
     * resolveThemeColor, so the resolved color is not overwritten by the 0.
     */
    private int pressColor = 0;

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (pressed) {
            Drawable drawable = getDrawable();
            if (drawable != null) {
                // mutate gives this view its own drawable state, so the filter does not tint other
                // users of the same resource drawable. MULTIPLY scales each icon channel by the
                // press color.
                drawable.mutate().setColorFilter(pressColor, PorterDuff.Mode.MULTIPLY);
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            Drawable drawable = getDrawable();
            if (drawable != null) {
                //设置原色
                drawable.mutate().clearColorFilter();
                ViewCompat.postInvalidateOnAnimation(this);

            }
        }

    }
}
