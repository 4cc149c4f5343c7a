// Stand-in for the AMap search SDK's WalkPath: not the real SDK; a Path at walking speed (1.2 m/s).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class WalkPath extends Path {
    WalkPath(List<LatLonPoint> polyline) {
        super(polyline, 1.2);
    }
}
