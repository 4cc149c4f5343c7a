// Stand-in for the AMap navigation SDK's AMapNaviPath: not the real SDK; the planned route's end,
// length (metres) and time (seconds).
package com.amap.api.navi.model;

public class AMapNaviPath {
    private final NaviLatLng end;
    private final int length;
    private final int time;

    public AMapNaviPath(NaviLatLng end, int length, int time) {
        this.end = end;
        this.length = length;
        this.time = time;
    }

    public NaviLatLng getEndPoint() {
        return end;
    }

    public int getAllLength() {
        return length;
    }

    public int getAllTime() {
        return time;
    }
}
