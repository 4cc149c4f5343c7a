// Stand-in for the AMap 2D map SDK's route overlays: not the real SDK; puts the path's line and
// start/end markers into the AMap's state and moves its camera over the route.
package com.amap.api.maps2d.overlay;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.Path;

import java.util.ArrayList;
import java.util.List;

public class RouteOverlay {
    private final AMap map;
    private final List<LatLng> line = new ArrayList<LatLng>();
    private final List<Marker> markers = new ArrayList<Marker>();
    private final LatLng start;
    private final LatLng end;

    RouteOverlay(AMap map, Path path, LatLonPoint start, LatLonPoint end) {
        this.map = map;
        for (LatLonPoint p : path.getPolyline()) line.add(new LatLng(p.getLatitude(), p.getLongitude()));
        this.start = new LatLng(start.getLatitude(), start.getLongitude());
        this.end = new LatLng(end.getLatitude(), end.getLongitude());
    }

    public void addToMap() {
        map.getPolylines().add(line);
        for (LatLng p : new LatLng[]{start, end}) {
            Marker m = map.addMarker(new MarkerOptions());
            m.setPosition(p);
            markers.add(m);
        }
    }

    public void removeFromMap() {
        map.getPolylines().remove(line);
        map.getMapScreenMarkers().removeAll(markers);
        markers.clear();
    }

    /** centre on the route, zoomed so that its larger side (in degrees) fits */
    public void zoomToSpan() {
        double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
        for (LatLng p : line) {
            minLat = Math.min(minLat, p.latitude);
            maxLat = Math.max(maxLat, p.latitude);
            minLon = Math.min(minLon, p.longitude);
            maxLon = Math.max(maxLon, p.longitude);
        }
        double span = Math.max(maxLat - minLat, maxLon - minLon);
        float zoom = span > 0 ? (float) Math.min(19, Math.log(360 / span) / Math.log(2)) : 19;
        map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng((minLat + maxLat) / 2, (minLon + maxLon) / 2)));
        map.moveCamera(CameraUpdateFactory.zoomTo(zoom));
    }
}
