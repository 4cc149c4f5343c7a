/*
 * Robolectric tests of the location features reached through the bridge. They cover a one-shot
 * location sent back to a named JS callback, the GPS-off check, and navigation from
 * MainWebViewActivity through GPSActivity's route planning to AmapNaviActivity's
 * remaining-distance text. Runtime permissions are granted before each activity is built, and the
 * stub server starts once per class. Fixes are fed through the shadow LocationManager, and idle()
 * drains the main looper after each step so posted work and callbacks run.
 */
package com.mv.szpxe.activity;

import static android.Manifest.permission.*;
import static android.location.LocationManager.GPS_PROVIDER;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.location.*;
import android.os.Looper;
import android.widget.TextView;
import com.amap.api.maps2d.*;
import com.amap.api.maps2d.model.LatLng;
import com.mv.szpxe.R;
import com.mv.szpxe.stub.StubServer;
import com.tencent.smtt.sdk.WebView;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    Application app = RuntimeEnvironment.getApplication();
    LocationManager lm = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
    MainWebViewActivity main;
    MainWebViewActivity.AndroidInteractiveJs js;

    @BeforeClass
    public static void start() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        // Granted before the build, so checks made while the activity is created already see them.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, CAMERA, WRITE_EXTERNAL_STORAGE, CALL_PHONE);
        main = Robolectric.buildActivity(MainWebViewActivity.class).setup().get();
        js = (MainWebViewActivity.AndroidInteractiveJs) page().getJavascriptInterface("messageHandlers");
    }

    ShadowWebView page() {
        return shadowOf((android.webkit.WebView) ((WebView) main.findViewById(R.id.webview_im)).getView());
    }

    static Location loc(double lat, double lon) {
        Location l = new Location(GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        return l;
    }

    /**
     * Each point becomes "lat,lon " with a trailing space, the same form as the route string
     * compared below.
     */
    static String pts(LatLng... l) {
        String s = "";
        for (LatLng p : l) s += p.latitude + "," + p.longitude + " ";
        return s;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void getLocationAnswersCallback() {
        String q = "{\"callBack\":\"cb\"}";
        int n = ShadowToast.shownToastCount();
        // With no last known fix, two back-to-back requests are expected to show the error toast
        // only once, hence n + 1.
        js.callGetLocationFromNative(q);
        js.callGetLocationFromNative(q);
        idle();
        assertEquals("定位出错", MainWebViewActivityTest.toast());
        assertEquals(n + 1, ShadowToast.shownToastCount());
        shadowOf(lm).setLastKnownLocation(GPS_PROVIDER, loc(22.6, 114.1));
        js.callGetLocationFromNative(q);
        idle();
        // With a fix known, the answer is expected as a javascript: URL calling cb with an empty
        // city and the fix's coordinates.
        assertEquals("javascript:cb('{\"message\":{\"city\":\"\",\"longitude\":114.1,\"latitude\":22.6}}')", page().getLastLoadedUrl());
    }

    @Test
    public void canLocationToastsWhenGpsOff() {
        shadowOf(lm).setProviderEnabled(GPS_PROVIDER, false);
        js.callCanLocation();
        assertEquals("检测到您未开启GPS定位,请打开后重试！", MainWebViewActivityTest.toast());
        int n = ShadowToast.shownToastCount();
        shadowOf(lm).setProviderEnabled(GPS_PROVIDER, true);
        js.callCanLocation();
        // With GPS on, the check is expected to show no toast.
        assertEquals(n, ShadowToast.shownToastCount());
    }

    @Test
    public void navigationPlansRouteAndGuides() {
        shadowOf(lm).setLastKnownLocation(GPS_PROVIDER, loc(22.5, 114.0));
        js.callNavigationAction("{\"latitude\":\"22.6\",\"longitude\":\"114.1\"}");
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(GPSActivity.class.getName(), i.getComponent().getClassName());
        GPSActivity g = Robolectric.buildActivity(GPSActivity.class, i).setup().get();
        idle();
        AMap map = ((MapView) g.findViewById(R.id.map)).getMap();
        String route = "22.5,114.0 22.6,114.1 ";
        // The first two markers are expected at the start, which is the last known fix, and at the
        // requested destination.
        assertEquals(route, pts(map.getMapScreenMarkers().get(0).getPosition(), map.getMapScreenMarkers().get(1).getPosition()));
        g.findViewById(R.id.gpsGo).performClick();
        assertEquals("\u8bf7\u9009\u62e9\u5bfc\u822a\u65b9\u5f0f\uff01", MainWebViewActivityTest.toast());
        // Pressing go before choosing walking or driving is expected to show a prompt and start
        // nothing.
        assertNull(shadowOf(g).getNextStartedActivity());
        for (int b : new int[]{R.id.walkGo, R.id.driverGo}) {
            g.findViewById(b).performClick();
            idle();
            // Each mode is expected to draw exactly one polyline from start to destination and to
            // colour its own button click_gps.
            assertEquals(1, map.getPolylines().size());
            assertEquals(route, pts(map.getPolylines().get(0).toArray(new LatLng[0])));
            assertEquals(g.getColor(R.color.click_gps), ((TextView) g.findViewById(b)).getCurrentTextColor());
            // walkGo + driverGo - b picks the other button: for b = walkGo it gives driverGo, and
            // the reverse.
            assertEquals(Color.BLACK, ((TextView) g.findViewById(R.id.walkGo + R.id.driverGo - b)).getCurrentTextColor());
        }
        g.findViewById(R.id.gpsGo).performClick();
        i = shadowOf(g).getNextStartedActivity();
        assertEquals(AmapNaviActivity.class.getName(), i.getComponent().getClassName());
        String x = i.getStringExtra("type");
        for (String k : new String[]{"startPointLA", "startPointLO", "endPointLA", "endPointLO"}) x += " " + i.getDoubleExtra(k, 0);
        // Driving was pressed last, so type is expected as driver, followed by the start and end
        // coordinates.
        assertEquals("driver 22.5 114.0 22.6 114.1", x);
        TextView info = Robolectric.buildActivity(AmapNaviActivity.class, i).setup().get().findViewById(R.id.naviInfo);
        idle();
        // A fix at latitude 22.599 is 0.001 degree short of 22.6; at about 111 km per degree that
        // is about 111 m, which the label is expected to show with about one minute.
        shadowOf(lm).simulateLocation(loc(22.599, 114.1));
        idle();
        assertEquals("剩余111米，约1分钟", info.getText().toString());
    }
}
