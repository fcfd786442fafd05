/*
 * Shows toasts through one shared Toast instance, so a new message replaces the text of the
 * current toast instead of stacking another.
 */
package oblelio.android.cvplayer.util;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

public class ToastUtils {
    private static Toast toast;

    public static void showToast(Context context, CharSequence message) {
        showToast(context, message, true);
    }

    public static void showToast(Context context, @StringRes int stringRes) {
        showToast(context, context.getResources().getString(stringRes));
    }

    public static void showToast(Context context, CharSequence message, boolean shortDuration) {
        if (toast == null) {
            // The cached toast holds the application context, not the caller's. Its duration is
            // fixed when it is first created; later calls only change the text, so shortDuration
            // has no effect after that.
            toast = Toast.makeText(context.getApplicationContext(), message, shortDuration ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        } else {
            toast.setText(message);
        }
        toast.show();
    }
}
