/*
 * Covers the QR bridge action and the two screens around it. A PhotoUploadTest instance supplies
 * the activity and the bridge. The scan screen's private camera receives a blank preview frame,
 * then one with a QR code painted into its luminance plane. The decoded text must come back as the
 * result and be escaped into the page's javascript call. ScanerActivity loads a URL given as data,
 * and shows other data as page content.
 */
package com.mv.szpxe.scanView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.webkit.WebView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mv.szpxe.R;
import com.mv.szpxe.activity.ScanerActivity;
import com.mv.szpxe.photopicker.PhotoUploadTest;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class QrScanTest {
	@BeforeClass public static void server() { PhotoUploadTest.server(); }

	@Test public void scan() throws Exception {
		var p = new PhotoUploadTest();
		p.setUp();
		var i = p.call("callQrcodeScanAction", "", "", "", "");
		assertEquals(272, i.requestCode);
		assertEquals(QrScanActivity.class, shadowOf(i.intent).getIntentClass());
		assertEquals("#1", i.intent.getStringExtra("headBg"));
		for (var k : "PassportID PassportName PowerKey".split(" ")) assertTrue(i.intent.hasExtra(k));
		shadowOf(p.a.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
		var q = Robolectric.buildActivity(QrScanActivity.class, i.intent).setup().get();
		var f = QrScanActivity.class.getDeclaredField("camera");
		f.setAccessible(true);
		var cam = shadowOf((Camera) f.get(q));
		// A 640x480 preview in YUV 4:2:0 layout: 307200 luminance bytes followed by half as many
		// chroma bytes. All zeros is a dark frame with no code to find.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		cam.invokePreviewCallback(frame.clone());
		assertFalse(q.isFinishing());
		// An apostrophe, quotes, a newline and a backslash exercise the escaping in the javascript
		// call: ' becomes \', the newline \n and the backslash \\.
		String text = "it's \"ok\"\nC:\\x";
		var qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		for (int y = 0; y < 300; y++)
			for (int x = 0; x < 300; x++) if (!qr.get(x, y)) frame[(y + 90) * 640 + x + 170] = -1;
		cam.invokePreviewCallback(frame);
		assertTrue(q.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(q).getResultCode());
		var r = shadowOf(q).getResultIntent();
		assertEquals(text, r.getStringExtra("rawResult"));
		shadowOf(p.a).receiveResult(i.intent, Activity.RESULT_OK, r);
		assertEquals("javascript:_getScanCodeCallBackJs ('it\\'s \"ok\"\\nC:\\\\x')", p.web.getLastLoadedUrl());
	}

	static Activity scaner(String data) {
		return Robolectric.buildActivity(ScanerActivity.class, new Intent().putExtra("data", data)).setup().get();
	}

	static ShadowWebView web(Activity s) { return shadowOf((WebView) s.findViewById(R.id.scaner_webview)); }

	@Test public void scaner() {
		assertEquals("https://x.test/a?b=1", web(scaner("https://x.test/a?b=1")).getLastLoadedUrl());
		Activity s = scaner("<b>it's 你好</b>");
		// Non-URL data goes through loadData, so no URL is recorded.
		assertNull(web(s).getLastLoadedUrl());
		assertEquals("<b>it's 你好</b>", web(s).getLastLoadData().data);
		s.findViewById(R.id.back).performClick();
		assertTrue(s.isFinishing());
	}
}
