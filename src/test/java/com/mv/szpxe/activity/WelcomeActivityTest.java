/*
 * Checks the first-run welcome flow. On a fresh start the screen shows a three-page pager, and the
 * button on its last page clears the FIRSTLOGIN preference and opens MainWebViewActivity. A second
 * WelcomeActivity, created afterwards in the same test, has no pager and goes straight there,
 * because the flag persists in shared preferences between the two instances.
 */
package com.mv.szpxe.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import com.mv.szpxe.R;
import com.mv.szpxe.util.ConfigUtil;
import com.mv.szpxe.util.PreferenceUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    /**
     * Passes only if the activity's next started intent targets MainWebViewActivity and it has
     * called finish(). getNextStartedActivity consumes that intent.
     */
    static void opensShell(Activity a) {
        assertEquals(MainWebViewActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void firstStartPagerThenLaterStartGoesStraightToShell() {
        Activity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewPager pager = a.findViewById(R.id.welcome_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2, false);
        a.findViewById(R.id.enter_home_btn).performClick();
        assertFalse(PreferenceUtils.getPrefBoolean(a, ConfigUtil.FIRSTLOGIN, true));
        opensShell(a);
        Activity later = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertNull(later.findViewById(R.id.welcome_viewpager));
        opensShell(later);
    }
}
