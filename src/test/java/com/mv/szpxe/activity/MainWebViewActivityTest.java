/*
 * Robolectric tests of MainWebViewActivity's own behaviour against one stub server: the first URL,
 * progress bar, page-finished JS, link routing, error popup, back key, keyboard and leave/return
 * signals, and the version checks. start() builds the activity only through create() to capture
 * the first URL, then drives the rest of the lifecycle. js() drains the main looper and returns
 * the last loaded URL, which is how each JS call sent to the page is seen. The server's version
 * fields go back to 1 and 100 after each test.
 */
package com.mv.szpxe.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.net.*;
import android.os.Looper;
import android.view.*;
import android.widget.*;
import com.android.volley.RequestQueue;
import com.mv.szpxe.MyApplication;
import com.mv.szpxe.R;
import com.mv.szpxe.stub.StubServer;
import com.mv.szpxe.util.ConfigUtil;
import com.mv.szpxe.util.PreferenceUtils;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainWebViewActivityTest {
    static StubServer server;
    ActivityController<MainWebViewActivity> ctl;
    MainWebViewActivity a;
    android.webkit.WebView sys;
    ShadowWebView wv;
    /**
     * Count of finished request-queue requests, raised by the listener the version test adds;
     * ask() waits for it to grow.
     */
    int done;

    @BeforeClass
    public static void server() { server = StubServer.start(); }

    @After
    public void reset() { server.appVersionCode = 1; server.h5Version = 100; }

    String start() {
        ctl = Robolectric.buildActivity(MainWebViewActivity.class).create();
        a = ctl.get();
        sys = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) a.findViewById(R.id.webview_im)).getView();
        wv = shadowOf(sys);
        // Read before start and resume, so later loads do not hide the URL that create() loaded.
        String first = wv.getLastLoadedUrl();
        ctl.start().postCreate(null).resume().visible();
        return first;
    }

    String js() { shadowOf(Looper.getMainLooper()).idle(); return wv.getLastLoadedUrl(); }
    void finished() { wv.getWebViewClient().onPageFinished(sys, ConfigUtil.Url); }
    static String toast() { return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString(); }
    boolean key() { return a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, KeyEvent.KEYCODE_BACK)); }
    PopupWindow update() { return shadowOf(a.getApplication()).getLatestPopupWindow(); }
    int icon() { return update().getContentView().findViewById(R.id.iv_update_colse).getVisibility(); }

    Object field(String f) throws Exception {
        Field x = MainWebViewActivity.class.getDeclaredField(f);
        x.setAccessible(true);
        return x.get(a);
    }

    void until(BooleanSupplier c) throws Exception {
        // Up to 200 rounds of 50 ms, about 10 s of real time, draining the main looper each round
        // so responses posted to it are handled.
        for (int i = 0; i < 200 && !c.getAsBoolean(); i++) { js(); Thread.sleep(50); }
        assertTrue(c.getAsBoolean());
    }

    boolean back() {
        // A down (action 0) then an up (action 1) of BACK; the result says whether the activity
        // began finishing.
        a.dispatchKeyEvent(new KeyEvent(0, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(1, KeyEvent.KEYCODE_BACK));
        return a.isFinishing();
    }

    void ask(Object bridge) throws Exception {
        int n = done;
        ((MainWebViewActivity.AndroidInteractiveJs) bridge).callGetHtmlVersion("{\"message\":\"1.0.0\"}");
        until(() -> done > n);
    }

    @Test
    public void pageLoadSendsAppInfoAndProgressFollows() {
        assertEquals(ConfigUtil.Url, start());
        String udid = PreferenceUtils.getPrefString(a, ConfigUtil.DEVICEUUID, "");
        // 36 characters is the length of a canonical UUID string with hyphens.
        assertEquals(36, udid.length());
        ProgressBar pb = a.findViewById(R.id.loading_progress_pb);
        wv.getWebChromeClient().onProgressChanged(sys, 40);
        assertEquals(View.VISIBLE, pb.getVisibility());
        assertEquals(40, pb.getProgress());
        wv.getWebChromeClient().onProgressChanged(sys, 100);
        assertEquals(View.GONE, pb.getVisibility());
        finished();
        // The app name call is expected right on page finish, while the app info call appears only
        // after the looper runs.
        assertEquals("javascript:_printAppNameCallJs('Android')", wv.getLastLoadedUrl());
        assertEquals("javascript:_getAppInfoCallJs('{\"versionNumber\":\"1.0.0\",\"udid\":\"" + udid + "\"}')", js());
        // A stored remote login index is expected to replace Url as the first page on the next
        // start.
        PreferenceUtils.setPrefString(a, ConfigUtil.LOGIN_INDEX_REMOTE, ConfigUtil.SERVER + "/h5/mine");
        assertEquals(ConfigUtil.SERVER + "/h5/mine", start());
    }

    @Test
    public void outsideLinksOpenInTheBrowser() {
        start();
        String shown = wv.getLastLoadedUrl();
        // A link off ConfigUtil.SERVER goes to the browser and leaves the page unchanged, while
        // one on it loads in the WebView; both are reported as handled.
        assertTrue(wv.getWebViewClient().shouldOverrideUrlLoading(sys, "https://e.com/a"));
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://e.com/a", i.getAction() + " " + i.getDataString());
        assertEquals(shown, wv.getLastLoadedUrl());
        assertTrue(wv.getWebViewClient().shouldOverrideUrlLoading(sys, ConfigUtil.SERVER + "/h5/mine"));
        assertEquals(ConfigUtil.SERVER + "/h5/mine", wv.getLastLoadedUrl());
    }

    @Test
    public void loadErrorShowsErrorPageAndTapReloads() throws Exception {
        start();
        PopupWindow p = (PopupWindow) field("popupWindow");
        // A title of "500 Error" followed by page finish is expected to show the error popup;
        // tapping it reloads once and hides it.
        wv.getWebChromeClient().onReceivedTitle(sys, "500 Error");
        finished();
        assertTrue(p.isShowing());
        p.getContentView().findViewById(R.id.error_rl).performClick();
        assertEquals(1, wv.getReloadInvocations());
        assertFalse(p.isShowing());
        finished();
        assertFalse(p.isShowing());
        // With the active network disconnected, the next finish is expected to toast the network
        // message and show the popup again.
        shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, 1, 0, true, NetworkInfo.State.DISCONNECTED));
        finished();
        assertEquals("请检查网络是否可用?", toast());
        assertTrue(p.isShowing());
    }

    @Test
    public void backKeyGoesBackOrExitsOnRootPages() throws Exception {
        start();
        // For each page, history ends at /h5/<page>; back is expected to call goBack only for
        // detail, and to be consumed with no goBack on the other pages.
        for (String page : "detail,index,login,subject,mechanism,mine,advisory".split(",")) {
            wv.pushEntryToHistory(ConfigUtil.SERVER + "/h5/x");
            wv.pushEntryToHistory(ConfigUtil.SERVER + "/h5/" + page);
            int n = wv.getGoBackInvocations();
            assertTrue(key());
            assertEquals(page, page.equals("detail") ? n + 1 : n, wv.getGoBackInvocations());
        }
        // Each 2.1 s sleep lets earlier presses expire. The first back after a pause only toasts,
        // and a second right after finishes the activity with no further toast.
        Thread.sleep(2100);
        assertFalse(back());
        assertEquals("再次点击退出程序", toast());
        Thread.sleep(2100);
        int toasts = ShadowToast.shownToastCount();
        assertFalse(back());
        assertTrue(back());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void keyboardAndLeavingTheAppSendJs() {
        start();
        View root = a.findViewById(R.id.activity_main);
        int h = root.getRootView().getHeight();
        ShadowDisplay d = shadowOf(ShadowDisplay.getDefaultDisplay());
        // Shrinking the display by 400px makes the visible frame 400px shorter than the root, yet
        // the page is expected to get 375, so the activity reports less than the raw difference.
        d.setHeight(h - 400);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals("javascript:_setBottomInputHeightCallJs('375')", js());
        d.setHeight(h);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals("javascript:_setBottomInputHeightCallJs('0')", js());
        // Returning after a stop is expected to reset the input height to 0.
        ctl.pause().stop().restart();
        assertEquals("javascript:_setBottomInputHeightCallJs('0')", js());
        // With only another process listed as running, stopping counts as leaving the app: the
        // page gets '0' then, and '1' on return.
        shadowOf(a.getSystemService(ActivityManager.class)).setProcesses(Arrays.asList(new ActivityManager.RunningAppProcessInfo("other", 2, null)));
        ctl.stop();
        assertEquals("javascript:_closeAllIntervalCallJs('0')", js());
        ctl.restart();
        assertEquals("javascript:_closeAllIntervalCallJs('1')", js());
    }

    @Test
    public void htmlVersionCheckOffersAppAndH5Updates() throws Exception {
        start();
        // Counts only REQUEST_FINISHED events, so ask() can wait for each version check's
        // response.
        MyApplication.getHttpQueue().addRequestEventListener((r, e) -> done += e == RequestQueue.RequestEvent.REQUEST_FINISHED ? 1 : 0);
        Object bridge = wv.getJavascriptInterface("messageHandlers");
        ask(bridge);
        assertNull(field("updatePopupWindow"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // With appVersionCode 2 the update popup shows a close icon and back dismisses it. With 3
        // the icon is gone and back leaves the popup open.
        server.appVersionCode = 2;
        ask(bridge);
        assertEquals("V2", ((TextView) update().getContentView().findViewById(R.id.vision_text)).getText().toString());
        assertEquals(View.VISIBLE, icon());
        assertTrue(key());
        assertFalse(update().isShowing());
        server.appVersionCode = 3;
        ask(bridge);
        assertEquals(View.GONE, icon());
        key();
        assertTrue(update().isShowing());
        server.appVersionCode = 1;
        // With the app version current and h5Version raised to 101, a yes/no dialog is expected.
        // Accepting it shows a progress dialog that reaches 100 and leaves h5/index.html in the
        // files folder with the new version text.
        server.h5Version = 101;
        ask(bridge);
        Button yes = ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("是", yes.getText().toString());
        yes.performClick();
        js();
        ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
        until(() -> !pd.isShowing());
        assertEquals(100, pd.getProgress());
        File index = new File(a.getFilesDir(), "h5/index.html");
        assertTrue(new String(Files.readAllBytes(index.toPath()), "UTF-8").contains("H5 package version 101"));
    }
}
