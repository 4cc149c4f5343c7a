package com.mv.szpxe.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.mv.szpxe.R;

public class ScanerActivity extends Activity {

    private WebView scaner_webview;
    private ImageView back;
    private String data;//展示的二维码内容
    private WebSettings settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scaner);
        data = getIntent().getStringExtra("data");
        initview();
        initWebView();

    }

    private void initWebView() {

        settings = scaner_webview.getSettings();
        //是否开启本地DOM存储
        settings.setDomStorageEnabled(true);
        //是否启用或禁用WebView中的文件访问,默认值 true
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        //设置是否启用了JavaScript。默认false
        settings.setJavaScriptEnabled(true);
        //是否启用或禁用在WebView中的数据库存储API，默认值false
        settings.setDatabaseEnabled(true);
        //设置默认内容的编码,默认UTF-8
        settings.setDefaultTextEncodingName("UTF-8");
        //设置定位数据库存储路径
        String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        // Geolocation data goes under the app's private database directory.
        settings.setGeolocationDatabasePath(dir);
        settings.setGeolocationEnabled(true);
        //设置WebView的加载网络资源模式，默认值MIXED_CONTENT_NEVER_ALLOW
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Only applies on Lollipop and newer, where mixed-content mode exists; pages may then
            // load http resources inside https pages.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        //拦截页面内跳转的URL地址
        scaner_webview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("tag", "intercept url=" + url);//web当前加载的url地址
                // Each navigation is loaded back into this WebView and true is returned, so links
                // never open in an external browser.
                scaner_webview.loadUrl(url);//加载网页
                return true;
            }
        });
    }

    private void initview() {
        scaner_webview = findViewById(R.id.scaner_webview);
        back = findViewById(R.id.back);

        Log.e("data---",data);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        if (data.contains("http://") || data.contains("https://")) {
            //加载网页
            scaner_webview.loadUrl(data);
        } else {
            //加载HTML数据
            scaner_webview.loadData(data, "text/html; charset=UTF-8", null);//这种写法可以正确解码
        }
    }

}
