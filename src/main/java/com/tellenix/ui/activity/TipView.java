/*
 * A frame layout that shows a one-line tip by growing the text from 0 to 30 dp over 250 ms. When
 * that growth ends, a 4 s timer is posted on the text view; it starts a collapse animation that
 * waits a further 3 s and then shrinks the text back to 0. A tip therefore stays fully open for
 * about 7 s. expand cancels a pending or running collapse, and the single hideRunnable is always
 * removed before it is posted again, so only one timer is pending at a time.
 */
package com.tellenix.ui.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sytatia.escode.R;

/**
 * 提示条，展开后延时自动折叠
 */
public class TipView extends FrameLayout {

    private String tag = "TopYellowTipView";
    private Context context;
    private TextView tipText;
    /**
     * 隐藏任务
     */
    private CollapseRunnable hideRunnable;
    /**
     * 正在执行（或等待开始）的折叠动画
     */
    private ValueAnimator collapseAnimator;

    public TipView(Context context) {
        this(context, null);
    }

    public TipView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With attachToRoot set to true, inflate returns this layout, so the lookup below searches
        // this view's own children.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_tip_yellow, this, true);
        this.context = context;
        tipText = (TextView) view.findViewById(R.id.tv_class_tips);
        // One shared instance is needed so removeCallbacks can find and cancel the exact runnable
        // that was posted earlier.
        hideRunnable = new CollapseRunnable();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 折叠任务
     */
    private class CollapseRunnable implements Runnable {
        @Override
        public void run() {
            collapse();
        }
    }

    /**
     * 展示提示内容
     *
     * @param message 消息内容
     */
    public void showTip(String message) {
        tipText.setText(message);
        tipText.setVisibility(View.VISIBLE);
        expand();
    }


    /**
     * 展开
     */
    public void expand() {
        int heightDp = 30;
        // Cancelling the stored collapse stops a tip shown during its 3 s delay from shrinking
        // right after it reopens. The new animation always starts from height 0, even if the tip
        // is already open.
        if (collapseAnimator != null) {
            collapseAnimator.cancel();
        }
        ValueAnimator va = createHeightAnimator(tipText, 0, dpToPx(heightDp));
        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing before posting restarts the 4 s countdown on each new tip instead of
                // stacking several collapses.
                tipText.removeCallbacks(hideRunnable);
                tipText.postDelayed(hideRunnable, 4000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        va.start();
    }

    /**
     * 隐藏
     */
    public void hide() {
        // Drops the pending collapse timer and removes the text from layout at once, without any
        // animation.
        tipText.removeCallbacks(hideRunnable);
        tipText.setVisibility(GONE);
    }

    /**
     * 折叠
     */
    public void collapse() {
        int heightDp = 30;
        ValueAnimator va = createHeightAnimator(tipText, dpToPx(heightDp), 0);
        // Counted after the 4 s timer fires. For example, a tip whose growth ends at t=0 starts
        // shrinking at t=7 s and reaches 0 at about t=7.25 s.
        va.setStartDelay(3000);
        va.start();
        // Kept so the next expand can cancel this animation while it is still delayed or running.
        collapseAnimator = va;
    }


    /**
     * 创建一个高度变化的动画
     */
    public ValueAnimator createHeightAnimator(final View view, int start, int end) {
        ValueAnimator va = ValueAnimator.ofInt(start, end);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                //获取当前动画的高度值
                int value = (Integer) animation.getAnimatedValue();
                //当前布局参数
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // Assumes the view already has layout params, which holds for the inflated tip
                // text that sits inside this layout.
                layoutParams.height = value;
                //设置动画后控件的新高度
                view.setLayoutParams(layoutParams);
            }
        });
        va.setDuration(250);
        return va;
    }


    public int dpToPx(float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 30 dp at density
        // 2.75 gives 82.5 + 0.5 = 83 px.
        return (int) (dpValue * scale + 0.5f);
    }


}
