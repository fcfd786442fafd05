/*
 * Wraps a PopupWindow around a subclass layout held in a FrameLayout and runs the enter and exit
 * animations on that content view. Subclasses supply the layout id, the animations and initViews,
 * and findView looks up views inside the inflated layout. The dismissing flag blocks repeated exit
 * animations until the window's own dismiss callback clears it.
 */
package com.tellenix.bokecc_live_new.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * 直播间弹窗的基类：构造时加载 getLayoutId() 的布局并调用 initViews()，show() 时盖在锚点所在窗口的底部
 * 并播放进入动画，关闭时播放退出动画后再关闭并通知 DismissListener。点击外部、返回键能否关闭由开关决定.
 */
public abstract class BasePopup {

    public interface DismissListener {
        void onDismiss();
    }

    protected Context context;
    private final PopupWindow popupWindow;
    private final View contentView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DismissListener dismissListener;
    private boolean dismissing;

    /**
     * Defaults to full width and content height.
     */
    public BasePopup(Context context) {
        this(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public BasePopup(Context context, int width, int height) {
        this.context = context;
        // Inflating against a FrameLayout parent without attaching keeps the layout's own layout
        // params. The content is then added to that frame, and the frame becomes the window
        // content.
        FrameLayout root = new FrameLayout(context);
        contentView = LayoutInflater.from(context).inflate(getLayoutId(), root, false);
        root.addView(contentView);
        popupWindow = new PopupWindow(root, width, height);
        // On older Android versions PopupWindow needs a background for outside touches to close
        // it. A transparent drawable keeps the layout's own look.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs for every close, including an outside touch or the back key, so the flag is
                // reset and the listener notified even when dismiss() was not the trigger.
                dismissing = false;
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
        // Called last, after contentView exists, so findView works inside initViews. Like
        // getLayoutId above, it runs from this constructor, so the subclass's own field
        // initializers have not run yet.
        initViews();
    }

    protected abstract void initViews();

    protected abstract int getLayoutId();

    protected abstract Animation getInAnimation();

    protected abstract Animation getOutAnimation();

    protected View findView(int id) {
        return contentView.findViewById(id);
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * 点击弹窗外部是否关闭.
     */
    public void setOutsideCancelable(boolean cancelable) {
        popupWindow.setOutsideTouchable(cancelable);
    }

    /**
     * 返回键是否关闭（弹窗拿到焦点才能收到返回键）.
     */
    public void setBackCancelable(boolean cancelable) {
        popupWindow.setFocusable(cancelable);
    }

    public void setOutsideTouchDismiss(boolean dismiss) {
        setOutsideCancelable(dismiss);
    }

    public void setBackPressDismiss(boolean dismiss) {
        setBackCancelable(dismiss);
    }

    public void show(View anchor) {
        // A second show while the popup is visible is ignored, so the enter animation does not
        // restart.
        if (popupWindow.isShowing()) {
            return;
        }
        // BOTTOM with zero offsets pins the popup to the bottom of the anchor's window; the anchor
        // is only used to find that window.
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        contentView.startAnimation(getInAnimation());
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /**
     * 播放退出动画，结束后关闭.
     */
    public void dismiss() {
        // Ignored when the popup is hidden or already animating out, so double taps post only one
        // delayed close.
        if (!popupWindow.isShowing() || dismissing) {
            return;
        }
        dismissing = true;
        Animation out = getOutAnimation();
        contentView.startAnimation(out);
        // Waits for the exit animation's duration, 200 ms with PopupAnimations, before closing.
        // The real close then fires the OnDismissListener set in the constructor.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                popupWindow.dismiss();
            }
        }, out.getDuration());
    }

    public void dismissPopup() {
        dismiss();
    }
}
