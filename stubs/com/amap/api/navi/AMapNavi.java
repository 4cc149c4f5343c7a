// Stand-in for the AMap navigation SDK's AMapNavi: not the real SDK (no native nav engine). A route is the
// straight line between the two points, timed at walking (1.2 m/s) or driving (11 m/s) speed; guidance
// follows GPS fixes from Android's LocationManager, reports what is left and arrival within 20 m.
package com.amap.api.navi;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;

public class AMapNavi {
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapNaviListener listener;
    private AMapNaviPath path;
    private double speed;
    private LocationListener gps;

    public AMapNavi(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Only one listener is kept and each call replaces it, whereas the SDK's addAMapNaviListener
     * adds to a list of listeners.
     */
    public void addAMapNaviListener(AMapNaviListener listener) {
        this.listener = listener;
    }

    public void calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
        calculate(from, to, 1.2);
    }

    public void calculateDriveRoute(NaviLatLng from, NaviLatLng to) {
        calculate(from, to, 11);
    }

    private void calculate(NaviLatLng from, NaviLatLng to, double metresPerSecond) {
        speed = metresPerSecond;
        float d = distance(from.getLatitude(), from.getLongitude(), to);
        path = new AMapNaviPath(to, Math.round(d), (int) Math.round(d / speed));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onCalculateRouteSuccess();
            }
        });
    }

    public AMapNaviPath getNaviPath() {
        return path;
    }

    /** false without a route or without location permission */
    public boolean startNavi() {
        // No navigation type is taken, unlike the SDK's startNavi(int), so guidance here follows
        // only real GPS fixes and has no emulated run.
        if (path == null) return false;
        stopNavi();
        gps = new LocationListener() {
            @Override
            public void onLocationChanged(Location l) {
                float d = distance(l.getLatitude(), l.getLongitude(), path.getEndPoint());
                listener.onNaviInfoUpdate(new NaviInfo(Math.round(d), (int) Math.round(d / speed)));
                if (d < 20) {
                    stopNavi();
                    listener.onArriveDestination();
                }
            }
        };
        try {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 1, gps, Looper.getMainLooper());
        } catch (SecurityException e) {
            gps = null;
            return false;
        }
        if (listener != null) listener.onStartNavi();
        return true;
    }

    public void stopNavi() {
        if (gps != null) locationManager.removeUpdates(gps);
        gps = null;
    }

    public void destroy() {
        stopNavi();
        listener = null;
    }

    private static float distance(double lat, double lon, NaviLatLng to) {
        float[] d = new float[1];
        Location.distanceBetween(lat, lon, to.getLatitude(), to.getLongitude(), d);
        return d[0];
    }
}
