// Stand-in for the AMap search SDK's Path: not the real SDK; a polyline, its length in metres and
// the time in seconds to cover it at the given speed.
package com.amap.api.services.route;

import android.location.Location;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class Path {
    private final List<LatLonPoint> polyline;
    private final float distance;
    private final long duration;

    Path(List<LatLonPoint> polyline, double metresPerSecond) {
        this.polyline = polyline;
        float[] d = new float[1];
        float sum = 0;
        for (int i = 1; i < polyline.size(); i++) {
            LatLonPoint a = polyline.get(i - 1), b = polyline.get(i);
            Location.distanceBetween(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude(), d);
            sum += d[0];
        }
        distance = sum;
        duration = Math.round(sum / metresPerSecond);
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }

    public float getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }
}
