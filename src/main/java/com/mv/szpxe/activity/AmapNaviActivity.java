/*
 * Reads start and end coordinates from the launching Intent and asks the navigation engine for a
 * walking or driving route. The engine then calls back into this activity, its listener. When the
 * route succeeds, the activity shows total length and time and starts guidance. Each navigation
 * update shows what remains, and arrival replaces the text. The engine is created in onCreate and
 * destroyed in onDestroy.
 */
package com.mv.szpxe.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.mv.szpxe.R;

/**
 * 导航：按 type（walk 步行 / driver 驾车）规划起点到终点的路线，并开始导航
 */
public class AmapNaviActivity extends Activity implements AMapNaviListener {
    private AMapNavi mAMapNavi;
    private TextView naviInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amap_navi);
        naviInfo = findViewById(R.id.naviInfo);

        Intent intent = getIntent();
        // Missing extras default to 0, so an absent point becomes latitude 0, longitude 0 rather
        // than an error.
        NaviLatLng start = new NaviLatLng(intent.getDoubleExtra("startPointLA", 0), intent.getDoubleExtra("startPointLO", 0));
        NaviLatLng end = new NaviLatLng(intent.getDoubleExtra("endPointLA", 0), intent.getDoubleExtra("endPointLO", 0));
        mAMapNavi = new AMapNavi(this);
        mAMapNavi.addAMapNaviListener(this);
        // Any type other than exactly "walk", including a missing one, gives a driving route.
        if ("walk".equals(intent.getStringExtra("type"))) {
            mAMapNavi.calculateWalkRoute(start, end);
        } else {
            mAMapNavi.calculateDriveRoute(start, end);
        }
    }

    @Override
    public void onCalculateRouteSuccess() {
        AMapNaviPath path = mAMapNavi.getNaviPath();
        show(path.getAllLength(), path.getAllTime());
        // A false return from startNavi is reported as a GPS failure, and the route summary shown
        // just before stays on screen.
        if (!mAMapNavi.startNavi()) {
            Toast.makeText(this, "无法获取GPS定位", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStartNavi() {
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo info) {
        show(info.getPathRetainDistance(), info.getPathRetainTime());
    }

    @Override
    public void onArriveDestination() {
        naviInfo.setText("已到达目的地");
    }

    /**
     * Seconds are rounded up to whole minutes: 61 s gives (61+59)/60 = 2, 60 s gives 1, and 0 s
     * gives 0.
     */
    private void show(int metres, int seconds) {
        naviInfo.setText("剩余" + metres + "米，约" + (seconds + 59) / 60 + "分钟");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAMapNavi.destroy();
    }
}
