/*
 * Turns touch gestures on the player into player actions: a single tap toggles the controller, a
 * double tap toggles play and pause, and a drag is locked on its first scroll into seek,
 * brightness or volume. The choice depends on direction and starting half. The chosen mode lasts
 * until onGestureEnd, which the owner must call on finger up or cancel to report the final seek or
 * close the dialog. Seek positions are computed by SeekCalculator from an offset in [-1, 1].
 */
package oblelio.android.cvplayer;

import android.content.Context;
import android.media.AudioManager;
import android.support.annotation.FloatRange;
import android.support.annotation.Nullable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

/**
 * 播放区的手势：单击显示或隐藏控制栏，双击播放或暂停，横向滑动拖动进度，
 * 左半边竖向滑动调亮度，右半边调音量.
 */
public class CVGestureProcessor extends GestureDetector.SimpleOnGestureListener {

    public interface SeekCalculator {
        @Nullable
        PlayTimeRecord calculateSeek(@FloatRange(from = -1.0, to = 1.0) float offset);

        boolean canSeek();
    }

    public interface GestureListener {
        Window getActivityWindow();

        void toggleControllerViewVisible();

        void togglePlayPause();

        int getPlayerViewWidth();

        int getPlayerViewHeight();

        void onSeekStart();

        void onSeekProgress(@Nullable PlayTimeRecord seekRecord);

        void onSeekStop(@Nullable PlayTimeRecord seekRecord);

        void showBrightnessDialog();

        void updateBrightness(int brightness);

        void dismissBrightnessDialog();

        void showVolumeDialog();

        void updateVolume(@FloatRange(from = 0, to = 100) float volume);

        void dismissVolumeDialog();
    }

    private enum Scroll {NONE, SEEK, BRIGHTNESS, VOLUME}

    private final GestureListener listener;
    private final SeekCalculator seekCalculator;
    private final AudioManager audioManager;
    private boolean scrollGestureEnable = true;
    private boolean doubleClickEventEnable = true;
    /**
     * Mode chosen for the current drag; NONE means it has not been decided yet.
     */
    private Scroll scroll = Scroll.NONE;
    /**
     * Last clamped seek offset, reused by onGestureEnd to report where the seek stopped.
     */
    private float seekOffset;
    private float startBrightness;
    private int startVolume;

    public CVGestureProcessor(Context context, GestureListener listener, SeekCalculator seekCalculator) {
        this.listener = listener;
        this.seekCalculator = seekCalculator;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void setScrollGestureEnable(boolean scrollGestureEnable) {
        this.scrollGestureEnable = scrollGestureEnable;
    }

    public void setDoubleClickEventEnable(boolean doubleClickEventEnable) {
        this.doubleClickEventEnable = doubleClickEventEnable;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Clears the previous gesture's mode; returning true keeps GestureDetector delivering the
        // rest of this gesture.
        scroll = Scroll.NONE;
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Not gated by any flag, unlike double tap and scroll.
        listener.toggleControllerViewVisible();
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (doubleClickEventEnable) {
            listener.togglePlayPause();
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // A missing start event or an unmeasured view (zero size) cannot give a ratio, so the
        // event is ignored.
        if (!scrollGestureEnable || e1 == null || listener.getPlayerViewWidth() == 0 || listener.getPlayerViewHeight() == 0) {
            return false;
        }
        // Uses the total displacement from the down point rather than the per-event distances, so
        // each value is absolute relative to where the drag started.
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        if (scroll == Scroll.NONE) {
            // Mostly horizontal, with ties counting as horizontal, means seek; otherwise the half
            // where the finger went down picks brightness (left) or volume (right).
            if (Math.abs(dx) >= Math.abs(dy)) {
                if (!seekCalculator.canSeek()) {
                    // The mode stays NONE, so later scroll events of the same drag are evaluated
                    // again.
                    return false;
                }
                scroll = Scroll.SEEK;
                listener.onSeekStart();
            } else if (e1.getX() < listener.getPlayerViewWidth() / 2f) {
                scroll = Scroll.BRIGHTNESS;
                float brightness = listener.getActivityWindow().getAttributes().screenBrightness;
                // A negative window brightness means no override is set, so the drag starts from
                // the middle value 0.5.
                startBrightness = brightness < 0 ? 0.5f : brightness;
                listener.showBrightnessDialog();
            } else {
                scroll = Scroll.VOLUME;
                startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                listener.showVolumeDialog();
            }
        }
        switch (scroll) {
            case SEEK:
                // e.g. view width 1000 and dx 250 give offset 0.25; dragging past the width is
                // clamped to ±1.
                seekOffset = Math.max(-1f, Math.min(1f, dx / listener.getPlayerViewWidth()));
                listener.onSeekProgress(seekCalculator.calculateSeek(seekOffset));
                break;
            case BRIGHTNESS: {
                // Dragging up makes dy negative and raises brightness; e.g. start 0.5, height 600,
                // dy -150 gives 0.75, reported as 75. The 0.01 floor keeps the screen from going
                // fully dark.
                float brightness = Math.max(0.01f, Math.min(1f, startBrightness - dy / listener.getPlayerViewHeight()));
                Window window = listener.getActivityWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.screenBrightness = brightness;
                window.setAttributes(attributes);
                listener.updateBrightness((int) (brightness * 100));
                break;
            }
            case VOLUME: {
                int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // e.g. start 7, max 15, height 600, dy -200 gives 7 + 5 = 12, then 12 * 100 / 15 =
                // 80 is reported.
                int volume = Math.max(0, Math.min(max, Math.round(startVolume - dy / listener.getPlayerViewHeight() * max)));
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                // A stream with max 0 reports 0 rather than dividing by zero.
                listener.updateVolume(max == 0 ? 0 : volume * 100f / max);
                break;
            }
            default:
                break;
        }
        return true;
    }

    /**
     * 手指抬起或取消时结束正在进行的滑动.
     */
    void onGestureEnd() {
        switch (scroll) {
            case SEEK:
                // Recomputes the seek from the last offset, so the stop position matches the last
                // progress shown.
                listener.onSeekStop(seekCalculator.calculateSeek(seekOffset));
                break;
            case BRIGHTNESS:
                listener.dismissBrightnessDialog();
                break;
            case VOLUME:
                listener.dismissVolumeDialog();
                break;
            default:
                break;
        }
        // Reset so a later end event without a new drag does nothing.
        scroll = Scroll.NONE;
    }
}
