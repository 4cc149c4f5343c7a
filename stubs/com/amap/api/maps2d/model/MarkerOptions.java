// Stand-in for the AMap 2D map SDK's MarkerOptions: not the real SDK.
package com.amap.api.maps2d.model;

public class MarkerOptions {
    private BitmapDescriptor icon;

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
