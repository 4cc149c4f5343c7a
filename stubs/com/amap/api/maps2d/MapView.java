// Stand-in for the AMap 2D map SDK's MapView: not the real SDK; a plain View that draws no tiles and
// holds an AMap that keeps the map's state. The camera survives onSaveInstanceState/onCreate.
package com.amap.api.maps2d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.maps2d.model.LatLng;

public class MapView extends View {
    private AMap map;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AMap getMap() {
        if (map == null) map = new AMap();
        return map;
    }

    public void onCreate(Bundle state) {
        double[] c = state == null ? null : state.getDoubleArray("amap_camera");
        if (c != null) {
            getMap().moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(c[0], c[1])));
            getMap().moveCamera(CameraUpdateFactory.zoomTo((float) c[2]));
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        if (map != null) map.setMyLocationEnabled(false);
    }

    public void onSaveInstanceState(Bundle out) {
        LatLng t = getMap().getCameraPosition().target;
        out.putDoubleArray("amap_camera", new double[]{t.latitude, t.longitude, getMap().getCameraPosition().zoom});
    }
}
