// Stand-in for the AMap location SDK's AMapLocation: not the real SDK; an android.location.Location
// plus the error code and city filled in by the stand-in AMapLocationClient.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    int errorCode;
    String city = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    /** 0 = success, 12 = no location permission, 13 = no position known */
    public int getErrorCode() {
        return errorCode;
    }

    public String getCity() {
        return city;
    }
}
