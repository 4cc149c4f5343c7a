// Stand-in for the AMap navigation SDK's AMapNaviPath: not the real SDK; the planned route's ends,
// length (metres) and time (seconds).
package com.amap.api.navi.model;

public class AMapNaviPath {
    private final NaviLatLng start;
    private final NaviLatLng end;
    private final int length;
    private final int time;

    public AMapNaviPath(NaviLatLng start, NaviLatLng end, int length, int time) {
        this.start = start;
        this.end = end;
        this.length = length;
        this.time = time;
    }

    public NaviLatLng getStartPoint() {
        return start;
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
