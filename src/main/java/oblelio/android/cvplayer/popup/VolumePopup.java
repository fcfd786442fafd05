/*
 * Volume indicator: an anchored popup built from the same small layout as the brightness popup,
 * but with the volume icon, and a progress bar that callers set through setProgress. The views are
 * found in createContentView, which the base constructor calls, so setProgress works as soon as
 * construction returns.
 */
package oblelio.android.cvplayer.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import oblelio.android.cvplayer.R;

public class VolumePopup extends AnchoredPopup {
    private ImageView icon;
    private ProgressBar progressBar;

    public VolumePopup(Context context) {
        super(context);
    }

    @Override
    protected View createContentView() {
        View view = View.inflate(getContext(), R.layout.cv_popup_window_center_small, null);
        icon = (ImageView) view.findViewById(R.id.duration_image_tip);
        icon.setImageResource(R.drawable.cc_ic_volume);
        progressBar = (ProgressBar) view.findViewById(R.id.duration_progressbar);
        // Keeps the 100 ms default, and the timer runs only when a caller invokes
        // restartDismissTimer.
        setDismissDelay(DEFAULT_DISMISS_DELAY);
        return view;
    }

    public void show(ViewGroup anchor) {
        super.show(anchor);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
