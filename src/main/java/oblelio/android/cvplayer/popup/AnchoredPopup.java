/*
 * Shows a popup at the top centre of the anchor's window, 70 dp down, and ignores the call while
 * the popup is already showing.
 */
package oblelio.android.cvplayer.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import oblelio.android.cvplayer.util.DensityUtil;

public abstract class AnchoredPopup extends BasePopupWindow {

    public AnchoredPopup(Context context) {
        super(context);
    }

    public void show(View anchor) {
        if (isShowing()) return;
        showAtLocation(anchor, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, DensityUtil.dp2px(getContext(), 70));
    }
}
