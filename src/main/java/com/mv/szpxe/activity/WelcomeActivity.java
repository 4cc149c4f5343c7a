/*
 * Shows the first-launch welcome pager, or skips straight to MainWebViewActivity once the
 * FIRSTLOGIN preference is false. The preference defaults to true, so a fresh install sees three
 * pages. The last page's fragment writes false and moves on, and the back key is swallowed so the
 * pager cannot be dismissed early.
 */
package com.mv.szpxe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.mv.szpxe.R;
import com.mv.szpxe.util.ConfigUtil;
import com.mv.szpxe.util.PreferenceUtils;
import com.mv.szpxe.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次打开欢迎界面
 */
public class WelcomeActivity extends FragmentActivity {

    private ViewPager welcomeViewpager;
    private List<Fragment> welcomeList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before setContentView, so the layout is never inflated when the welcome is
        // skipped.
        if (!PreferenceUtils.getPrefBoolean(this, ConfigUtil.FIRSTLOGIN, true)) {
            startActivity(new Intent(this, MainWebViewActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_welcome);
        StatusBarUtil.setLightMode2(this);
        init();
    }

    private void init() {
        welcomeViewpager = findViewById(R.id.welcome_viewpager);
        welcomeList.add(new WelcomeOneFragment());
        welcomeList.add(new WelcomeTwoFragment());
        welcomeList.add(new WelcomeThreeFragment());
        // Pages appear in list order, so the third fragment, with the enter button, comes last.
        welcomeViewpager.setAdapter(new WelcomePagerAdapter(getSupportFragmentManager(), this, welcomeList));
    }

    //重写虚拟物理后退按钮的点击事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Consuming the back key leaves the enter button on the last page as the only way out.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //屏蔽返回键
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
