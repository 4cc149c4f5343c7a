// Stand-in for the AMap search SDK's RideRouteResult: not the real SDK; never produced (no ride search).
package com.amap.api.services.route;

public class RideRouteResult {
}
