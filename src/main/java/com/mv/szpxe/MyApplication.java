/*
 * Process-wide holder. onCreate stores the Application in a static field and builds one Volley
 * request queue shared through getHttpQueue. On first run it also saves a random UUID under the
 * device-UUID preference key. The static getters return null until onCreate has run.
 */
package com.mv.szpxe;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.mv.szpxe.util.ConfigUtil;
import com.mv.szpxe.util.PreferenceUtils;
import com.tencent.smtt.sdk.WebView;

import java.util.UUID;

public class MyApplication extends Application {
    /** 主页面的 WebView，手势锁页面通过它回调 H5 */
    public static WebView mwebview;
    private static MyApplication instance;
    private static RequestQueue httpQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        httpQueue = Volley.newRequestQueue(this);
        // The UUID is written only when the stored value is empty, so a non-empty value is never
        // replaced here.
        if (PreferenceUtils.getPrefString(this, ConfigUtil.DEVICEUUID, "").equals("")) {
            PreferenceUtils.setPrefString(this, ConfigUtil.DEVICEUUID, UUID.randomUUID().toString());
        }
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static RequestQueue getHttpQueue() {
        return httpQueue;
    }
}
