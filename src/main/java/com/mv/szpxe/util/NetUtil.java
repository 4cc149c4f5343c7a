/*
 * Answers two connectivity questions from system services: whether an active network is connected,
 * through the Context the instance keeps, and whether the GPS location provider is enabled,
 * statically with a Context passed per call.
 */
package com.mv.szpxe.util;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {
    private Context context;

    public NetUtil(Context context) {
        this.context = context;
    }

    /** 是否有可用的网络连接 */
    public boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so that case reads as not
        // connected.
        return info != null && info.isConnected();
    }

    /** GPS 定位是否开启 */
    public static boolean isOPen(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
