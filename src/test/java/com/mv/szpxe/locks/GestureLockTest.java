/*
 * Drives the gesture-lock screens with synthetic touches on a 3x3 grid, against a StubServer that
 * all tests of the class share. SettingGestureLockActivity needs the same drawing of four or more
 * points twice. It then uploads the pattern, saves it locally and records the lock state.
 * GestureOpenLockActivity checks a drawing with the server when online and against the saved
 * pattern offline. It reports success by loading the page callback named in its intent into
 * MyApplication's web view. Tests that log in use distinct passport ids, because the server's maps
 * outlive each test.
 */
package com.mv.szpxe.locks;

import static android.view.MotionEvent.*;
import static com.mv.szpxe.util.ConfigUtil.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.*;
import android.widget.*;
import com.mv.szpxe.*;
import com.mv.szpxe.activity.MainWebViewActivity;
import com.mv.szpxe.stub.StubServer;
import com.mv.szpxe.util.PreferenceUtils;
import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {
    /**
     * Started once for the class. Its patterns and states maps are keyed by passport id, so
     * entries from earlier tests remain.
     */
    static StubServer server;
    /**
     * draw touches O on the unlock screen and G on the setting screen. firstGrid expects G shown
     * and S hidden.
     */
    static final int G = R.id.id_gestureLockViewGroup, O = R.id.id_gestureLockViewGroup_open, S = R.id.id_gestureLockViewGroup1;
    Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void start() {
        server = StubServer.start();
    }

    void pref(String k, String v) {
        PreferenceUtils.setPrefString(app, k, v);
    }

    String pref(String k) {
        return PreferenceUtils.getPrefString(app, k, null);
    }

    /**
     * The passport id is the key under which the server records this user's pattern and lock
     * state.
     */
    void login(String pid) {
        pref(PASSPORTID, pid);
        pref(POWERKEY, "k");
        pref(PASSPORTNAME, "n");
    }

    /**
     * Advances the fake clock by min minutes, running every main-looper task that falls due.
     * idle(0) runs only what is due now.
     */
    static void idle(int min) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(min));
    }

    /**
     * Polls up to 200 times, 50 ms apart (about 10 s of real time), idling the looper each round
     * so that posted results of network calls can run. Fails if c is still false at the end.
     */
    static void await(BooleanSupplier c) throws Exception {
        for (int i = 0; i < 200 && !c.getAsBoolean(); i++) {
            idle(0);
            Thread.sleep(50);
        }
        assertTrue(c.getAsBoolean());
    }

    // down, moves, up through the points' centres
    static void draw(Activity a, int... p) {
        View v = a.findViewById(a instanceof GestureOpenLockActivity ? O : G);
        int[] l = new int[2];
        v.getLocationInWindow(l);
        // Points are numbered 1-9 row by row. c is one cell side, a third of the shorter side, and
        // the 3c square is centred in the view. Example: a 300x360 view gives c=100, and point 6
        // (q=5, column 2, row 1) lands at x=l[0]+250, y=l[1]+30+150.
        float w = v.getWidth(), h = v.getHeight(), c = Math.min(w, h) / 3;
        // Sends p.length+1 events: DOWN at the first point, MOVE at each later point, and UP at
        // the last point again, where the index is clamped.
        for (int i = 0; i <= p.length; i++) {
            int q = p[Math.min(i, p.length - 1)] - 1;
            a.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? ACTION_DOWN : i == p.length ? ACTION_UP : ACTION_MOVE,
                    l[0] + (w - 3 * c) / 2 + c * (q % 3 + .5f), l[1] + (h - 3 * c) / 2 + c * (q / 3 + .5f), 0));
        }
        idle(0);
    }

    /**
     * Reads the custom toast view's message TextView. Returns null when no toast has been shown.
     */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.message)).getText().toString();
    }

    /**
     * The lock screen reports to the page by loading javascript: URLs into MyApplication.mwebview.
     * This returns the latest one.
     */
    static String page() {
        return shadowOf((android.webkit.WebView) MyApplication.mwebview.getView()).getLastLoadedUrl();
    }

    static void firstGrid(Activity a, String tip) {
        assertEquals(tip, ((TextView) a.findViewById(R.id.top_lock_tips)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(G).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(S).getVisibility());
    }

    static ActivityController<?> set() {
        return Robolectric.buildActivity(SettingGestureLockActivity.class).setup();
    }

    /**
     * MainWebViewActivity is set up first so that MyApplication.mwebview exists to be called back.
     * The callback extra cb is the function name that appears in the loaded URL.
     */
    Activity open() {
        Robolectric.buildActivity(MainWebViewActivity.class).setup();
        return Robolectric.buildActivity(GestureOpenLockActivity.class,
                new Intent(app, GestureOpenLockActivity.class).putExtra("callback", "cb")).setup().get();
    }

    @Test
    public void setSendsConfirmedPatternAndStateOnLeaving() throws Exception {
        login("s1");
        ActivityController<?> c = set();
        Activity a = c.get();
        // The same four points drawn twice confirm the pattern. The server gets the digits joined
        // (1236), while KEY keeps them comma-terminated (1,2,3,6,).
        draw(a, 1, 2, 3, 6);
        draw(a, 1, 2, 3, 6);
        await(a::isFinishing);
        assertEquals("1236", server.patterns.get("s1"));
        assertEquals("1,2,3,6,", pref(KEY));
        assertEquals("1", pref(HANDAUTHSTATE));
        // The lock state reaches the server only after the screen is destroyed, so destroy() must
        // come before waiting for state 1.
        c.destroy();
        await(() -> "1".equals(server.states.get("s1")));
    }

    @Test
    public void setRejectsShortOrUnlikeDrawings() throws Exception {
        login("s2");
        ActivityController<?> c = set();
        Activity a = c.get();
        // Three points are too few, and the screen stays on its first step. A second drawing that
        // differs in its last point, or in its length, sends the user back to the first grid.
        draw(a, 1, 2, 3);
        firstGrid(a, "至少连接四个点");
        draw(a, 1, 2, 3, 6);
        draw(a, 1, 2, 3, 9);
        firstGrid(a, "与上一次绘制不一致,重新绘制");
        draw(a, 1, 2, 3, 6);
        draw(a, 1, 2, 3);
        firstGrid(a, "与上一次绘制不一致,重新绘制");
        assertFalse(a.isFinishing());
        // Leaving without a confirmed pattern sends state 0 and uploads no pattern.
        c.destroy();
        await(() -> "0".equals(server.states.get("s2")));
        assertNull(server.patterns.get("s2"));
    }

    @Test
    public void unlockAsksServer() throws Exception {
        login("u1");
        server.patterns.put("u1", "1236");
        Activity a = open();
        // Online, the wrong pattern is refused by the server with a toast and the screen stays
        // open. The right one finishes the screen and passes the pattern to cb as the JSON
        // message.
        draw(a, 1, 2, 3, 5);
        await(() -> "手势密码错误".equals(toast()));
        assertFalse(a.isFinishing());
        draw(a, 1, 2, 3, 6);
        await(a::isFinishing);
        assertEquals("javascript:cb('{\"message\":\"1236\"}')", page());
    }

    @Test
    public void unlockAuthFailureLogsOut() throws Exception {
        // No credentials are stored here, and the test expects the server's answer to be an
        // authentication failure. The confirm button in the popup that follows clears the login
        // URL and cookie, deletes the database and cache directories, and asks the page to reset.
        pref(LOGIN_INDEX_REMOTE, "r");
        pref(COOKIE_LOCAL, "c");
        File db = app.getDir("database", 0), cache = app.getDir("cache", 0);
        assertTrue(new File(db, "f").createNewFile() && new File(cache, "f").createNewFile());
        Activity a = open();
        draw(a, 1, 2, 3, 6);
        await(() -> shadowOf(app).getLatestPopupWindow() != null);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_sure_remark).performClick();
        assertTrue(a.isFinishing());
        assertEquals("", pref(LOGIN_INDEX_REMOTE));
        assertEquals("", pref(COOKIE_LOCAL));
        assertFalse(db.exists() || cache.exists());
        assertEquals("javascript:_resetPswCallJs()", page());
    }

    @Test
    public void unlockOfflineUsesSavedPattern() {
        pref(KEY, "1,2,3,6,");
        // A null active network makes the unlock screen compare against KEY locally. The result is
        // then immediate, with no await.
        shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity a = open();
        draw(a, 1, 2, 3, 5);
        assertFalse(a.isFinishing());
        draw(a, 1, 2, 3, 6);
        assertTrue(a.isFinishing());
    }

    @Test
    public void setScreenLocksAfterThreeIdleMinutes() {
        login("t1");
        pref(HANDAUTHSTATE, "1");
        Activity a = set().get();
        // A two-point drawing sets nothing but still counts as a touch.
        draw(a, 1, 2);
        idle(2);
        draw(a, 1, 2);
        idle(2);
        // Four minutes have passed since the start but only two since the last touch, and no lock
        // has appeared. So each touch restarts a three-minute idle timer, and one more minute
        // brings up GestureOpenLockActivity.
        assertNull(shadowOf(a).getNextStartedActivity());
        idle(1);
        assertEquals(GestureOpenLockActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
