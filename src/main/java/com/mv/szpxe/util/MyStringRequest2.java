/*
 * GET StringRequest that adds a Cookie header from the stored login cookie. The cookie is read
 * each time Volley asks for headers, not when the request is built, so a cookie saved in between
 * is still sent.
 */
package com.mv.szpxe.util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/** 带登录 cookie 的 GET 请求 */
public class MyStringRequest2 extends StringRequest {
    private final Context context;

    public MyStringRequest2(Context context, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Request.Method.GET, url, listener, errorListener);
        this.context = context;
    }

    @Override
    public Map<String, String> getHeaders() {
        // A fresh map holding only Cookie, so no parent headers are merged in.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Cookie", PreferenceUtils.getPrefString(context, ConfigUtil.COOKIE_LOCAL, ""));
        return headers;
    }
}
