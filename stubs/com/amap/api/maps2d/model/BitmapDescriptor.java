// Stand-in for the AMap 2D map SDK's BitmapDescriptor: not the real SDK; nothing is drawn with it.
package com.amap.api.maps2d.model;

public final class BitmapDescriptor {
}
