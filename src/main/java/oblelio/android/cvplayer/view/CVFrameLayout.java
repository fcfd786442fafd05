/*
 * A FrameLayout that passes each touch event it dispatches to an optional listener before normal
 * dispatch, without changing the dispatch result.
 */
package oblelio.android.cvplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class CVFrameLayout extends FrameLayout implements TouchDispatchable {
    public CVFrameLayout(Context context) {
        super(context);
    }

    public CVFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CVFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private TouchEventListener touchListener;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchListener != null) {
            // Called for every event that reaches this layout, including ones a child later
            // consumes.
            touchListener.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setOnDispatchTouchEvent(TouchEventListener touchListener) {
        this.touchListener = touchListener;
        // An empty click listener makes the layout clickable, so it takes the gesture when no
        // child consumes ACTION_DOWN and keeps receiving the later move and up events.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }
}
