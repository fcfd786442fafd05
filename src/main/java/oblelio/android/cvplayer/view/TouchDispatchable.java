/*
 * Contract for layouts that pass the touch events they dispatch to a registered listener.
 */
package oblelio.android.cvplayer.view;

import android.view.MotionEvent;

public interface TouchDispatchable {
    void setOnDispatchTouchEvent(TouchEventListener touchListener);

    interface TouchEventListener {
        void onTouchEvent(MotionEvent ev);
    }
}
