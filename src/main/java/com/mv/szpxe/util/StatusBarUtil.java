/*
 * Sets the light status bar flag on the activity's decor view, ORed into its current flags so
 * status bar icons draw dark; below API 23 it does nothing.
 */
package com.mv.szpxe.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class StatusBarUtil {
    /** 状态栏深色图标（系统支持时） */
    public static void setLightMode2(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
