/*
 * A confirmation dialog with a message and exactly three buttons. The constructor stores the
 * message and buttons; onCreate inflates one text view per button into the button bar, in the
 * order given. A click runs the button's own handler and then dismisses.
 */
package com.tellenix.business.topic.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatia.escode.R;

/**
 * 做题页面的确认框：一段提示和三个按钮，点击按钮后关闭.
 */
public class TopicConfirmDialog extends Dialog {

    private final String message;
    /**
     * Fixed at three entries; a null entry throws when onCreate reads its label.
     */
    private final DialogButton[] buttons;

    public TopicConfirmDialog(AppCompatActivity activity, String message, DialogButton first, DialogButton second, DialogButton third) {
        super(activity);
        this.message = message;
        this.buttons = new DialogButton[]{first, second, third};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android does not allow window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_topic_confirm);
        ((TextView) findViewById(R.id.tv_confirm_message)).setText(message);
        LinearLayout buttonBar = findViewById(R.id.ll_confirm_buttons);
        for (final DialogButton button : buttons) {
            // Inflated with the bar as parent so layout params apply, but attach is false because
            // addView attaches it below.
            TextView buttonView = (TextView) getLayoutInflater().inflate(R.layout.item_topic_confirm_button, buttonBar, false);
            buttonView.setText(button.label);
            buttonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The handler runs before dismiss, so it can still use the dialog and its
                    // views.
                    button.onClick(v);
                    dismiss();
                }
            });
            buttonBar.addView(buttonView);
        }
    }

    /**
     * The label is only read by the outer dialog, through its access to this nested class's
     * private field.
     */
    public abstract static class DialogButton {
        private final String label;

        public DialogButton(String label) {
            this.label = label;
        }

        public abstract void onClick(View view);
    }
}
