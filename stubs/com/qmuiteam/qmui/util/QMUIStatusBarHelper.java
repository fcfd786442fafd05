// Stand-in for QMUI's QMUIStatusBarHelper (see stubs/README.md for why QMUI is not linked): asks
// for dark status-bar icons, for pages that paint the status bar light.
package com.qmuiteam.qmui.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class QMUIStatusBarHelper {

    public static boolean setStatusBarLightMode(Activity activity) {
        // Below Android M this stub gives up, whereas QMUI also tries the MIUI and Flyme vendor
        // calls there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        return true;
    }
}
