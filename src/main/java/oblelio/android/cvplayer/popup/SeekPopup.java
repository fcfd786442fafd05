/*
 * Anchored popup that shows the seek time as "current/total" text. updateTime formats the position
 * and the duration with DensityUtil.formatTime. timeText is assigned in createContentView, which
 * the base constructor calls before this class's constructor body runs.
 */
package oblelio.android.cvplayer.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import oblelio.android.cvplayer.R;
import oblelio.android.cvplayer.util.DensityUtil;

public class SeekPopup extends AnchoredPopup {
    private TextView timeText;

    public SeekPopup(Context context) {
        super(context);
    }

    @Override
    protected View createContentView() {
        View view = View.inflate(getContext(), R.layout.cv_popup_window_seek_small, null);
        timeText = (TextView) view.findViewById(R.id.cc_tv_time);
        return view;
    }

    public void show(ViewGroup anchor) {
        super.show(anchor);
    }


    public void updateTime(long duration, long currentPosition, long lastDuration) {
        String currentTimeStr = DensityUtil.formatTime(currentPosition);
        String maxTimeStr = DensityUtil.formatTime(duration);
        // The label is rebuilt in full on each call, with the current position first and the
        // duration after the slash.
        timeText.setText(currentTimeStr + "/" + maxTimeStr);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
