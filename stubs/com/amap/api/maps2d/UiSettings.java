// Stand-in for the AMap 2D map SDK's UiSettings: not the real SDK; there are no map controls to show.
package com.amap.api.maps2d;

public class UiSettings {
    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
