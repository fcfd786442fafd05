package com.tellenix.util;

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
        show(text, duration == Toast.LENGTH_SHORT);
    }
}
