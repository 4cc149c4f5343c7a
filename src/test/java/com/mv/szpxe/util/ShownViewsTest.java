/*
 * Checks what the app's own toasts, CommonDialog and update popup display, by reading their views
 * after showing them on a fresh MainWebViewActivity. The popup test reaches the popup's content
 * through its private popwView2 field by reflection. A forced update hides the close icon and
 * opens the download link, while an optional one can be closed.
 */
package com.mv.szpxe.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.*;
import android.widget.*;
import com.mv.szpxe.R;
import com.mv.szpxe.activity.MainWebViewActivity;
import com.mv.szpxe.view.CommonDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ShownViewsTest {
	Activity a = Robolectric.buildActivity(MainWebViewActivity.class).setup().get();

	String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }
	View top(MyPopupWindow p) { return ReflectionHelpers.getField(p, "popwView2"); }

	@Test
	public void myToastShowsEachToast() {
		MyToast.initToast(a, "t0");
		MyToast.initToast1(a, "t1");
		MyToast.initToast2(a, "t2");
		MyToast.initIconToast(a, "t3");
		String s = "";
		// Collects text, duration and gravity of each shown toast, in showing order. Only
		// initToast2 is expected to be long.
		for (Toast x : shadowOf(a.getApplication()).getShownToasts()) s += text(x.getView(), R.id.message) + " " + x.getDuration() + " " + x.getGravity() + "|";
		// 1 = LENGTH_LONG, 17 = CENTER
		assertEquals("t0 0 17|t1 0 17|t2 1 17|t3 0 17|", s);
	}

	@Test
	public void commonDialogShowsItsTexts() {
		CommonDialog d = new CommonDialog(a);
		d.show();
		// The texts are set after show(), so the views must exist once the dialog is shown and be
		// updated in place.
		d.setDialogTitle("T");
		d.setDialogDescri("D");
		d.setButtonText("no", "yes");
		String s = "";
		for (int id : new int[] {R.id.app_dialog_title, R.id.app_dialog_descri, R.id.app_dialog_button1, R.id.app_dialog_button2}) s += text(d.getWindow().getDecorView(), id);
		assertEquals("TDnoyes", s);
	}

	@Test
	public void updatePopupForcedAndNot() {
		MyPopupWindow p = new MyPopupWindow(a);
		p.showPopw2("http://dl/app.apk", true, "fixes", "V2.0");
		View v = top(p);
		assertEquals("V2.0 fixes " + View.GONE, text(v, R.id.vision_text) + " " + text(v, R.id.update_text) + " " + v.findViewById(R.id.iv_update_colse).getVisibility());
		assertTrue(p.isShowing() && p.isForced());
		v.findViewById(R.id.bt_start_update).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		// The update button views the apk link with ACTION_VIEW.
		assertEquals(Intent.ACTION_VIEW + " http://dl/app.apk", i.getAction() + " " + i.getDataString());
		p.showPopw2("u", false, "", "");
		top(p).findViewById(R.id.iv_update_colse).performClick();
		assertFalse(p.isForced() || p.isShowing());
	}
}
