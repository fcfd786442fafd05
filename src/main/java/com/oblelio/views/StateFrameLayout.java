package com.oblelio.views;

import android.content.Context;
import android.graphics.Color;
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
 * 状态容器：加载中、空、网络错误与其他错误盖在内容上，错误时可重新加载.
 */
public class StateFrameLayout extends FrameLayout {

    public enum ViewState {
        LOADING, CONTENT, EMPTY, NET_ERROR, OTHER_ERROR
    }

    public interface OnReloadListener {
        void onReload(View v);
    }

    private OnReloadListener onReloadListener;
    private LinearLayout stateView;
    private ProgressBar progressBar;
    private TextView messageView;
    private Button reloadButton;
    private ViewState viewState = ViewState.CONTENT;

    public StateFrameLayout(Context context) {
        super(context);
    }

    public StateFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnReloadListener(OnReloadListener onReloadListener) {
        this.onReloadListener = onReloadListener;
    }

    public ViewState getViewState() {
        return viewState;
    }

    public void showViewState(ViewState viewState) {
        showViewState(viewState, null, null);
    }

    /**
     * message 为空时用各状态的默认文字.
     */
    public void showViewState(ViewState viewState, @Nullable String message, @Nullable String buttonText) {
        this.viewState = viewState;
        if (viewState == ViewState.CONTENT) {
            if (stateView != null) {
                stateView.setVisibility(GONE);
            }
            return;
        }
        ensureStateView();
        stateView.setVisibility(VISIBLE);
        stateView.bringToFront();
        progressBar.setVisibility(viewState == ViewState.LOADING ? VISIBLE : GONE);
        reloadButton.setVisibility(viewState == ViewState.NET_ERROR || viewState == ViewState.OTHER_ERROR ? VISIBLE : GONE);
        reloadButton.setText(buttonText != null ? buttonText : "重新加载");
        String text = message;
        if (text == null) {
            switch (viewState) {
                case LOADING:
                    text = "加载中…";
                    break;
                case EMPTY:
                    text = "暂无内容";
                    break;
                case NET_ERROR:
                    text = "网络异常，请检查网络";
                    break;
                default:
                    text = "加载失败";
                    break;
            }
        }
        messageView.setText(text);
    }

    private void ensureStateView() {
        if (stateView != null) {
            return;
        }
        stateView = new LinearLayout(getContext());
        stateView.setOrientation(LinearLayout.VERTICAL);
        stateView.setGravity(Gravity.CENTER);
        stateView.setBackgroundColor(Color.WHITE);
        stateView.setClickable(true);
        progressBar = new ProgressBar(getContext());
        stateView.addView(progressBar);
        messageView = new TextView(getContext());
        messageView.setTextColor(Color.DKGRAY);
        messageView.setGravity(Gravity.CENTER);
        stateView.addView(messageView);
        reloadButton = new Button(getContext());
        reloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onReloadListener != null) {
                    onReloadListener.onReload(v);
                }
            }
        });
        stateView.addView(reloadButton);
        addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
