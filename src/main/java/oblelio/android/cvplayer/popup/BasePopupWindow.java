/*
 * Base for small popups that can close themselves after a delay. The constructor calls the
 * abstract createContentView, so subclass fields assigned there are set before the subclass
 * constructor body runs. Any subclass field initializers would run afterwards and overwrite them.
 * restartDismissTimer schedules WHAT_DISMISS on DismissHandler, and dismiss clears any pending
 * timer.
 */
package oblelio.android.cvplayer.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;

public abstract class BasePopupWindow extends PopupWindow {
    private DismissHandler dismissHandler;
    private Context context;
    static final int WHAT_DISMISS = 0;

    public static final int DEFAULT_DISMISS_DELAY = 100;
    /**
     * In milliseconds, because it is passed to sendEmptyMessageDelayed.
     */
    private int dismissDelay = DEFAULT_DISMISS_DELAY;

    public int getDismissDelay() {
        return dismissDelay;
    }

    public BasePopupWindow setDismissDelay(int dismissDelay) {
        this.dismissDelay = dismissDelay;
        return this;
    }

    public BasePopupWindow(Context context) {
        super(context);
        this.context = context;
        // Handler() binds to the current thread's Looper, so the popup must be built on a thread
        // that has one, normally the main thread.
        dismissHandler = new DismissHandler(this);
        setContentView(createContentView());

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        //点击外部自动消失
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public Context getContext() {
        return context;
    }

    protected abstract View createContentView();

    public void restartDismissTimer() {
        // Removing first keeps a single pending dismissal, so repeated calls push the deadline out
        // instead of stacking timers.
        dismissHandler.removeMessages(WHAT_DISMISS);
        dismissHandler.sendEmptyMessageDelayed(WHAT_DISMISS, dismissDelay);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing after super.dismiss drops a pending timer, so it cannot fire on a popup that is
        // already dismissed.
        dismissHandler.removeCallbacksAndMessages(null);
    }

    private static class DismissHandler extends Handler {
        /**
         * A weak reference, so a pending timer does not keep a discarded popup alive; a popup that
         * has been collected is simply skipped.
         */
        private WeakReference<BasePopupWindow> popupRef;

        public DismissHandler(BasePopupWindow popup) {
            this.popupRef = new WeakReference<>(popup);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == WHAT_DISMISS) {
                BasePopupWindow popup = popupRef.get();
                if (popup != null) {
                    // When the context is an Activity that is finishing, the timed dismissal is
                    // skipped.
                    if (popup.context instanceof Activity) {
                        if (!((Activity) popup.context).isFinishing())
                            popup.dismiss();
                    } else {
                        popup.dismiss();
                    }
                }
            }
        }
    }

}
