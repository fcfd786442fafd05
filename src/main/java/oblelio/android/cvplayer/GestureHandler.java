/*
 * Wraps GestureDetector so the processor that receives its callbacks is also told when a touch
 * sequence ends, whatever the detector made of it.
 */
package oblelio.android.cvplayer;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * GestureDetector 之外把抬起与取消交给手势处理器，以结束拖动、亮度与音量.
 */
final class GestureHandler extends GestureDetector {
    private final CVGestureProcessor processor;

    GestureHandler(Context context, CVGestureProcessor processor) {
        super(context, processor);
        this.processor = processor;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        // Runs after the detector has seen the event. The detector's return value is passed
        // through unchanged.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            processor.onGestureEnd();
        }
        return handled;
    }
}
