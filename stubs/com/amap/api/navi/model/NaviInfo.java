// Stand-in for the AMap navigation SDK's NaviInfo: not the real SDK; where the user is and what is left
// of the route (metres, seconds).
package com.amap.api.navi.model;

public class NaviInfo {
    private final NaviLatLng coord;
    private final int retainDistance;
    private final int retainTime;

    public NaviInfo(NaviLatLng coord, int retainDistance, int retainTime) {
        this.coord = coord;
        this.retainDistance = retainDistance;
        this.retainTime = retainTime;
    }

    public NaviLatLng getCoord() {
        return coord;
    }

    public int getPathRetainDistance() {
        return retainDistance;
    }

    public int getPathRetainTime() {
        return retainTime;
    }
}
