/*
 * Overlay drawn on top of the video to show an error, the end of playback, a "play next" choice or
 * a custom message, with up to two buttons. Every show path goes through show(), which cancels a
 * running countdown, sets the text, binds or hides the buttons and makes the layer visible. The
 * auto-play countdown is a Runnable reposted every second on this view, and hiding the layer
 * removes it. Button clicks hide the layer first and then forward replay or next to
 * OnFunctionClickListener.
 */
package oblelio.android.cvplayer;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.MessageFormat;

import oblelio.android.cvplayer.util.DensityUtil;

/**
 * 盖在视频上的功能层：错误、播放完成、播放下一个（自动播放时倒计时）与提示信息，最多两个按钮.
 */
public class CVFunctionLayout extends FrameLayout {
    /**
     * 自动播放下一个的倒计时秒数.
     */
    static final int AUTO_PLAY_SECONDS = 3;

    /**
     * Called on every setVisible, even when visibility does not change.
     */
    public interface OnVisibleListener {
        void onFunctionLayoutVisibleChanged(boolean visible);
    }

    public interface OnFunctionClickListener {
        /**
         * reset is true from the replay buttons and false from the error retry, which resumes from
         * the saved position.
         */
        void onReplayClick(boolean reset);

        void onNextClick();
    }

    /**
     * 按钮的文字与点击.
     */
    public abstract static class ButtonAction implements View.OnClickListener {
        /**
         * Label shown on the button that this action is bound to.
         */
        final String text;

        public ButtonAction(String text) {
            this.text = text;
        }
    }

    private final TextView messageText;
    private final Button positiveButton;
    private final Button negativeButton;
    private OnVisibleListener onVisibleListener;
    private OnFunctionClickListener onFunctionClickListener;
    /**
     * Seconds left before auto-play; only the countdown runnable decrements it.
     */
    private int countdown;
    private String nextTitle;

    /**
     * Starting from AUTO_PLAY_SECONDS = 3: the first tick leaves 2 and updates the text, the next
     * leaves 1, and the third reaches 0, hides the layer and calls onNextClick about three seconds
     * after showAutoPlayNext.
     */
    private final Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdown--;
            if (countdown <= 0) {
                setVisible(false);
                if (onFunctionClickListener != null) {
                    onFunctionClickListener.onNextClick();
                }
            } else {
                showCountdownText();
                postDelayed(this, 1000);
            }
        }
    };

    public CVFunctionLayout(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        // Clickable so that touches on the overlay do not fall through to the player controls
        // underneath.
        setClickable(true);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        messageText = new TextView(context);
        messageText.setId(R.id.cv_function_message);
        messageText.setTextColor(Color.WHITE);
        messageText.setGravity(Gravity.CENTER);
        content.addView(messageText);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        int margin = DensityUtil.dp2px(context, 8);
        positiveButton = new Button(context);
        positiveButton.setId(R.id.cv_function_positive);
        negativeButton = new Button(context);
        negativeButton.setId(R.id.cv_function_negative);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(margin, margin, margin, 0);
        buttons.addView(positiveButton, params);
        // The second button gets a copy of the params so the two buttons do not share one
        // LayoutParams instance.
        buttons.addView(negativeButton, new LinearLayout.LayoutParams(params));
        content.addView(buttons);
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Starts hidden; the layer only appears through one of the show methods.
        setVisibility(GONE);
    }

    public void setOnVisibleListener(OnVisibleListener onVisibleListener) {
        this.onVisibleListener = onVisibleListener;
    }

    public void setOnFunctionClickListener(OnFunctionClickListener onFunctionClickListener) {
        this.onFunctionClickListener = onFunctionClickListener;
    }

    public void setVisible(boolean visible) {
        if (!visible) {
            // Stopping the countdown here ensures a hidden layer never fires onNextClick later.
            removeCallbacks(countdownRunnable);
        }
        setVisibility(visible ? VISIBLE : GONE);
        if (onVisibleListener != null) {
            onVisibleListener.onFunctionLayoutVisibleChanged(visible);
        }
    }

    public void reset() {
        setVisible(false);
        // Text is cleared only here; hiding through setVisible keeps the last message.
        messageText.setText(null);
    }

    /**
     * 错误信息连同错误码，重试从保存的位置重新加载.
     */
    public void showError(@Nullable VideoItem item, int errorCode, @Nullable String message) {
        // The string resource takes the message as argument 0 and the code as argument 1; a null
        // message is formatted as empty.
        String text = MessageFormat.format(getContext().getString(R.string.cv_play_error), message == null ? "" : message, String.valueOf(errorCode));
        show(text, new ButtonAction(getContext().getString(R.string.cv_retry)) {
            @Override
            public void onClick(View v) {
                replay(false);
            }
        }, null);
    }

    public void showPlayComplete() {
        show(getContext().getString(R.string.cv_play_complete), replayAction(), null);
    }

    /**
     * 倒计时结束后播放下一个；重播会取消倒计时.
     */
    public void showAutoPlayNext(String nextTitle) {
        this.nextTitle = nextTitle;
        countdown = AUTO_PLAY_SECONDS;
        // The message is left empty because showCountdownText fills it in right after.
        show("", new ButtonAction(getContext().getString(R.string.cv_play_next)) {
            @Override
            public void onClick(View v) {
                next();
            }
        }, replayAction());
        showCountdownText();
        // Must be posted after show(), since show() removes any pending countdown callback.
        postDelayed(countdownRunnable, 1000);
    }

    public void showPlayNext() {
        show(getContext().getString(R.string.cv_play_complete), new ButtonAction(getContext().getString(R.string.cv_play_next)) {
            @Override
            public void onClick(View v) {
                next();
            }
        }, replayAction());
    }

    public void showMessage(String message, ButtonAction positive, @Nullable ButtonAction negative) {
        show(message, positive, negative);
    }

    private void showCountdownText() {
        // The resource takes the seconds left as argument 0 and nextTitle as argument 1.
        messageText.setText(MessageFormat.format(getContext().getString(R.string.cv_auto_play_next), String.valueOf(countdown), nextTitle));
    }

    private ButtonAction replayAction() {
        return new ButtonAction(getContext().getString(R.string.cv_replay)) {
            @Override
            public void onClick(View v) {
                replay(true);
            }
        };
    }

    private void replay(boolean reset) {
        setVisible(false);
        if (onFunctionClickListener != null) {
            onFunctionClickListener.onReplayClick(reset);
        }
    }

    private void next() {
        setVisible(false);
        if (onFunctionClickListener != null) {
            onFunctionClickListener.onNextClick();
        }
    }

    private void show(String message, ButtonAction positive, @Nullable ButtonAction negative) {
        // A new message replaces an auto-play countdown, so the old countdown cannot switch videos
        // later.
        removeCallbacks(countdownRunnable);
        messageText.setText(message);
        bindButton(positiveButton, positive);
        bindButton(negativeButton, negative);
        setVisible(true);
    }

    private void bindButton(Button button, @Nullable final ButtonAction action) {
        // A null action hides the button and drops its old listener, so a stale click target
        // cannot fire.
        if (action == null) {
            button.setVisibility(GONE);
            button.setOnClickListener(null);
        } else {
            button.setVisibility(VISIBLE);
            button.setText(action.text);
            button.setOnClickListener(action);
        }
    }
}
