/*
 * Broadcasts one intent per push action name, and each intent carries every extra any handler
 * might read. The test then drains the main looper so the receiver runs. It checks that each
 * action's key value (registration id, message, notification id, callback extra, connection flag)
 * was logged under the tag JIGUANG-Example. It also checks that one MainWebViewActivity start came
 * out as a new, top-cleared task carrying the message extra.
 */
package com.mv.szpxe.jpush;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import com.mv.szpxe.activity.MainWebViewActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {
	@Test
	public void handlesEachActionAndOpensShell() {
		Application app = RuntimeEnvironment.getApplication();
		String p = "cn.jpush.android.";
		for (String act : "REGISTRATION MESSAGE_RECEIVED NOTIFICATION_RECEIVED ACTION_RICHPUSH_CALLBACK CONNECTION NOTIFICATION_OPENED".split(" "))
			app.sendBroadcast(new Intent(p + "intent." + act).putExtra(p + "REGISTRATION_ID", "rid").putExtra(p + "MESSAGE", "msg")
					.putExtra(p + "NOTIFICATION_ID", 42).putExtra(p + "EXTRA", "{}").putExtra(p + "CONNECTION_CHANGE", true));
		// Broadcasts are delivered on the main looper, so nothing is received or logged until the
		// looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		String log = "";
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("JIGUANG-Example")) log += i.msg + "\n";
		for (String s : new String[] {"Id : rid", "消息: msg", "ID: 42", "CALLBACK: {}", "change to true"})
			assertTrue(s, log.contains(s));
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(MainWebViewActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, i.getFlags());
		assertEquals("msg", i.getStringExtra(p + "MESSAGE"));
	}
}
