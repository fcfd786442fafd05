/*
 * Builds a two-button retry dialog, shows it, and returns the dialog that is on screen.
 */
package com.tellenix.ui.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * 请求失败时询问是否重试
 */
public final class RetryDialogHelper {

    public static AlertDialog show(Activity activity, String title, String message, String retryText, String cancelText, final Runnable onRetry) {
        // The dialog is not cancelable, so back presses and outside touches cannot dismiss it and
        // the user must pick one of the buttons. The null listener on the cancel button just
        // closes the dialog.
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(retryText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // onRetry must not be null, because it is run without a check when retry
                        // is tapped.
                        onRetry.run();
                    }
                })
                .setNegativeButton(cancelText, null)
                .show();
    }

    private RetryDialogHelper() {
    }
}
