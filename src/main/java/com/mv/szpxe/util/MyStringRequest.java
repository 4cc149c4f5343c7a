/*
 * Volley StringRequest fixed to GET. The URL and both listeners pass straight to the parent, which
 * delivers the response as a String.
 */
package com.mv.szpxe.util;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/** GET 请求，返回字符串 */
public class MyStringRequest extends StringRequest {
    public MyStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Request.Method.GET, url, listener, errorListener);
    }
}
