// Stand-in for the AMap navigation SDK's RouteOverLay: not the real SDK; only named as a type by the app.
package com.amap.api.navi.view;

public class RouteOverLay {
}
