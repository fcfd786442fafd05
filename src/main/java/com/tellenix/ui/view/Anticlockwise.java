/*
 * Counts down on a text view from a set number of milliseconds. setLeftMilliSeconds sets and shows
 * the start value; start fixes a deadline on the elapsed-realtime clock and posts tick. tick
 * recomputes the remaining time from that deadline, shows it and reposts itself until zero. stop
 * saves what is left, so a later start resumes from there.
 */
package com.tellenix.ui.view;

import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.tellenix.util.DateUtils;

/**
 * 倒计时：显示剩余时间，每过一整秒通知监听者，到0时结束.
 */
public class Anticlockwise extends AppCompatTextView {

    private long leftMillis;
    private long deadline;
    private boolean running;
    private OnTimeAntiRunningListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            leftMillis = Math.max(0, deadline - SystemClock.elapsedRealtime());
            // 剩余时间对齐到整秒，监听者能拿到整分钟的时刻
            leftMillis = (leftMillis + 500) / 1000 * 1000;
            setText(DateUtils.formatDuration(leftMillis));
            if (leftMillis == 0) {
                running = false;
                if (listener != null) listener.onTimeComplete();
                return;
            }
            if (listener != null) listener.onTimeRunning(leftMillis);
            // Aims the next tick at the moment the real remaining time is one second below the
            // shown value. With 59,100 ms really left and 59,000 shown, it waits 1,100 ms; the
            // delay is never below 1 ms.
            postDelayed(this, Math.max(1, deadline - SystemClock.elapsedRealtime() - leftMillis + 1000));
        }
    };

    public Anticlockwise(Context context) {
        this(context, null);
    }

    public Anticlockwise(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTimeAntiRunningListener(OnTimeAntiRunningListener listener) {
        this.listener = listener;
    }

    public void setLeftMilliSeconds(long leftMillis) {
        this.leftMillis = leftMillis;
        setText(DateUtils.formatDuration(leftMillis));
    }

    public void start() {
        if (running) return;
        running = true;
        deadline = SystemClock.elapsedRealtime() + leftMillis;
        removeCallbacks(tick);
        // 第一次在不足一秒的零头过后，之后每秒一次
        postDelayed(tick, leftMillis % 1000 == 0 ? 1000 : leftMillis % 1000);
    }

    public void stop() {
        if (!running) return;
        leftMillis = Math.max(0, deadline - SystemClock.elapsedRealtime());
        running = false;
        removeCallbacks(tick);
    }

    public interface OnTimeAntiRunningListener {
        void onTimeRunning(long leftMillis);

        void onTimeComplete();
    }
}
