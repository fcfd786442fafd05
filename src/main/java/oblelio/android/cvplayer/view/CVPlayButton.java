/*
 * A pressable image button whose icon and click callback follow a ClickAction. Setting the action
 * swaps the drawable, and each click reports the action that is current at click time.
 */
package oblelio.android.cvplayer.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import oblelio.android.cvplayer.R;

public class CVPlayButton extends CVPressImageButton {
    public CVPlayButton(Context context) {
        super(context);
    }

    public CVPlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CVPlayButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public interface ButtonClickListener {
        void onActionClick(ClickAction clickAction);
    }

    private ClickAction clickAction;

    public void setClickAction(ClickAction clickAction) {
        this.clickAction = clickAction;
        // The action must not be null, because the switch in getIconDrawable dereferences it.
        setImageDrawable(getIconDrawable(getResources(), clickAction));
    }

    public ClickAction getClickAction() {
        return clickAction;
    }

    public void setButtonClickListener(final ButtonClickListener listener) {
        // The clickAction field is read when the click happens, not when the listener is
        // registered, so later setClickAction calls change what the listener receives. A null
        // listener still leaves the button clickable but silent.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onActionClick(clickAction);
                }
            }
        });
    }


    public static Drawable getIconDrawable(Resources resources, ClickAction clickAction) {

        Drawable drawable;
        // PAUSE maps to the pause icon, RETRY and RESTART share the restart icon, and START falls
        // to the default play icon.
        switch (clickAction) {
            case PAUSE:
                drawable = resources.getDrawable(R.drawable.cv_ic_pause_small);
                break;
            case RETRY:
            case RESTART:
                drawable = resources.getDrawable(R.drawable.cv_ic_play_restart);
                break;
            default:
                drawable = resources.getDrawable(R.drawable.cv_ic_play_small);
        }
        return drawable;
    }

    public enum ClickAction {
        RESTART, START, PAUSE, RETRY
    }

}
