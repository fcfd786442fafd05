/*
 * Count-up timer shown as HH:MM:SS text. Time already counted is kept in elapsedMillis, and while
 * the timer runs, the start of the current run is kept in startedAt. start, stop and
 * setElapsedMillis keep this pair consistent. A self-reposting tick runnable refreshes the text
 * and notifies the listener once a second while the view is attached.
 */
package com.tellenix.ui.widget;

import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.util.Locale;

/**
 * 正计时，每秒显示一次已用时间并通知监听者.
 */
public class TopicTimer extends AppCompatTextView {

    private static final long TICK = 1000;

    private long elapsedMillis;
    private long startedAt;
    private boolean running;
    private TimerRunningListener timerRunningListener;

    /**
     * Each tick checks running before reposting itself, so the loop ends once stop has cleared the
     * flag.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            long elapsed = getElapsedMillis();
            showTime(elapsed);
            if (timerRunningListener != null) {
                timerRunningListener.onRunning(elapsed);
            }
            postDelayed(this, TICK);
        }
    };

    public TopicTimer(Context context) {
        this(context, null);
    }

    public TopicTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
        showTime(0);
    }

    public void setTimerRunningListener(TimerRunningListener timerRunningListener) {
        this.timerRunningListener = timerRunningListener;
    }

    /**
     * 从给定的已用时间继续计时
     */
    public void setElapsedMillis(long elapsedMillis) {
        this.elapsedMillis = elapsedMillis;
        // Resetting startedAt to now makes a running timer continue from the given value, instead
        // of also adding the time since the last start.
        startedAt = SystemClock.elapsedRealtime();
        showTime(elapsedMillis);
    }

    private long getElapsedMillis() {
        // While running, the time since startedAt is added to the saved total. For example, 5000
        // ms saved plus 3000 ms since the start gives 8000.
        return running ? elapsedMillis + SystemClock.elapsedRealtime() - startedAt : elapsedMillis;
    }

    public void start() {
        if (running) {
            return;
        }
        startedAt = SystemClock.elapsedRealtime();
        running = true;
        // Removing any pending tick first ensures only one tick chain is queued. The first update
        // comes one second after start.
        removeCallbacks(tick);
        postDelayed(tick, TICK);
    }

    public void stop() {
        if (!running) {
            return;
        }
        // The current run is folded into elapsedMillis before running is cleared, because
        // getElapsedMillis only adds the run while running is true.
        elapsedMillis = getElapsedMillis();
        running = false;
        removeCallbacks(tick);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching removed the pending tick, so a running timer must repost it on reattach.
        // Meanwhile the counted time keeps growing from startedAt.
        if (running) {
            removeCallbacks(tick);
            postDelayed(tick, TICK);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(tick);
    }

    private void showTime(long millis) {
        // Example: 3725000 ms is 3725 seconds, shown as 01:02:05. Hours are not wrapped at 24.
        long seconds = millis / 1000;
        setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }

    public interface TimerRunningListener {
        void onRunning(long elapsedMillis);
    }
}
