/*
 * Lays one shared overlay over the layout's own children to show loading, empty or error states.
 * The overlay holds a spinner, a message and a reload button; the constructor builds it, but it
 * becomes a child only on the first showViewState call. showViewState either hides the other
 * children and fills the overlay for the given state, or hides the overlay for CONTENT. The reload
 * button forwards its clicks to the listener set by setOnReloadListener.
 */
package com.oblelio.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 状态布局：xml里的子View是内容，加载中、空数据、网络错误、其他错误时盖上对应的状态View，
 * 空数据与错误状态带"重新加载"按钮.
 */
public class StateFrameLayout extends FrameLayout {

    public enum ViewState {
        LOADING, CONTENT, EMPTY, NET_ERROR, OTHER_ERROR
    }

    public interface OnReloadListener {
        void onReload(View v);
    }

    /** 状态View的tag是它的ViewState，重新加载按钮的tag是此值. */
    public static final String TAG_RELOAD = "reload";

    private final LinearLayout stateView;
    private final ProgressBar progressBar;
    private final TextView messageView;
    private final Button reloadButton;
    private OnReloadListener onReloadListener;

    public StateFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public StateFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        stateView = new LinearLayout(context);
        stateView.setOrientation(LinearLayout.VERTICAL);
        stateView.setGravity(Gravity.CENTER);
        // The overlay is clickable so it takes the touches on it and they do not reach the hidden
        // content below.
        stateView.setClickable(true);
        // Opaque white, so the content underneath does not show through the overlay.
        stateView.setBackgroundColor(0xFFFFFFFF);
        progressBar = new ProgressBar(context);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        reloadButton = new Button(context);
        reloadButton.setTag(TAG_RELOAD);
        reloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that come before a listener is set are ignored.
                if (onReloadListener != null) {
                    onReloadListener.onReload(v);
                }
            }
        });
        stateView.addView(progressBar);
        stateView.addView(messageView);
        stateView.addView(reloadButton);
    }

    public void setOnReloadListener(OnReloadListener onReloadListener) {
        this.onReloadListener = onReloadListener;
    }

    public void showViewState(ViewState state) {
        showViewState(state, null, null);
    }

    /**
     * @param message    状态下显示的文字，空则用默认文字
     * @param actionText 重新加载按钮的文字，空则用默认文字
     */
    public void showViewState(ViewState state, @Nullable String message, @Nullable String actionText) {
        // The overlay is added lazily after the children present at that time, so it is the last
        // child and is drawn on top.
        if (stateView.getParent() == null) {
            // 盖在内容之上
            addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != stateView) {
                // INVISIBLE keeps the hidden children's layout space, so the content does not
                // shift when it is shown again.
                child.setVisibility(state == ViewState.CONTENT ? VISIBLE : INVISIBLE);
            }
        }
        if (state == ViewState.CONTENT) {
            // The overlay is set to GONE rather than removed, so it stays attached for the next
            // state change.
            stateView.setVisibility(GONE);
            return;
        }
        stateView.setTag(state);
        stateView.setVisibility(VISIBLE);
        // Brought to the front each time in case children were added after the overlay.
        stateView.bringToFront();
        progressBar.setVisibility(state == ViewState.LOADING ? VISIBLE : GONE);
        reloadButton.setVisibility(state == ViewState.LOADING ? GONE : VISIBLE);
        // Null or empty text falls back to the defaults; for example, showViewState(EMPTY, "",
        // null) shows the EMPTY default message and the default button text.
        reloadButton.setText(actionText != null && !actionText.isEmpty() ? actionText : "重新加载");
        messageView.setText(message != null && !message.isEmpty() ? message : defaultMessage(state));
    }

    /**
     * OTHER_ERROR and any state not listed take the default branch; CONTENT never reaches here
     * because showViewState returns before this call.
     */
    private static String defaultMessage(ViewState state) {
        switch (state) {
            case LOADING:
                return "加载中...";
            case EMPTY:
                return "暂无数据";
            case NET_ERROR:
                return "网络连接失败，请检查网络";
            default:
                return "加载失败";
        }
    }

    public void showContentView() {
        showViewState(ViewState.CONTENT);
    }

    public void showEmptyView() {
        showViewState(ViewState.EMPTY);
    }

    public void showErrorView() {
        showViewState(ViewState.OTHER_ERROR);
    }
}
