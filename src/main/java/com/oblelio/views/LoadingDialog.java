/*
 * Builds a modal loading dialog: a horizontal row with a spinner and a line of text, with no title
 * and not cancelable. The static show creates, fills and displays it, then returns it, so the
 * caller must keep it in order to dismiss it later.
 */
package com.oblelio.views;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 模态的加载框：转圈加一行文字.
 */
public class LoadingDialog extends Dialog {

    private final TextView messageView;

    public LoadingDialog(@NonNull Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        // Converts 16 dp to pixels for the screen density; at density 2.0 this gives 32 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        LinearLayout content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(context));
        messageView = new TextView(context);
        // Only the left padding is set, to separate the text from the spinner.
        messageView.setPadding(padding, 0, 0, 0);
        content.addView(messageView);
        setContentView(content);
    }

    public static LoadingDialog show(Context context, CharSequence message) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.messageView.setText(message);
        dialog.show();
        return dialog;
    }
}
