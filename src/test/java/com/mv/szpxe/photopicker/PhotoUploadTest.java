/*
 * Exercises the page's photo bridge in MainWebViewActivity end to end. It uses a media store of
 * three JPEGs (widths 40, 80, 120), a StubServer that records each uploaded file and its query,
 * and the JavaScript interface called by reflection with a JSON-like argument. Each test answers
 * the picker, crop or camera request the bridge starts, since Robolectric produces no result
 * itself. It then waits until the page's cb callback loads or the progress HUD leaves its
 * uploading text. QrScanTest calls setUp and call on an instance of its own.
 */
package com.mv.szpxe.photopicker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.database.*;
import android.graphics.Bitmap;
import android.net.*;
import android.os.Looper;
import android.widget.GridView;
import com.mv.szpxe.R;
import com.mv.szpxe.activity.MainWebViewActivity;
import com.mv.szpxe.dialog.ZProgressHUD;
import com.mv.szpxe.stub.StubServer;
import com.mv.szpxe.util.ConfigUtil;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import javax.imageio.ImageIO;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class PhotoUploadTest {
	static StubServer server;
	public MainWebViewActivity a;
	public ShadowWebView web;

	// media store: pictures 3, 2, 1 (newest first) in dir/N.jpg; an insert keeps its _data
	public static class Media extends ContentProvider {
		/**
		 * Set per test by setUp. query builds file paths from it, and takePhoto writes its capture
		 * to the path that insert kept.
		 */
		static File dir;
		static String inserted;
		public boolean onCreate() { return true; }
		/**
		 * Yields ids 3, 2, 1 for the whole collection (last segment media), or only the row whose
		 * id matches a single-item URI. The one column is the id when _id is projected first,
		 * otherwise the file path. Example: .../media/2 with projection {_data} gives one row,
		 * dir/2.jpg.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] sa, String o) {
			MatrixCursor c = new MatrixCursor(p);
			for (long id = 3; id > 0; id--)
				if (u.getLastPathSegment().equals("media") || ContentUris.parseId(u) == id)
					c.addRow(new Object[]{p[0].equals("_id") ? id : new File(dir, id + ".jpg").getPath()});
			return c;
		}
		/**
		 * Every insert answers with id 9, which takePhoto expects as the camera's output URI.
		 */
		public Uri insert(Uri u, ContentValues v) { inserted = v.getAsString("_data"); return Uri.withAppendedPath(u, "9"); }
		public String getType(Uri u) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@BeforeClass public static void server() { server = StubServer.start(); }

	@Before public void setUp() throws Exception {
		Media.dir = Files.createTempDirectory("media").toFile();
		// Pictures 1-3 are 40, 80 and 120 wide and all 30 high, so an upload can be identified by
		// its width.
		for (int i = 1; i <= 3; i++) jpeg(new File(Media.dir, i + ".jpg"), i * 40);
		Robolectric.setupContentProvider(Media.class, "media");
		a = Robolectric.buildActivity(MainWebViewActivity.class).setup().get();
		web = shadowOf((android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) a.findViewById(R.id.webview_im)).getView());
	}

	static void jpeg(File f, int w) throws Exception { ImageIO.write(new BufferedImage(w, 30, BufferedImage.TYPE_INT_RGB), "jpg", f); }

	/**
	 * Width of the newest upload. Fails when nothing has been uploaded.
	 */
	static int lastWidth() throws Exception { return ImageIO.read(server.uploads.get(server.uploads.size() - 1)).getWidth(); }

	public IntentForResult call(String m, String avatar, String max, String type, String url) throws Exception {
		// The bridge method is found by name and made accessible, then invoked as the page would
		// call it, with one string.
		var js = web.getJavascriptInterface("messageHandlers");
		var x = js.getClass().getDeclaredMethod(m, String.class);
		x.setAccessible(true);
		x.invoke(js, "{method:'cb',PassportID:'7',PassportName:'n',PowerKey:'k',Avatar:'" + avatar + "',maxSelectCount:'" + max
				+ "',backGroundDrawable:'0',headBg:'#1',type:'" + type + "',url:'" + ConfigUtil.SERVER + url + "'}");
		// The bridge starts its picker, crop or camera with startActivityForResult. This returns
		// that request and consumes it.
		return shadowOf(a).getNextStartedActivityForResult();
	}

	/**
	 * Runs LocalAlbumActivity on the bridge's intent, taps the given cells and confirms. It then
	 * hands RESULT_OK back to the main activity with no data, so the selection does not travel in
	 * the result intent.
	 */
	IntentForResult album(String max, String type, String url, int... cells) throws Exception {
		var i = call("callPhotoAlbumAction", "0", max, type, url);
		var la = Robolectric.buildActivity(LocalAlbumActivity.class, i.intent).setup().get();
		for (int c : cells) ((GridView) la.findViewById(R.id.album_grid)).performItemClick(null, c, 0);
		la.findViewById(R.id.album_done).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(la).getResultCode());
		shadowOf(a).receiveResult(i.intent, Activity.RESULT_OK, null);
		return i;
	}

	String hud() { return ((ZProgressHUD) ShadowDialog.getLatestDialog()).getMessage(); }

	/**
	 * Loops while cb has not loaded and the HUD still reads 正在上传..., up to 200 rounds of 50 ms. A
	 * failed upload ends the wait through its HUD message.
	 */
	String await() throws Exception {
		for (int i = 0; i < 200 && !web.getLastLoadedUrl().startsWith("javascript:cb") && hud().equals("正在上传..."); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		return web.getLastLoadedUrl();
	}

	// the page gets the paths of the last n uploads; the server saw query
	void uploaded(int n, String query) throws Exception {
		// Each path is expected as \/upload\/files\/NAME in quotes, comma-joined in upload order,
		// as in JSON with escaped slashes.
		var js = await();
		var p = "";
		for (File f : server.uploads.subList(server.uploads.size() - n, server.uploads.size()))
			p += (p.isEmpty() ? "" : ",") + "\"\\/upload\\/files\\/" + f.getName() + "\"";
		assertEquals("javascript:cb('{\"message\":[" + p + "]}')", js);
		assertTrue(server.lastUploadQuery.startsWith(query));
	}

	@Test public void severalPictures() throws Exception {
		int n = server.uploads.size();
		// Three cells are tapped with at most 2 allowed, so the third tap only raises the 最多选择2张
		// toast.
		assertEquals(2, album("2", "x", "/upload", 0, 1, 2).requestCode);
		assertEquals("最多选择2张", ShadowToast.getTextOfLatestToast());
		uploaded(2, "cmd=default&FileTotal=2&");
		for (int k = 0; k < 2; k++) {
			var f = server.uploads.get(n + k);
			// The uploads are pictures 3 then 2, widths 120 and 80. The cells follow the
			// newest-first order of the media store, and each upload also leaves a copy in
			// smallPath.
			assertEquals(120 - 40 * k, ImageIO.read(f).getWidth());
			assertTrue(new File(MainWebViewActivity.smallPath, f.getName()).exists());
		}
		assertEquals("上传成功", hud());
	}

	@Test public void refusalAndNoNetwork() throws Exception {
		album("2", "x", "/hand/set", 0); // answers {"flag":"false","message":"认证失败"}
		assertFalse(await().startsWith("javascript:cb"));
		assertEquals("认证失败", hud());
		// With no active network, the bridge shows the offline toast and uploads nothing, so the
		// count stays at n.
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		int n = server.uploads.size();
		album("2", "x", "/upload", 0);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.showedCustomToast("当前未连接网络,请联网重试！", R.id.message));
		assertEquals(n, server.uploads.size());
	}

	@Test public void avatar() throws Exception {
		// Avatar 1 takes the pick-then-crop path. Request 3 is ACTION_PICK, and request 4 is the
		// system crop of the chosen URI. The cropped bitmap (25 wide) is what gets uploaded, with
		// the avatar parameters in the query.
		var pick = call("callPhotoAlbumAction", "1", "1", "x", "/upload?cmd=avatar");
		assertEquals(3, pick.requestCode);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		var u = Uri.parse("content://media/external/images/media/2");
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(u));
		var crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(4, crop.requestCode);
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(u, crop.intent.getData());
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(25, 20, Bitmap.Config.ARGB_8888)));
		uploaded(1, "cmd=avatar&FileTotal=1&AppName=Android&CategoryName=im&Avatar=1&");
		assertEquals(25, lastWidth());
	}

	@Test public void takePhoto() throws Exception {
		// The camera output is the URI from the media store insert (id 9). Before RESULT_OK comes
		// back, a 64-wide JPEG is written to the path insert kept, as the captured photo.
		var cam = call("callTakePhotoAction", "0", "1", "x", "/upload");
		assertEquals(6, cam.requestCode);
		assertEquals("android.media.action.IMAGE_CAPTURE", cam.intent.getAction());
		assertEquals("content://media/external/images/media/9", "" + cam.intent.getParcelableExtra("output"));
		jpeg(new File(Media.inserted), 64);
		shadowOf(a).receiveResult(cam.intent, Activity.RESULT_OK, null);
		uploaded(1, "cmd=default&FileTotal=1&");
		assertEquals(64, lastWidth());
	}

	@Test public void leaveMsg() throws Exception {
		// Type leaveMsg uploads with the query string of the comment upload URL instead of
		// cmd=default.
		album("3", "leaveMsg", "/upload", 1);
		uploaded(1, ConfigUtil.uploadPinglunFile().split("\\?")[1] + "&FileTotal=1&");
	}
}
