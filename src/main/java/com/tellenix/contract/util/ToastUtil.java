/*
 * Shows toasts through one shared Toast object, so a new message replaces the current one instead
 * of queueing behind it.
 */
package com.tellenix.contract.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import org.apache.commons.lang3.Validate;

public class ToastUtil {
    public static void show(Context context, String text) {
        show(context, text, true);
    }

    private static Toast toast;

    @SuppressLint("ShowToast")
    public static void show(Context context, String text, boolean shortDuration) {
        // A null context or text throws NullPointerException, and a call off the main thread
        // throws RuntimeException.
        Validate.notNull(context);
        Validate.notNull(text);
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException(" must be ui thread");
        }
        if (toast == null) {
            // Created once with the application context; later calls only change the duration and
            // text.
            toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
        }
        toast.setDuration(shortDuration ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        toast.setText(text);
        toast.show();
    }

}
