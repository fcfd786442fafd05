/*
 * Infers the soft keyboard's state from layout changes. The constructor registers on the view
 * tree, each global layout compares the visible frame with the root height, and the listener hears
 * only changes from the last known state. release must be called when done, or the view tree keeps
 * this watcher registered.
 */
package com.tellenix.bokecc_live_new.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘的弹起和收起：内容区的可见高度比根布局矮去四分之一以上时认为键盘弹起.
 */
public class KeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface OnKeyboardChangeListener {
        void onKeyboardChange(boolean isKeyboardShown);
    }

    private final View contentView;
    /**
     * The last state reported, or the starting state, so repeated layouts with the same result
     * stay silent.
     */
    private boolean keyboardShown;
    private OnKeyboardChangeListener listener;

    /**
     * @param keyboardShown 开始时键盘是否弹起，之后只通知变化
     */
    public KeyboardWatcher(View contentView, boolean keyboardShown) {
        this.contentView = contentView;
        this.keyboardShown = keyboardShown;
        // Registration happens in the constructor, so layouts can arrive before a listener is set;
        // they still update keyboardShown.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setOnKeyboardChangeListener(OnKeyboardChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        contentView.getWindowVisibleDisplayFrame(visible);
        // A root height of 0 means no layout yet and counts as hidden. Otherwise the keyboard is
        // shown when more than a quarter is covered: root 2000, visible bottom 1400 gives 600 >
        // 500, so shown.
        int rootHeight = contentView.getRootView().getHeight();
        boolean shown = rootHeight > 0 && rootHeight - visible.bottom > rootHeight / 4;
        if (shown != keyboardShown) {
            keyboardShown = shown;
            if (listener != null) {
                listener.onKeyboardChange(shown);
            }
        }
    }

    public void release() {
        // Also drops the listener, so a layout pass already under way notifies no one.
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        listener = null;
    }
}
