// Stand-in for the AMap location SDK's AMapLocationClient: not the real SDK (no AMap servers).
// Takes the last known position of Android's LocationManager (GPS, then network) and the city from
// android.location.Geocoder, and hands one result per startLocation() to the listener on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        // The lookup, including the Geocoder call, runs synchronously on the caller's thread and
        // only the delivery is posted. The real client locates asynchronously.
        final AMapLocation location = locate();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onLocationChanged(location);
            }
        });
    }

    public void stopLocation() {
        handler.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location last = null;
        int error = 12;
        try {
            last = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last == null) last = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            error = 13;
        } catch (SecurityException e) {
            // no location permission
        }
        if (last == null) {
            AMapLocation failed = new AMapLocation("lbs");
            failed.errorCode = error;
            return failed;
        }
        AMapLocation location = new AMapLocation(last);
        if (option.needAddress) location.city = city(last);
        return location;
    }

    private String city(Location l) {
        try {
            List<Address> list = new Geocoder(context).getFromLocation(l.getLatitude(), l.getLongitude(), 1);
            if (list != null && !list.isEmpty() && list.get(0).getLocality() != null) return list.get(0).getLocality();
        } catch (IOException e) {
            // no geocoder service
        }
        return "";
    }
}
