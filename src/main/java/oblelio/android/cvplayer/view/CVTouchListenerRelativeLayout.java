/*
 * Sorts each touch event that reaches this layout by its raw screen position and reports it to a
 * TouchListener before normal dispatch. Descendants tagged with the cv_unable_OnTouch string mark
 * blocked rectangles, which are rebuilt on every layout pass. A touch inside a blocked rectangle
 * goes to onUnableAreaTouch. Any other touch goes to onAreaTouch if it lies inside the inset
 * bounds, or if no insets are set. A touch in the inset margin is not reported.
 */
package oblelio.android.cvplayer.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.HashSet;
import java.util.Set;

import oblelio.android.cvplayer.R;

public class CVTouchListenerRelativeLayout extends RelativeLayout {
    public CVTouchListenerRelativeLayout(Context context) {
        super(context);
        setupClickConsumer();
    }

    public CVTouchListenerRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupClickConsumer();
    }

    public CVTouchListenerRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupClickConsumer();
    }

    private TouchListener touchListener;

    public interface TouchListener {
        void onUnableAreaTouch(MotionEvent event);

        void onAreaTouch(MotionEvent event);
    }


    public CVTouchListenerRelativeLayout setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
        return this;
    }

    private Rect innerBounds;

    private int[] insets;

    /**
     * The values are pixels in from the left, top, right and bottom edges. They take effect only
     * at the next size change, so set them before the layout is sized.
     */
    public void setInsets(int left, int top, int right, int bottom) {
        this.insets = new int[]{left, top, right, bottom};
    }


    private void setupClickConsumer() {
        // An empty click listener makes the layout clickable, so it keeps the whole gesture when
        // no child consumes ACTION_DOWN.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Without insets, innerBounds stays null, and notifyTouch treats null as covering the
        // whole layout.
        if (this.insets == null) {
            return;
        }
        int[] location = new int[2];
        this.getLocationOnScreen(location);

        // The rectangle is in screen coordinates to match getRawX and getRawY. Example: a 1080x600
        // layout at screen position (0,100) with insets 0,50,0,50 gives Rect(0,150,1080,650).
        innerBounds = new Rect(
                location[0] + insets[0],
                location[1] + insets[1],
                location[0] + w - insets[2],
                location[1] + h - insets[3]
        );

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        notifyTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    private void notifyTouch(MotionEvent ev) {
        if (touchListener != null) {
            // The blocked-area check comes first, so a blocked rectangle inside innerBounds still
            // reports onUnableAreaTouch.
            if (isInUnableTouchArea(ev.getRawX(), ev.getRawY())) {
                touchListener.onUnableAreaTouch(ev);
            } else if (innerBounds == null || innerBounds.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                touchListener.onAreaTouch(ev);
            }
        }
    }


    private final Set<Rect> unableTouchRects = new HashSet<>();

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The set is cleared first so that rectangles of moved or removed views do not linger.
        // Rect compares by coordinates, so identical rectangles collapse into one entry.
        unableTouchRects.clear();
        collectUnableTouchRects(this);
    }

    private void collectUnableTouchRects(ViewGroup parent) {
        if (parent != null) {

            for (int i = 0; i < parent.getChildCount(); i++) {
                View childAt = parent.getChildAt(i);
                Object tag = childAt.getTag();
                // Only children with a String tag are collected. Every ViewGroup is searched, so
                // tagged views inside untagged groups are collected too.
                if (tag != null && tag instanceof String) {
                    if (TextUtils.equals((String) tag, getResources().getString(R.string.cv_unable_OnTouch))) {
                        int[] locations = new int[2];
                        childAt.getLocationOnScreen(locations);
                        // The rectangle spans the child's screen position plus its measured size.
                        // Its right and bottom edges are excluded by contains.
                        Rect rect = new Rect(locations[0], locations[1],
                                locations[0] + childAt.getMeasuredWidth(), locations[1] + childAt.getMeasuredHeight());
                        unableTouchRects.add(rect);
                    }
                }
                if (childAt instanceof ViewGroup) {
                    collectUnableTouchRects(((ViewGroup) childAt));
                }
            }
        }
    }

    protected boolean isInUnableTouchArea(float x, float y) {
        if (unableTouchRects.isEmpty()) {
            return false;
        }

        for (Rect rect : unableTouchRects) {
            // Raw coordinates are rounded to the nearest pixel. For example, x 99.6 becomes 100,
            // so it counts as inside a rectangle whose left edge is 100.
            if (rect.contains(Math.round(x), Math.round(y))) {
                return true;
            }
        }
        return false;
    }
}
