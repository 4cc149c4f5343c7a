// Stand-in for the AMap search SDK's DrivePath: not the real SDK; a Path at driving speed (11 m/s).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DrivePath extends Path {
    DrivePath(List<LatLonPoint> polyline) {
        super(polyline, 11);
    }
}
