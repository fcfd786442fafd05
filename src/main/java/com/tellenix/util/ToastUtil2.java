/*
 * Toast helpers that take their context from AppComponent. The int and boolean overloads all end
 * in show, which maps a duration to the short or long flag. showToast also moves the call onto the
 * main thread when needed.
 */
package com.tellenix.util;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.tellenix.contract.AppComponent;
import com.tellenix.contract.util.ToastUtil;

/**
 * 不需要Context的Toast.
 */
public class ToastUtil2 {

    public static void show(CharSequence text, boolean isShort) {
        ToastUtil.show(AppComponent.getInstance().getContext(), String.valueOf(text), isShort);
    }

    public static void show(CharSequence text, int duration) {
        // Any duration other than LENGTH_SHORT, including LENGTH_LONG, becomes a long toast.
        show(text, duration == Toast.LENGTH_SHORT);
    }

    /**
     * 可在任意线程调用，在主线程显示
     */
    public static void showToast(final String text, final int duration) {
        // Comparing loopers tells whether the caller is on the main thread. From any other thread
        // the call is posted to the main looper and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(text, duration);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(text, duration);
                }
            });
        }
    }

    public static void showToast(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public static void showTip(String text, int duration) {
        showToast(text, duration);
    }

    public static void showToast(CharSequence text, boolean isShort) {
        show(text, isShort);
    }

    /**
     * 短时间的提示，center 时显示在屏幕中间.
     */
    public static void showShort(CharSequence text, boolean center) {
        // Unlike showToast, this builds the toast directly on the calling thread. It is centred
        // only when asked; otherwise it keeps the default position.
        Toast toast = Toast.makeText(AppComponent.getInstance().getContext(), String.valueOf(text), Toast.LENGTH_SHORT);
        if (center) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }
}
