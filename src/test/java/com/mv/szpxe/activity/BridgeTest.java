/*
 * Robolectric tests that drive MainWebViewActivity's JavaScript bridge directly. Each test builds
 * the activity, fetches the object registered as "messageHandlers" on the platform WebView, calls
 * bridge methods with JSON-like strings, and checks the effects in preferences, started intents,
 * toasts, dialogs, the media store and the main looper. The helpers join preferences with "|",
 * read the static alias field of JPushInterface, and advance the paused main looper by whole
 * seconds so that delayed posts can be timed.
 */
package com.mv.szpxe.activity;

import static android.content.Intent.*;
import static com.mv.szpxe.util.ConfigUtil.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.*;
import android.content.pm.*;
import android.database.Cursor;
import android.media.*;
import android.os.*;
import android.provider.MediaStore.Images.Media;
import android.provider.Settings;
import android.view.View;
import cn.jpush.android.api.*;
import com.mv.szpxe.R;
import com.mv.szpxe.util.PreferenceUtils;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
	MainWebViewActivity a = Robolectric.buildActivity(MainWebViewActivity.class).setup().get();
	/**
	 * The cast shows that getView() yields a platform WebView, which is what Robolectric's
	 * ShadowWebView can inspect for loaded URLs and interfaces.
	 */
	ShadowWebView web = shadowOf((android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) a.findViewById(R.id.webview_im)).getView());
	MainWebViewActivity.AndroidInteractiveJs js = (MainWebViewActivity.AndroidInteractiveJs) web.getJavascriptInterface("messageHandlers");

	String prefs(String... keys) {
		String s = "";
		// A missing key shows up as "null", so an empty slot means an empty string was stored; in
		// "tom||7|pk|" the password was saved as empty.
		for (String k : keys) s += PreferenceUtils.getPrefString(a, k, null) + "|";
		return s;
	}
	Object alias() { return ReflectionHelpers.getStaticField(JPushInterface.class, "alias"); }
	String act(Intent i) { return i.getAction() + " " + i.getDataString(); }
	Intent next() { return shadowOf(a).getNextStartedActivity(); }
	/**
	 * Runs the main-looper tasks due within s seconds and moves its clock forward, so idle(0) runs
	 * only what is due now.
	 */
	void idle(int s) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s)); }

	@Test
	public void sendAliasAndRetryOn6002() {
		js.sendAliasAction("{'PassportName':'tom','Password':'pw','PassportID':'7','PowerKey':'pk','Alias':'al'}");
		assertEquals("tom||7|pk|", prefs(PASSPORTNAME, PASSWORD, PASSPORTID, POWERKEY));
		idle(0);
		assertEquals("al", alias());
		((TagAliasCallback) ReflectionHelpers.getField(a, "mAliasCallback")).gotResult(6002, "al2", null);
		idle(9);
		assertEquals("al", alias());
		idle(1);
		assertEquals("al2", alias());
		// A PassportName of 'undefined' with an empty Alias is expected to store empty name,
		// password and ID and to leave the pushed alias unchanged.
		js.sendAliasAction("{'PassportName':'undefined','Password':'pw','PassportID':'7','PowerKey':'pk','Alias':''}");
		assertEquals("|||", prefs(PASSPORTNAME, PASSWORD, PASSPORTID));
		idle(0);
		assertEquals("al2", alias());
	}

	@Test
	public void saveCookieThenLogout() {
		// The message value is itself a quoted object. The cookie is expected in name, key,
		// passportID order, with the remote login index set to Url.
		js.callSaveCookieString("{'message':\"{'passportID':'7','passport_CliendPassportName':'tom','passport_CliendPassportKey':'k1'}\"}");
		assertEquals("passport_CliendPassportName=tom;passport_CliendPassportKey=k1;passportID=7|" + Url + "|", prefs(COOKIE_LOCAL, LOGIN_INDEX_REMOTE));
		js.callLogoutAction();
		assertEquals("||", prefs(COOKIE_LOCAL, LOGIN_INDEX_REMOTE));
	}

	@Test
	public void pasteBoardCopiesCleanText() {
		// The clipboard reads "" before any copy. Copying is expected to drop tags and unescape
		// entities, so "a<img src='x'>&lt;b&gt;" reads back as "a<b>".
		assertEquals("", js.getPasteBoardContext());
		js.callPasteBoardAction("a<img src='x'>&lt;b&gt;");
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
		assertEquals("a<b>", js.getPasteBoardContext());
	}

	@Test
	public void cacheLanguageOrientationStatusBar() throws Exception {
		// Calling from another thread, as bridge calls from a page arrive, shows that the cache
		// clear is posted to the main thread: it happens only once the looper runs.
		Thread bridge = new Thread(js::clearWebviewCacheAction);
		bridge.start();
		bridge.join();
		assertFalse(web.wasClearCacheCalled());
		idle(0);
		assertTrue(web.didClearCacheIncludeDiskFiles());
		js.callChangeLanguageAction("{'meessage':'1'}");
		assertEquals("运行成功", ShadowToast.getTextOfLatestToast());
		js.changeScreenOrientation();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
		// "+land" switches the configuration to landscape, so the same toggle is now expected to
		// request portrait.
		RuntimeEnvironment.setQualifiers("+land");
		js.changeScreenOrientation();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
		js.hideStatusBar();
		idle(0);
		assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN, a.findViewById(R.id.activity_main).getSystemUiVisibility());
	}

	@Test
	public void browserPhoneShareIntents() {
		js.openNativeBrowser("{'message':'https://e.com/a'}");
		assertEquals(ACTION_VIEW + " https://e.com/a", act(next()));
		js.callPhoneAction("{'message':'10086'}");
		assertEquals(ACTION_CALL + " tel:10086", act(next()));
		js.callShareAppAction("{'title':'T','content':'C','image':'http://i/p.png','shareUrl':'http://s/u'}");
		// The chooser carries the title, and EXTRA_INTENT holds the SEND intent. Its text is
		// expected to be content and share URL joined by a space, while the image is not checked.
		Intent i = next(), send = i.getParcelableExtra(EXTRA_INTENT);
		assertEquals(ACTION_CHOOSER + " T", i.getAction() + " " + i.getStringExtra(EXTRA_TITLE));
		assertEquals(ACTION_SEND + " T C http://s/u", send.getAction() + " " + send.getStringExtra(EXTRA_SUBJECT) + " " + send.getStringExtra(EXTRA_TEXT));
	}

	@Test
	public void arScanStartsAppOrOffersInstall() {
		// With the app not installed, a dialog offers a browser install; after installPackage
		// registers the package, the same call is expected to start that app's activity directly.
		js.callARScanThing();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("检测到您未安装此应用,是否打开浏览器安装?", shadowOf(d).getMessage());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertEquals(ACTION_VIEW + " https://www.pgyer.com/U4SC", act(next()));
		PackageInfo p = new PackageInfo();
		p.packageName = "com.mv.bigehtherar";
		shadowOf(a.getPackageManager()).installPackage(p);
		js.callARScanThing();
		assertEquals("com.mv.bigehtherar.UnityPlayerActivity", next().getComponent().getClassName());
	}

	@Test
	public void snapshotSavesJpegToGallery() throws Exception {
		js.callSnapshotScreen();
		Cursor c = a.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, new String[] {Media.DATA}, null, null, null);
		// The snapshot is expected to add exactly one row to the external images store, with a
		// path under Pictures. The file must start with FFD8, the JPEG start-of-image marker.
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertTrue(c.getString(0).contains("/Pictures/"));
		byte[] b = Files.readAllBytes(new File(c.getString(0)).toPath());
		assertEquals("ffd8", String.format("%02x%02x", b[0], b[1]));
	}

	@Test
	public void playSystemSound() {
		// The shadow player can prepare only sources registered here, so the default notification
		// URI is given media info. The create listener captures the player the bridge makes, to
		// check it is playing.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a, Settings.System.DEFAULT_NOTIFICATION_URI), new ShadowMediaPlayer.MediaInfo());
		MediaPlayer[] mp = new MediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((p, sp) -> mp[0] = p);
		((AudioManager) a.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		js.callPlaySystemSound();
		assertTrue(mp[0].isPlaying());
	}
}
