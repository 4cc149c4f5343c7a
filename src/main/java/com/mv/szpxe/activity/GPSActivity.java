/*
 * Shows a map with the device's current position as the start and a destination taken from the
 * launching intent. The user can draw a walking or driving route between them, then hand both
 * points to AmapNaviActivity for navigation. onCreate starts location updates, and the first good
 * fix in onLocationChanged goes through mHandler, which fills startLL and endLL and places the two
 * markers. Until both points exist, onClick ignores every button except back. The walk and drive
 * buttons start asynchronous route searches, answered in onWalkRouteSearched and
 * onDriveRouteSearched, and record the mode in type, which gpsGo requires before navigating.
 */
package com.mv.szpxe.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.overlay.DrivingRouteOverlay;
import com.amap.api.maps2d.overlay.WalkRouteOverlay;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.RouteOverLay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.mv.szpxe.R;
import com.mv.szpxe.util.MPermissionsActivity;
import com.mv.szpxe.util.MyToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own location, click and route-search listener, so every callback lands on this one
 * instance and shares its fields.
 */
public class GPSActivity extends MPermissionsActivity implements AMapLocationListener ,View.OnClickListener,RouteSearch.OnRouteSearchListener{

    private MapView mRouteMapView;
    private AMap mAmap;
    private Button driverGo;
    private Button walkGo;
    private Button gpsGo;
    /**
     * Configured and started in onCreate, stopped after the first successful fix, and released and
     * nulled in onDestroy.
     */
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * Listener handed over by the map when its location layer activates; onLocationChanged pushes
     * each good fix through it so the map draws the current position.
     */
    private LocationSource.OnLocationChangedListener mListener = null;
    private Marker mStartMarker;
    private Marker mEndMarker;
    /**
     * Route start and end; both stay null until the handler processes the first location fix, and
     * onClick uses them as the gate for every route action.
     */
    private NaviLatLng startLL=null;
    private NaviLatLng endLL=null;
    /**
     * startList and endList receive the points the handler sets; all three lists and routeOverlays
     * are emptied in onPause.
     */
    private List<NaviLatLng> wayList=new ArrayList<NaviLatLng>();
    private List<NaviLatLng> startList=new ArrayList<NaviLatLng>();
    private List<NaviLatLng> endList=new ArrayList<NaviLatLng>();
    private SparseArray<RouteOverLay> routeOverlays = new SparseArray<RouteOverLay>();
    private DriveRouteResult driveRouteResult;
    private RouteSearch routeSearch;
    private WalkRouteResult walkRouteResult;
    /**
     * Chosen travel mode, "walk" or "driver", set by the route buttons and passed on as the type
     * extra; null until one of them is pressed.
     */
    private String type;
    /**
     * Destination coordinates from the intent extras; they become endLL once a location fix
     * arrives.
     */
    private double longitude;
    private double latitude;
    private ImageView back;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gaode);

        // When the caller omits an extra, a fixed default coordinate is used instead.
        longitude=getIntent().getDoubleExtra("longitude",114.1124248273);
        latitude=getIntent().getDoubleExtra("latitude",22.5977822714);
        //地图
        locationClient = new AMapLocationClient(this);
        locationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setNeedAddress(true);
        // Requests a fix every 2000 ms, but onLocationChanged stops the client after the first
        // successful fix, so only failed attempts repeat at this interval.
        locationOption.setInterval(2000);
        // Registered before startLocation so the first result reaches onLocationChanged.
        locationClient.setLocationListener(this);
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();

        mRouteMapView = findViewById(R.id.map);
        // The MapView gets onCreate with the saved state before getMap is used; the same view is
        // forwarded onResume, onPause, onSaveInstanceState and onDestroy below.
        mRouteMapView.onCreate(savedInstanceState);
        mAmap=mRouteMapView.getMap();
        // Start and end markers are created here but only moved into place by the handler when the
        // first fix arrives.
        mStartMarker = mAmap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(null)));
        mEndMarker = mAmap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(null)));

        // Runs after getMap because it configures mAmap.
        initSetMap();

        driverGo=findViewById(R.id.driverGo);
        driverGo.setOnClickListener(this);
        walkGo=findViewById(R.id.walkGo);
        walkGo.setOnClickListener(this);
        gpsGo=findViewById(R.id.gpsGo);
        gpsGo.setOnClickListener(this);
        back=findViewById(R.id.back);
        back.setOnClickListener(this);

        //路线搜索
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);
    }

    /**
     * 设置地图界面
     */
    private void initSetMap(){
        // The location source below only stores or drops the map's listener, so the map shows the
        // fixes that onLocationChanged forwards rather than locating on its own.
        UiSettings mUiSettings = mAmap.getUiSettings();//实例化UiSettings类
        //添加定位图层
        mAmap.setLocationSource(new LocationSource() {
            @Override
            public void activate(OnLocationChangedListener onLocationChangedListener) {
                mListener=onLocationChangedListener;
            }
            @Override
            public void deactivate() {
                mListener=null;
            }
        });
        mUiSettings.setMyLocationButtonEnabled(true); //显示默认的定位按钮
        mAmap.setTrafficEnabled(true);// 显示实时交通状况
        // Enabling the location layer is what makes the map call activate on the source above and
        // fill mListener.
        mAmap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        //监听地图加载
        mAmap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                // Applies zoom 14 once the tiles load, before any fix has moved the camera.
                mAmap.moveCamera(CameraUpdateFactory.zoomTo(14));//缩放级别
            }
        });
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null result or a nonzero error code only shows an error toast and leaves the client
        // running, so it retries on the next interval; error code 0 is the only success path.
        if(aMapLocation!=null) {
            if (aMapLocation.getErrorCode() == 0) {
                // The fix is passed to mHandler as message what=1 instead of being handled inline;
                // the handler sets the start and end points and the markers.
                Message msg=mHandler.obtainMessage();
                msg.obj=aMapLocation;
                msg.what=1;
                mHandler.sendMessage(msg);
                //显示当前位置
                mAmap.moveCamera(CameraUpdateFactory.zoomTo(14));//缩放级别
                // Zoom is set first and then the camera is centred on the fix, so the view ends at
                // zoom 14 over the current position.
                mAmap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(aMapLocation.getLatitude(),aMapLocation.getLongitude())));
                //定位订阅用户当前位置
                mListener.onLocationChanged(aMapLocation);
                //停止定位
                locationClient.stopLocation();
            } else {
                //显示错误信息
                MyToast.initToast(this,"\u5b9a\u4f4d\u51fa\u9519");
            }
        } else {
            MyToast.initToast(this,"\u5b9a\u4f4d\u51fa\u9519");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view saves its own state into the same bundle as the activity.
        mRouteMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client and drops the option too; the null check skips this when
        // the client is already gone.
        if(locationClient!=null){
            locationClient.onDestroy();
            locationClient=null;
            locationOption=null;
        }
        mRouteMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mRouteMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mRouteMapView.onPause();
        // Leaving the screen empties the point lists and the overlay map; startLL and endLL are
        // kept, so routes can still be requested on return.
        startList.clear();
        wayList.clear();
        endList.clear();
        routeOverlays.clear();
    }

    /**
     * Ends the activity; takes a View so it has the shape of a click handler.
     */
    public void exitButton(View view){
        finish();
    }

    @Override
    public void onClick(View v) {
        //定位完成前起止点尚未确定
        if (startLL == null || endLL == null) {
            // Before the first fix only back acts; the other buttons do nothing and show no
            // message.
            if (v.getId() == R.id.back) {
                finish();
            }
            return;
        }
        // Both points are converted to LatLonPoint, latitude first, and paired as the from/to
        // shared by either query.
        LatLonPoint startPoint = new LatLonPoint(startLL.getLatitude(), startLL.getLongitude());
        LatLonPoint endPoint = new LatLonPoint(endLL.getLatitude(), endLL.getLongitude());
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);

        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.walkGo:
                // The walk and drive buttons swap colours so only the chosen mode shows the
                // click_gps colour.
                driverGo.setTextColor(Color.BLACK);
                walkGo.setTextColor(getResources().getColor(R.color.click_gps));
                // The mode stored last wins: pressing walk and then drive leaves "driver" for
                // gpsGo.
                type="walk";

                RouteSearch.WalkRouteQuery walkquery = new RouteSearch.WalkRouteQuery(fromAndTo);
                // Asynchronous; the route is drawn later in onWalkRouteSearched.
                routeSearch.calculateWalkRouteAsyn(walkquery);

                break;
            case R.id.driverGo:
                driverGo.setTextColor(getResources().getColor(R.color.click_gps));
                walkGo.setTextColor(Color.BLACK);
                type="driver";

                // The drive query passes mode 0 and leaves the remaining arguments empty; its
                // result arrives in onDriveRouteSearched.
                RouteSearch.DriveRouteQuery drivequery = new RouteSearch.DriveRouteQuery(fromAndTo,
                        0, null, null, "");
                routeSearch.calculateDriveRouteAsyn(drivequery);
                break;
            case R.id.gpsGo:
                // type is only set by the walk or drive buttons, so pressing gpsGo before either
                // one only shows a toast; type is set even if that route search later fails.
                if(type!=null&&!type.equals("")){
                    // Passes the mode and four doubles (start and end latitude and longitude) to
                    // AmapNaviActivity.
                    Intent mIntent = new Intent(this, AmapNaviActivity.class);
                    mIntent.putExtra("type",type);
                    Log.e("startPointLA",startLL.getLatitude()+"startPointLO-"+startLL.getLongitude());
                    Log.e("endPointLA",endLL.getLatitude()+"endPointLA-"+endLL.getLongitude());
                    mIntent.putExtra("startPointLA",startLL.getLatitude());
                    mIntent.putExtra("startPointLO",startLL.getLongitude());
                    mIntent.putExtra("endPointLA",endLL.getLatitude());
                    mIntent.putExtra("endPointLO",endLL.getLongitude());
                    startActivity(mIntent);
                }else
                    MyToast.initToast(this,"\u8bf7\u9009\u62e9\u5bfc\u822a\u65b9\u5f0f\uff01");
                break;
            default:
                break;
        }
    }

    /**
     * Ride and bus searches are never started here, so these two callbacks stay empty.
     */
    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
        // Only code 1000 with at least one path draws a route; 1002 shows its own toast, and any
        // other code is ignored without feedback.
        switch (rCode) {
            case 1000:
                if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
                    driveRouteResult = result;
                    // Only the first path is drawn, even when the search returns several.
                    DrivePath drivePath = driveRouteResult.getPaths().get(0);

                    // Clearing the map first removes earlier overlays, so switching between walk
                    // and drive does not stack routes.
                    mAmap.clear();
                    DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(this, mAmap, drivePath,
                            driveRouteResult.getStartPos(),
                            driveRouteResult.getTargetPos());

                    // removeFromMap before addToMap drops anything this overlay already drew;
                    // zoomToSpan then fits the camera to the route.
                    drivingRouteOverlay.removeFromMap();
                    drivingRouteOverlay.addToMap();
                    drivingRouteOverlay.zoomToSpan();
                } else {
                    MyToast.initToast(this,"\u5bf9\u4e0d\u8d77\uff0c\u6ca1\u6709\u641c\u7d22\u5230\u76f8\u5173\u6570\u636e\uff01");
                }
                break;
            case 1002:
                MyToast.initToast(this,"\u7528\u6237Key\u4e0d\u6b63\u786e\u6216\u8fc7\u671f");
                break;
            default:
                break;
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int rCode) {
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
        switch (rCode) {
            case 1000:
                if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
                    walkRouteResult = result;
                    // Same flow as the drive case: keep the result, draw its first path on a
                    // cleared map, and fit the camera to it.
                    WalkPath walkPath = walkRouteResult.getPaths().get(0);

                    mAmap.clear();
                    WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(this, mAmap, walkPath,
                            walkRouteResult.getStartPos(),
                            walkRouteResult.getTargetPos());

                    walkRouteOverlay.removeFromMap();
                    walkRouteOverlay.addToMap();
                    walkRouteOverlay.zoomToSpan();
                } else {
                    MyToast.initToast(this,"\u5bf9\u4e0d\u8d77\uff0c\u6ca1\u6709\u641c\u7d22\u5230\u76f8\u5173\u6570\u636e\uff01");
                }
                break;
            case 1002:
                MyToast.initToast(this,"\u7528\u6237Key\u4e0d\u6b63\u786e\u6216\u8fc7\u671f");
                break;
            default:
                break;
        }
    }

    /**
     * Built in a field initializer, so it binds to the thread that creates the activity; each
     * message is handled here after the default dispatch runs.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what){
                case 1:
                    AMapLocation aMapLocation=(AMapLocation)msg.obj;
                    // Start is the fix position and end is the intent's destination; both become
                    // non-null here, which unlocks onClick.
                    startLL = new NaviLatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    startList.add(startLL);
                    // The markers move to the same two coordinates, so the map shows start and end
                    // before any route is searched.
                    mStartMarker.setPosition(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()));

                    endLL=new NaviLatLng(latitude,longitude);
                    endList.add(endLL);
                    mEndMarker.setPosition(new LatLng(latitude,longitude));
                    break;
                default:
                    break;
            }
        }
    };

}
