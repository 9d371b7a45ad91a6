/*
 * Gives an activity a white status bar with dark icons, and does nothing below API 23, where the
 * light-status-bar flag does not exist.
 */
package com.dalteren.watermarkremoval.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

public class UtilsStyle {

    /**
     * White status bar with dark icons and text (API 23 and up).
     */
    public static void statusBarLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = activity.getWindow();
            window.setStatusBarColor(Color.WHITE);
            // Sets the whole flag set, so any other system UI flags on the decor view are cleared.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
