/*
 * Shows the current time as hour and two-digit minutes, refreshed every 30 seconds while the view
 * is attached to a window. Attaching builds a runnable that updates the text and reposts itself.
 * Detaching sets a flag, so the next pending run returns without reposting and the loop ends.
 */
package oblelio.android.cvplayer.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.format.DateFormat;
import android.util.AttributeSet;

public final class CVClock extends AppCompatTextView {
    private static final String TIME_FORMAT = "k:mm";
    private boolean detached = false;

    private Runnable tickRunnable;

    public CVClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CVClock(Context context) {
        this(context, null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
        tickRunnable = new Runnable() {
            @Override
            public void run() {
                if (detached) {
                    return;
                }
                CVClock.this.setText(DateFormat.format(TIME_FORMAT, System.currentTimeMillis()));
                CVClock.this.invalidate();
                postDelayed(tickRunnable, 30000);
            }
        };
        // Runs once at once so the time appears on attach rather than 30 seconds later.
        tickRunnable.run();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
    }
}
