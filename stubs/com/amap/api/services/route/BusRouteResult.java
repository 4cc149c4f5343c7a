// Stand-in for the AMap search SDK's BusRouteResult: not the real SDK; never produced (no bus search).
package com.amap.api.services.route;

public class BusRouteResult {
}
