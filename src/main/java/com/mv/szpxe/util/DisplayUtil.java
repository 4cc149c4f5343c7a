/*
 * Converts pixels to dp by dividing by screen density and rounding to the nearest integer: 46 px
 * at density 3.0 gives 15.
 */
package com.mv.szpxe.util;

import android.content.Context;

public class DisplayUtil {
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
