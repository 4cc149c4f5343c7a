/*
 * Starts a direct phone call to the given number through an ACTION_CALL intent on the caller's
 * context.
 */
package com.mv.szpxe.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppUtils {
    /** 拨打电话 */
    public static void callPhone(Context context, String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
        context.startActivity(intent);
    }
}
