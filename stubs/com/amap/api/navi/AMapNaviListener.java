// Stand-in for the AMap navigation SDK's AMapNaviListener: not the real SDK; only the events the
// stand-in AMapNavi reports.
package com.amap.api.navi;

import com.amap.api.navi.model.NaviInfo;

public interface AMapNaviListener {
    void onCalculateRouteSuccess();

    void onStartNavi();

    void onNaviInfoUpdate(NaviInfo info);

    void onArriveDestination();
}
