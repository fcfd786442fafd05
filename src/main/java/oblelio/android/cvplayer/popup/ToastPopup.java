/*
 * Shows a message at the top centre of the anchor's window, 70 dp down, and closes it 3000 ms
 * later. Each showMessage call sets the text and restarts the timer, so a new message extends how
 * long the popup stays up.
 */
package oblelio.android.cvplayer.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import oblelio.android.cvplayer.R;
import oblelio.android.cvplayer.util.DensityUtil;

public final class ToastPopup extends AnchoredPopup {
    private TextView messageText;

    public ToastPopup(Context context) {
        super(context);
    }

    @Override
    protected View createContentView() {
        View view = View.inflate(getContext(), R.layout.cv_popup_window_toast, null);
        messageText = (TextView) view.findViewById(R.id.cv_toast_message);
        // Set while the base constructor is still running, which overrides the 100 ms default for
        // this popup.
        setDismissDelay(3000);//消失时间
        return view;
    }


    public void showMessage(String message, ViewGroup anchor) {
        messageText.setText(message);
        showAtLocation(anchor, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, DensityUtil.dp2px(getContext(), 70));
        restartDismissTimer();
    }

}
