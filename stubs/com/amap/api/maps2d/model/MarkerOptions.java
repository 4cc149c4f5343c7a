// Stand-in for the AMap 2D map SDK's MarkerOptions: not the real SDK; no icon is drawn.
package com.amap.api.maps2d.model;

public class MarkerOptions {
    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }
}
