/*
 * Hosts the app's single WebView, built on the Tencent X5 engine classes, and connects its H5
 * pages to native features. onCreate builds the views, configures the WebView and loads either the
 * saved remote index or ConfigUtil.Url. Page JavaScript then calls methods on
 * AndroidInteractiveJs, registered as "messageHandlers". Those methods store request details such
 * as the JS callback name, credentials and upload URL in activity fields, then start pickers, the
 * camera, the scanner, location, sharing or other apps. Results come back through onActivityResult
 * or listener objects, which upload files or load "javascript:" URLs to call named page functions.
 * Because a bridge call and its later result share these mutable fields, the bridge call has to
 * run first.
 */
package com.mv.szpxe.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.mv.szpxe.MyApplication;
import com.mv.szpxe.R;
import com.mv.szpxe.dialog.ZProgressHUD;
import com.mv.szpxe.locks.GestureOpenLockActivity;
import com.mv.szpxe.locks.SettingGestureLockActivity;
import com.mv.szpxe.minterface.MyFileUploadIF;
import com.mv.szpxe.model.LocationInfo;
import com.mv.szpxe.photopicker.LocalAlbumActivity;
import com.mv.szpxe.photopicker.LocalImageHelper;
import com.mv.szpxe.scanView.QrScanActivity;
import com.mv.szpxe.util.AppUtils;
import com.mv.szpxe.util.BitmapUtil;
import com.mv.szpxe.util.ComUtil;
import com.mv.szpxe.util.ConfigUtil;
import com.mv.szpxe.util.DisplayUtil;
import com.mv.szpxe.util.FileUtil;
import com.mv.szpxe.util.ImApi;
import com.mv.szpxe.util.MPermissionsActivity;
import com.mv.szpxe.util.MyPopupWindow;
import com.mv.szpxe.util.MyStringRequest;
import com.mv.szpxe.util.MyToast;
import com.mv.szpxe.util.NetUtil;
import com.mv.szpxe.util.PictureUtil;
import com.mv.szpxe.util.PreferenceUtils;
import com.mv.szpxe.util.SoftKeyboardStateHelper;
import com.mv.szpxe.util.StatusBarUtil;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MainWebViewActivity extends MPermissionsActivity {
	public static final String MIME_JAVASCRIPT = "application/x-javascript";
	public static final String MIME_JPEG = "image/jpeg";
	public static final String MIME_CSS = "text/css";
	public static final String MIME_GIF = "image/gif";
	public static final String MIME_PNG = "image/png";
	public static final String MIME_JSON = "application/json";
	public static final String MIME_SVG = "image/svg+xml";
	/**
	 * Runtime class name, used as the log tag in onStart, onStop and isRunningForeground.
	 */
	private final String TAG = getClass().getName();
	private WebView mWebView;
	private ProgressDialog mProgressDialog;
	private Bitmap bitmap;
	/**
	 * Directory where downscaled album pictures and cropped photos are written before upload. It
	 * is computed once, when the class loads, and each queued file path is smallPath +
	 * takePhotoName.
	 */
	public static String smallPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/smallPicture/";
	/**
	 * Path of the image currently being handled. callTakePhotoAction sets it to the camera output
	 * file, and the album branch of onActivityResult sets it to each picked image. The TAKE_PHOTO
	 * result queues it for upload.
	 */
	private  String path ;
	/**
	 * The account values below are kept in memory. They are filled by bridge calls or read back
	 * from preferences, appended to upload URLs, and sent to the page from onPageFinished.
	 */
	private  String PassportName;
	private  String PassportID;
	private  String PowerKey;
	private  String PassWord;
	/**
	 * File name made from System.currentTimeMillis(). Album images also get an index suffix, e.g.
	 * "<millis>_0.jpg" and "<millis>_1.jpg", so several images picked in the same millisecond do
	 * not overwrite each other.
	 */
	private  String takePhotoName;
	private  String Avatar;//"1"表示上传头像
	/**
	 * Kept as a string. The value "1", together with Avatar or backGroundDrawable equal to "1",
	 * sends callPhotoAlbumAction to the system picker plus crop instead of the in-app album.
	 */
	private  String maxSelectCount;
	private  String backGroundDrawable;
	private  String type;
	/**
	 * Name of the page function that sendData calls with upload results. It is set by
	 * callPhotoAlbumAction and callTakePhotoAction.
	 */
	private  String method;
	/**
	 * Upload base URL supplied by the page. uploadIn appends different query strings to it
	 * depending on Avatar and type.
	 */
	private  String url;
	/**
	 * Request code for QrScanActivity, matched in onActivityResult.
	 */
	private final int QRCODEFORRESOULT = 272;
	private ClipboardManager clip;
	/**
	 * Set by sendAliasAction according to whether the page sent a usable name and password.
	 */
	private boolean isLogined = false;
	/**
	 * Makes LocalImageHelper.init run only on the first album request. onDestroy resets it.
	 */
	private boolean isOpenPhoto = false;
	//最后的返回时间
	private long oldtime = 0;
	// 页面初始加载错误
	private RelativeLayout error_rl;
	private WebSettings settings;
	private RelativeLayout mainLayot;
	// 当前程序是否在运行
	private boolean isForeground = false;
	/**
	 * Holds the result of isRunningForeground taken in onStop. onStart tells the page about a
	 * return to the foreground only while this is false. Because it starts as false, the first
	 * onStart also sends '1'.
	 */
	private boolean isCurrentRunningForeground = false;
	/**
	 * Starts at -1. initView replaces it with the cached preference value (0 when nothing was
	 * saved), and initData replaces it with the measured value.
	 */
	private int statusBarHeight = -1;
	private NetUtil netUtil;
	// 访问网络产生错误
	private boolean loadError = false;
	public static final String CACHE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/1008/";

	// 选择照相和相册布局变量定义
	private final int TAKE_PHOTO = 0x06;
	/**
	 * The error overlay layout is inflated once in initView and reused by every showPopw call.
	 */
	private View popwView = null;
	private ProgressBar loading_progress_pb;
	private PopupWindow popupWindow = null;
	/**
	 * Remote index URL saved after login. When it is non-empty, onPageFinished restores the stored
	 * cookie for pages that have none.
	 */
	private String index_remote;
	/**
	 * Both values come from this package's PackageInfo. versionCode goes to the server in
	 * checkWebVersion, and versionName goes to the page in onPageFinished.
	 */
	private String versionName;
	private int versionCode;
	/**
	 * Server file paths with '/' escaped as '\/', rebuilt on every successful upload.
	 */
	private List<String> serverPath;
	/**
	 * Local files queued for upload. Each picker result replaces or extends it, and fileListener
	 * clears it after a parsed response.
	 */
	private List<String> fileStringList;
	private ZProgressHUD mZProgressHUD;
	private String status;
	private String apkFilePath;
	private String apkPath;
	private ValueCallback<Uri[]> filePathCallback;
	private boolean updateFlag;
	/**
	 * App update popup. onKeyDown lets the back key dismiss it when it is not forced.
	 */
	private MyPopupWindow updatePopupWindow;
	/**
	 * Created during field initialisation on the UI thread, so posted runnables run on the main
	 * looper. Calls to mWebView.loadUrl from other threads are routed through it.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Order matters here. initView finds mWebView and creates netUtil, and initWebview uses both.
	 * InitMainListener needs mWebView for its keyboard callbacks.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		StatusBarUtil.setLightMode2(this);
		clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		initView();
		initWebview();
		InitMainListener();
		mZProgressHUD = ZProgressHUD.getInstance(this);
	}

	/**
	 * Unzips the bundled "web/h5web.zip" asset into the app's files/h5/ directory on a background
	 * thread. Failures are only printed.
	 */
	private void copyAssetToSD() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					FileUtil.copyZipToDst(MainWebViewActivity.this, "web/h5web.zip", getFilesDir().toString() + "/h5/");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Asks the server about updates for both the native app (versionCode) and the H5 bundle
	 * (verCode). A response shaped like {"flag":true,"data":[...]} is scanned entry by entry. When
	 * several entries of the same kind appear, the later entry's values overwrite the earlier
	 * ones.
	 */
	private void checkWebVersion(String verCode) {
		MyStringRequest request = new MyStringRequest(
				ImApi.getWebVerCode(versionCode,verCode),
				new Response.Listener<String>() {
					@Override
					public void onResponse(final String response) {
						try {
							final JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getBoolean("flag")){
								// Peeks at the type of "data" before calling getJSONArray. A data
								// value that is an object or a string skips all update handling
								// without an error.
								Object json = new JSONTokener(jsonObject.getString("data")).nextValue();
								if (json instanceof JSONArray){
									boolean isAppUpdate = false;
									boolean isH5Update = false;
									String changeLog = "";
									// 0:Apk;1:h5
									int dataType = 0;
									// 0:否;1:是
									int forced = 0;
									// h5版本号
									int version = 0;
									// verCode arrives with its dots already removed by
									// callGetHtmlVersion, e.g. "1.2.0" becomes "120". A value that
									// is not numeric throws NumberFormatException, which the catch
									// below prints.
									int localVersion = Integer.parseInt(verCode);
									String versionText = "V1.0.0";
									String h5Path = "";
									JSONArray jsonArray = jsonObject.getJSONArray("data");
									for (int x = 0; x < jsonArray.length(); x ++){
										final JSONObject verObj = jsonArray.getJSONObject(x);
										// A missing or null dataType counts as an app entry (0).
										// Any other number is treated as an H5 bundle entry.
										if (verObj.isNull("dataType")){
											dataType = 0;
										}else {
											dataType = verObj.getInt("dataType");
										}
										if (dataType == 0){
											isAppUpdate = true;
											forced = verObj.getInt("forced");
											if (!verObj.isNull("changeLog")){
												changeLog = verObj.getString("changeLog");
											}
											versionText = verObj.getString("versionText");
											// appPath is read and not kept, but getString still
											// throws when the key is absent. An app entry without
											// it therefore aborts the whole response in the catch
											// below, and no dialog is shown.
											verObj.getString("appPath");
										}else {
											isH5Update = true;
											version = verObj.getInt("version");
											h5Path = verObj.getString("appPath");
										}
									}
									// Final copy so the dialog's click listener can capture the
									// bundle download URL.
									final String h5DownUri = h5Path;

									if (isAppUpdate){
										// app更新通告
										updatePopupWindow = new MyPopupWindow(MainWebViewActivity.this);
										// The popup is forced when forced is non-zero, and it
										// opens a fixed download page rather than the entry's
										// appPath.
										updatePopupWindow.showPopw2(
												"https://www.pgyer.com/szpxe",
												(forced != 0),
												changeLog,
												versionText);
									}
									if (isH5Update){
										// Numeric comparison after the dots were removed. For
										// example, local "120" and server version 121 show the
										// prompt, while server version 120 shows nothing.
										if (version > localVersion){
											new AlertDialog.Builder(MainWebViewActivity.this)
													.setTitle("温馨提示")
													.setMessage("检测到有新的资源包，更新完请重启App，是否更新？")
													.setPositiveButton("是", new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int which) {
															// The dialog is created before the download thread
															// starts, so updateH5OnListener.progress has a
															// dialog to update. It cannot be cancelled, and only
															// onSuccess or onError closes it.
															mProgressDialog = new ProgressDialog(MainWebViewActivity.this);
															mProgressDialog.setTitle("请稍等");
															mProgressDialog.setMessage("下载中...");
															mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
															mProgressDialog.setMax(100);
															mProgressDialog.setCancelable(false);
															mProgressDialog.setCanceledOnTouchOutside(false);
															mProgressDialog.show();
															new Thread(new Runnable() {
																@Override
																public void run() {
																	// The download runs off the UI thread. FileUtil
																	// reports through updateH5OnListener, whose methods
																	// move back onto the UI thread.
																	FileUtil.downLoadFileForWeb(MainWebViewActivity.this, h5DownUri, updateH5OnListener);
																}
															}).start();
														}
													})
													.setNegativeButton("否", new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int which) {}
													}).create().show();
										}
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
					}
				}
		);
		// Queued on the shared request queue from MyApplication. Network failures are only
		// printed.
		MyApplication.getHttpQueue().add(request);
	}

	/**
	 * Watches the root layout for the soft keyboard and tells the page how much bottom space to
	 * reserve.
	 */
	private void InitMainListener() {
		SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(findViewById(R.id.activity_main));
		softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
			@Override
			public void onSoftKeyboardOpened(int keyboardHeightInPx) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Measures the height again with getKeyboardHeight instead of using
						// keyboardHeightInPx, converts it with DisplayUtil.px2dip, then subtracts
						// 25. For example, a result of 400 dp is sent as '375'.
						mWebView.loadUrl("javascript:_setBottomInputHeightCallJs('" + (DisplayUtil.px2dip(MainWebViewActivity.this, getKeyboardHeight())-25) + "')");
					}
				});
			}

			@Override
			public void onSoftKeyboardClosed() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Closing the keyboard always reports a height of '0'.
						mWebView.loadUrl("javascript:_setBottomInputHeightCallJs('0')");
					}
				});
			}
		});
	}

	/**
	 * The WebView's child views are removed before destroy. The location client is released
	 * because getLocation may have left one created.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mWebView.removeAllViews();
		mWebView.destroy();
		if (mlocationClient != null) {
			mlocationClient.onDestroy();
		}
		isOpenPhoto = false;
	}

	/**
	 * Height covered by the keyboard: full decor height minus the visible frame height. For
	 * example, decor 2000 with a visible frame from top 80 to bottom 1200 gives 1120 visible and
	 * returns 880, which includes the status bar strip above the frame.
	 */
	private int getKeyboardHeight()
	{
		View rootView = getWindow().getDecorView();
		Rect r = new Rect();
		rootView.getWindowVisibleDisplayFrame(r);
		int displayHight = r.bottom - r.top;
		int hight = rootView.getHeight();
		int keyboardHeight = hight - displayHight;
		return keyboardHeight;
	}

	private void initView() {
		popwView = LayoutInflater.from(this).inflate(R.layout.activity_error__actvity, null);
		error_rl = popwView.findViewById( R.id.error_rl);
		// The error overlay is sized to fill the screen. showPopw displays it centred with a white
		// background.
		popupWindow = new PopupWindow(popwView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// The name and ID start as empty strings, so the account message built in onPageFinished
		// has values even before any bridge call sets them.
		PassportID = "";
		PassportName = "";
		PackageManager manager = getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		versionName = info.versionName;
		versionCode = info.versionCode;
		// Cached status bar height written by initData. It is 0 when never saved.
		statusBarHeight = PreferenceUtils.getPrefInt(this, "statusBarHeight", 0);
		loading_progress_pb = findViewById(R.id.loading_progress_pb);
		mainLayot = findViewById(R.id.activity_main);
		webview_image_state = findViewById(R.id.webview_image_state);
		mWebView = findViewById(R.id.webview_im);
		// netUtil is created here because initWebview reads connectivity from it to choose the
		// cache mode.
		netUtil = new NetUtil(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void initWebview() {
		// 设置cookie值
		CookieManager cookieManager = CookieManager.getInstance();
		// On Lollipop and later, third-party cookies are enabled for this WebView. Older versions
		// only get the global accept-cookie switch.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			cookieManager.setAcceptThirdPartyCookies(mWebView, true);
		} else {
			cookieManager.setAcceptCookie(true);
		}

		mWebView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
		settings = mWebView.getSettings();
		// A fixed text zoom of 100 keeps page text at its own size whatever the system font scale
		// is.
		settings.setTextZoom(100);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// The cache mode is chosen once at setup. Online, loading follows normal cache rules.
		// Offline, cached copies are served even when expired, and the network is used only if
		// nothing is cached.
		if (netUtil.isNetworkConnected()) {
			settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		settings.setJavaScriptEnabled(true);
		settings.setAppCacheEnabled(true);
		settings.setGeolocationEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setAllowFileAccessFromFileURLs(true);
		settings.setDomStorageEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// 0: 允许混合内容
			settings.setMixedContentMode(0);
		}
		// Chrome client: page title, progress and geolocation prompts.
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedIcon(WebView webView, Bitmap bitmap) {
				super.onReceivedIcon(webView, bitmap);
			}

			@Override
			public void onReceivedTitle(WebView webView, String title) {
				super.onReceivedTitle(webView, title);
				// Any non-empty title containing "error", in any case, marks the load as failed.
				// onPageFinished reads the flag.
				if (!TextUtils.isEmpty(title) && title.toLowerCase().contains("error")) {
					loadError = true;
				}
				// Below API level M, the status-code check in onReceivedError is skipped. Titles
				// containing 404, 500, 502 or "Error" are used as the failure signal instead.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && (title.contains("404") || title.contains("500") || title.contains("Error") || title.contains("502"))) {
					loadError = true;
				}
			}

			// 进度监听
			@Override
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				// The bar is hidden at 100 and shown with the current value for every other
				// progress report.
				if (progress == 100) {
					loading_progress_pb.setVisibility(View.GONE);
				} else {
					loading_progress_pb.setVisibility(View.VISIBLE);
					loading_progress_pb.setProgress(progress);
				}

			}

			// 地理位置
			@Override
			public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
				// Grants location access to every requesting origin. The third argument false
				// means the grant is not remembered, so the next request asks again.
				callback.invoke(origin, true, false);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}
		});
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (error.getErrorCode() == 404 || error.getErrorCode() == 500) {
						loadError = true;
					}
					if (error.getErrorCode() == ERROR_CONNECT || error.getErrorCode() == ERROR_TIMEOUT) {
						loadError = true;
					}
				}
			}

			@SuppressLint("LongLogTag")
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,String url) {
				// Compares hosts with ConfigUtil.Url. For example, a "tel:" link has a null host,
				// does not match, and goes to the system through ACTION_VIEW. A link on the same
				// host is loaded in this WebView.
				if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(ConfigUtil.Url).getHost())) {
					//站外链接交给系统浏览器，不在带原生接口的页面中打开
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(final WebView view, final String url) {
				// Announces the platform to the page after every page finishes loading. The posted
				// runnable below sends it once more.
				mWebView.loadUrl("javascript:_printAppNameCallJs('Android')");
				// Cookie restore applies only after a login saved a remote index. If the cookie
				// store has nothing for this URL, the saved COOKIE_LOCAL string is installed.
				if (!TextUtils.isEmpty(index_remote)) {
					CookieManager cookieManager = CookieManager.getInstance();
					String CookieStr = cookieManager.getCookie(url);
					if(TextUtils.isEmpty(CookieStr))
					{
						cookieManager.setCookie(url,PreferenceUtils.getPrefString(MainWebViewActivity.this, ConfigUtil.COOKIE_LOCAL, ""));
					}

				}
				// Pages whose URL lacks "chart-all" are forced back to portrait, so only those
				// chart pages stay in the landscape set by changeScreenOrientation.
				if (!url.contains("chart-all")) {
					Configuration mConfiguration = getResources().getConfiguration();
					int ori = mConfiguration.orientation;
					if (ori == Configuration.ORIENTATION_LANDSCAPE) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
				}
				// Being offline when a page finishes is treated as a load error.
				if (!netUtil.isNetworkConnected()) {
					MyToast.initToast(MainWebViewActivity.this, "请检查网络是否可用?");
					loadError = true;
				}
				// loadError stays true until the retry tap in showPopw clears it, so every later
				// page finish keeps showing the overlay.
				if (loadError) {
					MainWebViewActivity.this.showPopw("");
				} else {
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
					// isFlag starts at 1 and is incremented here. The account message is therefore
					// sent at most once per activity instance, and only while isForeground is
					// true.
					if (isForeground && isFlag == 1) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// The ID and key are re-read from preferences. The name and
								// password come from the in-memory fields last set by bridge
								// calls.
								PassportID = PreferenceUtils.getPrefString(MainWebViewActivity.this, ConfigUtil.PASSPORTID, "");
								PowerKey = PreferenceUtils.getPrefString(MainWebViewActivity.this, ConfigUtil.POWERKEY, "");
								String data = "{\"PassportName\":\"" + PassportName + "\",\"pkey\":\"" + PowerKey + "\",\"Password\":\"" + PassWord + "\"," + "" + "\"pid\":\"" + PassportID + "\"}";
								mWebView.loadUrl("javascript:_getAccountMessageCallJs('" + data + "')");
							}
						});
						isFlag++;

					}
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mWebView.loadUrl("javascript:_printAppNameCallJs('Android')");
							// The app information sent to the page is versionName and the device
							// UUID stored in preferences.
							String data = "{\"versionNumber\":\"" + versionName + "\",\"udid\":\"" + PreferenceUtils.getPrefString(MyApplication.getInstance(), ConfigUtil.DEVICEUUID, "") + "\"}";
							mWebView.loadUrl("javascript:_getAppInfoCallJs('" + data + "')");
						}
					});
					// The placeholder image is hidden only after a load finishes without an error.
					webview_image_state.setVisibility(View.GONE);
				}

				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// 证书校验失败时不继续加载
				handler.cancel();
			}
		});

		// Published in a static field of the application so code outside this activity can reach
		// the WebView.
		MyApplication.mwebview = mWebView;
		// Page scripts reach every @JavascriptInterface method of AndroidInteractiveJs through the
		// name "messageHandlers".
		mWebView.addJavascriptInterface(new AndroidInteractiveJs(), "messageHandlers");
		// The start page is the remote index saved by callSaveCookieString, which callLogoutAction
		// clears, or ConfigUtil.Url when none is saved.
		index_remote = PreferenceUtils.getPrefString(this, ConfigUtil.LOGIN_INDEX_REMOTE, "");
		if (TextUtils.isEmpty(index_remote)) {
			mWebView.loadUrl(ConfigUtil.Url);
		} else {
			mWebView.loadUrl(index_remote);
		}
	}
	/**
	 * Passing true also removes disk cache files, so the next loads fetch H5 resources again.
	 */
	public void clearWebViewCache() {
		//清理Webview缓存数据
		mWebView.clearCache(true);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * callback is the name of a page function. Any previous client is destroyed first, so only one
	 * listener is active. The client is set to repeat every 2000 ms, but the listener stops it
	 * after its first report.
	 */
	private void getLocation(String callback) {
		//初始化定位
		if (mlocationClient != null) {
			mlocationClient.onDestroy();
		}
		mlocationClient = new AMapLocationClient(this);
		AMapLocationClientOption locationOption = new AMapLocationClientOption();
		//设置定位回调监听
		locationOption.setNeedAddress(true);
		mlocationClient.setLocationListener(new LocationCallbackListener(callback));
		//设置定位模式为高精度模式
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		//设置定位间隔,单位毫秒
		locationOption.setInterval(2000);
		//给定位客户端对象设置定位参数
		mlocationClient.setLocationOption(locationOption);
		//启动定位
		mlocationClient.startLocation();
	}

	/**
	 * shareUrl is used as the title link, the shared link and the site URL, and title is reused as
	 * the site name.
	 */
	private void showShare(String title,String content,String shareUrl,String img_url) {
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle(title);
		// titleUrl是标题的网络链接
		oks.setTitleUrl(shareUrl);
		// text是分享文本
		oks.setText(content);
		// url是分享链接
		oks.setUrl(shareUrl);
		// imageUrl是图片的网络路径
		oks.setImageUrl(img_url);
		// site是分享此内容的网站名称
		oks.setSite(title);
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(shareUrl);

		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * Message 'what' code for alias requests, handled by aliasHandler.
	 */
	private final static int MSG_SET_ALIAS = 1001;

	/**
	 * An empty alias is skipped. Otherwise the request is queued on aliasHandler.
	 */
	private void setAlias(String alias){
		if (!alias.equals("")) {
			aliasHandler.sendMessage(aliasHandler.obtainMessage(MSG_SET_ALIAS, alias));
		}
	}

	/**
	 * Created on the UI thread, so alias requests, including the delayed retries below, run on the
	 * main looper. Tags are passed as null and only the alias is set.
	 */
	private final Handler aliasHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case MSG_SET_ALIAS:
					JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
					break;

				default:
			}
		}
	};
	/**
	 * Code 0 is logged as success. Code 6002 (timeout) queues the same alias again after 1000 * 10
	 * = 10000 ms, and keeps doing so while timeouts repeat. Any other code is only logged.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
				case 0:
					logs = "Set tag and alias success";
					break;

				case 6002:
					logs = "Failed to set alias and tags due to timeout. Try again after 10s.";
					aliasHandler.sendMessageDelayed(aliasHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 10);
					break;

				default:
					logs = "Failed with errorCode = " + code;
			}

			Log.e("status----", logs);

		}

	};

	/**
	 * Checks at most 30 running services for an exact class-name match. An empty list returns
	 * false at once.
	 */
	public static boolean isServiceRunning(Context mContext, String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(30);
		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(className)) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	/**
	 * Progress and outcome of an H5 bundle download, reported by FileUtil.downLoadFileForWeb.
	 */
	public interface UpdateH5OnListener {
		void onSuccess();
		void onError();
		void progress(int percent);
	}
	/**
	 * FileUtil calls these methods from the download thread, so each one moves onto the UI thread
	 * before touching the dialog or the WebView.
	 */
	UpdateH5OnListener updateH5OnListener = new UpdateH5OnListener() {
		@Override
		public void onSuccess() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Clearing the cache makes the WebView drop resources from the previous
					// bundle.
					clearWebViewCache();
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
				}
			});
		}

		@Override
		public void onError() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MyToast.initToast2(MainWebViewActivity.this, "更新资源包错误，请重试!");
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
				}
			});
		}

		@Override
		public void progress(final int percent) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Relies on the dialog created in checkWebVersion still existing. At 100 the
					// download is done and the message switches to unzipping.
					mProgressDialog.setProgress(percent);
					if (percent == 100){
						mProgressDialog.setMessage("正在解压，请稍后...");
					}
				}
			});
		}
	};

	/**
	 * Reads the internal status_bar_height resource id by reflection, converts it to pixels, and
	 * caches the result in preferences for initView. Any failure leaves statusBarHeight unchanged.
	 */
	private void initData() {
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = getResources().getDimensionPixelSize(x);
			PreferenceUtils.setPrefInt(this, "statusBarHeight", statusBarHeight);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shown when the AR app is not installed. Confirming opens a download page in the browser.
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示：");
		builder.setMessage("检测到您未安装此应用,是否打开浏览器安装?");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
				Uri uri = Uri.parse("https://www.pgyer.com/U4SC");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
		});
		builder.show();
	}

	/**
	 * Plays the default notification sound once.
	 */
	private void system_hint() {
		Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
		r.play();
	}
	/**
	 * Back-key handling, in this order. A showing, non-forced update popup is dismissed. On exit
	 * pages, a first press shows a toast, and a second press within 2000 ms falls through to
	 * super. For example, oldtime 0 and a press at t gives a toast; a press 1500 ms later passes
	 * through. On other pages, WebView history is used if available.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!(updatePopupWindow != null && updatePopupWindow.isShowing() && !updatePopupWindow.isForced())){
				String url2 = mWebView.getUrl();
				if (isExitApp(url2)) {
					long newtime = System.currentTimeMillis();
					if ((newtime - oldtime) > 2000) {
						MyToast.initToast(this, "再次点击退出程序");
						oldtime = newtime;
						return true;
					}
				} else {
					if (mWebView.canGoBack()) {
						mWebView.goBack();
						return true;
					}
				}
			}else {
				updatePopupWindow.dismiss();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	//判断是否退出程序
	private boolean isExitApp(String url) {
		// Only the last path segment counts. For example, "a/b/index.html" gives "index.html",
		// which contains "index" and returns true, while "a/b/mine?x=1" gives "mine?x=1", which is
		// not "mine" and returns false.
		boolean isExit = false;
		if (url.equals("")) {
			isExit = true;
		}
		if (url.substring(url.lastIndexOf("/") + 1, url.length()).contains("index")) {
			isExit = true;
		}
		if (url.substring(url.lastIndexOf("/") + 1, url.length()).equals("login")) {
			isExit = true;
		}
		if (url.substring(url.lastIndexOf("/") + 1, url.length()).equals("subject")) {
			isExit = true;
		}
		if (url.substring(url.lastIndexOf("/") + 1, url.length()).equals("mechanism")) {
			isExit = true;
		}
		if (url.substring(url.lastIndexOf("/") + 1, url.length()).equals("mine")) {
			isExit = true;
		}
		if (url.substring(url.lastIndexOf("/") + 1, url.length()).equals("advisory")) {
			isExit = true;
		}
		return isExit;
	}

	//把数据回传给H5的回调方法
	public void sendData(final String jsondata) {
		// Posted to the main looper because upload callbacks arrive on other threads. The JSON is
		// wrapped in single quotes as the argument to the function named by method.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mWebView.loadUrl("javascript:" + method + "('" + jsondata + "')");
			}
		});
	}

	/**
	 * Request codes: 2 in-app album, 3 system picker, 4 crop result, TAKE_PHOTO camera,
	 * QRCODEFORRESOULT scanner.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 读取SD本地图片
		case 2:
			try {
				// Each checked album image is resolved to a file path, downscaled by
				// PictureUtil.getimage, saved under smallPath, and its bitmap recycled before the
				// next one.
				fileStringList = new ArrayList<String>();
				if (LocalImageHelper.getInstance().isResultOk()) {
					LocalImageHelper.getInstance().setResultOk(false);
					List<LocalImageHelper.LocalFile> list = LocalImageHelper.getInstance().getCheckedItems();
					for (int i = 0; i < list.size(); i++) {
						takePhotoName = System.currentTimeMillis() + "_" + i + ".jpg";
						path = PictureUtil.getImagePath(this, Uri.parse(list.get(i).getOriginalUri()));
						bitmap = PictureUtil.getimage(path);
						PictureUtil.save(this, smallPath + takePhotoName, bitmap);
						if (bitmap != null && !bitmap.isRecycled()) {
							bitmap.recycle();
							System.gc();
						}
						fileStringList.add(smallPath + takePhotoName);
					}
				}
				// The selection is cleared even when the helper reported no result, so the next
				// album session starts empty.
				LocalImageHelper.getInstance().getCheckedItems().clear();
				// Uploads only when at least one file was produced and the network is connected.
				// Otherwise a toast is shown and the list stays queued.
				if (fileStringList.size() > 0) {
					if (!netUtil.isNetworkConnected()) {
						// 判断是否有网络
						MyToast.initToast(this, "当前未连接网络,请联网重试！");
					} else {
						uploadIn();
					}
				}
			} catch (Exception e) {
				if (!LocalImageHelper.getInstance().getCheckedItems().isEmpty()) {
					LocalImageHelper.getInstance().getCheckedItems().clear();
				}

			}
			break;
		// 选择相册照片
		case 3:
			try {
				// A picked image goes on to the system crop screen, whose result returns as
				// request 4.
				if (resultCode == RESULT_OK) {
					startPhotoZoom(data.getData());
				}
			} catch (Exception e) {
				if (!LocalImageHelper.getInstance().getCheckedItems().isEmpty()) {
					LocalImageHelper.getInstance().getCheckedItems().clear();
				}
			}
			break;
		// 调用系统剪裁完成的照片
		case 4:
			try {
				fileStringList = new ArrayList<String>();
				takePhotoName = System.currentTimeMillis() + ".jpg";
				// The crop screen returns the cropped bitmap in the extras under "data" because
				// startPhotoZoom set return-data. The bitmap is saved under smallPath as the
				// single file to upload.
				Bitmap photo = data.getExtras().getParcelable("data");
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 70, stream);
				PictureUtil.save(this, smallPath + takePhotoName, photo);
				fileStringList.add(smallPath + takePhotoName);
				if (!netUtil.isNetworkConnected()) {
					// 判断是否有网络
					MyToast.initToast(this, "当前未连接网络,请联网重试！");
				} else {
					uploadIn();
				}
			} catch (Exception e) {
				if (!LocalImageHelper.getInstance().getCheckedItems().isEmpty()) {
					LocalImageHelper.getInstance().getCheckedItems().clear();
				}
			}
			break;
		case TAKE_PHOTO:
			try {
				if (resultCode == RESULT_OK) {
					// Adds the camera output path chosen by callTakePhotoAction to the list that
					// call created.
					fileStringList.add(path);
					if (!netUtil.isNetworkConnected()) {
						// 判断是否有网络
						MyToast.initToast(this, "当前未连接网络,请联网重试！");
					} else {
						uploadIn();
					}
				}
			} catch (Exception e) {
				if (!LocalImageHelper.getInstance().getCheckedItems().isEmpty()) {
					LocalImageHelper.getInstance().getCheckedItems().clear();
				}
			}
			break;
		case QRCODEFORRESOULT:
			try {
				if (resultCode == RESULT_OK && data != null) {
					String rawResult = data.getStringExtra("rawResult");
					String callback = data.getStringExtra("callback");
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("message", rawResult);
					// 转义扫码内容，防止破坏JS字符串
					String safeResult = rawResult.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
					// The scan result always goes to the fixed page function
					// _getScanCodeCallBackJs.
					mWebView.loadUrl("javascript:_getScanCodeCallBackJs ('" + safeResult + "')");

				}
			} catch (Exception e) {
				if (!LocalImageHelper.getInstance().getCheckedItems().isEmpty()) {
					LocalImageHelper.getInstance().getCheckedItems().clear();
				}
			}
			break;
		}
	}

	/**
	 * 裁剪图片方法实现
	 *
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks the system crop activity for a 10:8 selection scaled to 250x250 and returned
		// inline. The result comes back to onActivityResult as request 4.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 10);
		intent.putExtra("aspectY", 8);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 4);
	}

	/**
	 * The HUD is shown on the UI thread, and the multipart upload runs on a new thread. All three
	 * branches send fileStringList with the saved COOKIE_LOCAL cookie and report to fileListener.
	 */
	private void uploadIn(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mZProgressHUD.show();
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new LinkedHashMap<>();
				// InputName "uploadFile_" is sent as a form field with every upload.
				params.put("InputName", "uploadFile_");
				// Three URL forms. Avatar "1" appends Avatar=1 and the account values to url. type
				// "leaveMsg" uses ConfigUtil.uploadPinglunFile() with Avatar=0. Otherwise url gets
				// "?cmd=default" without account values. For example, two files give FileTotal=2.
				if (Avatar.equals("1")){
					FileUtil.uploadMultiFile(fileListener,
							url + "&FileTotal=" + fileStringList.size() + "&AppName=Android&CategoryName=im&Avatar=1&MsgType=2&LangID=1&_isAjax=true&pkey=" + PowerKey + "&pid=" + PassportID + "&pname=" + PassportName,
							fileStringList,
							PreferenceUtils.getPrefString(MainWebViewActivity.this, ConfigUtil.COOKIE_LOCAL, ""),
							params);
				}
				else {
					if (type.equals("leaveMsg")){
						FileUtil.uploadMultiFile(fileListener,
								ConfigUtil.uploadPinglunFile() + "&FileTotal=" + fileStringList.size() + "&AppName=Android&CategoryName=im&Avatar=0&MsgType=2&LangID=1&_isAjax=true&pkey=" + PowerKey + "&pid=" + PassportID + "&pname=" + PassportName,
								fileStringList,
								PreferenceUtils.getPrefString(MainWebViewActivity.this, ConfigUtil.COOKIE_LOCAL, ""),
								params);
					}else {
						FileUtil.uploadMultiFile(fileListener,
								url + "?cmd=default&FileTotal=" + fileStringList.size() + "&CategoryName=im&AppName=Android&MsgType=2&LangID=1&_isAjax=true",
								fileStringList,
								PreferenceUtils.getPrefString(MainWebViewActivity.this, ConfigUtil.COOKIE_LOCAL, ""),
								params);
					}
				}
			}
		}).start();
	}
	/**
	 * Turns the upload response into a page callback and closes the HUD. Every branch dismisses
	 * the HUD on the UI thread, because the upload thread delivers these callbacks.
	 */
	MyFileUploadIF fileListener = new MyFileUploadIF() {
		@Override
		public void OnSuccess(final String string) {
			String toast_str = "上传成功";

			try {
				fileStringList.clear();
				String newPath;
				serverPath = new ArrayList<>();
				JSONObject jsonObject = new JSONObject(string);
				// "flag" is compared as the string "true". An optional "message" replaces the
				// default success toast text.
				if (jsonObject.getString("flag").equals("true")){
					if (jsonObject.has("message")){
						toast_str = jsonObject.getString("message");
					}
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					String path;
					// An empty data array throws JSONException here, and that is reported through
					// OnFailed.
					path = jsonArray.getString(0);
					for (int i = 0; i < jsonArray.length(); i++){
						// The replacement string is a backslash followed by '/'. For example,
						// "img/a.jpg" becomes "img\/a.jpg" inside the JSON handed to sendData.
						newPath = jsonArray.getString(i).replaceAll("/","\\\\/");
						serverPath.add(newPath);
					}
					String data = "{\"message\":[";
					if (serverPath.size() > 0){
						for (String str : serverPath){
							data += "\"" + str + "\",";
						}
						// Drops the trailing comma. For example, two paths give
						// {"message":["a","b"]}.
						data = data.substring(0, data.length() - 1);
						data += "]}";
					}
					sendData(data);
				}else {
					String error_str = "上传失败！";
					if (jsonObject.has("message")){
						error_str = jsonObject.getString("message");
					}
					final String error_str1 = error_str;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								mZProgressHUD.dismissWithFailure(error_str1);
							}catch (Exception e){
								e.printStackTrace();
							}

						}
					});
					return;
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// Unparseable responses are reported through OnFailed.
				OnFailed();
				return;
			}
			final String showToast = toast_str;
			runOnUiThread(new Runnable() {
			    @Override
			    public void run() {
					// Only Avatar "0" shows the success text. Any other value just closes the HUD.
					if ("0".equals(Avatar)) {
						mZProgressHUD.dismissWithSuccess(showToast);
					} else {
						mZProgressHUD.dismissDialog();
					}
			    }
			});
		}

		@Override
		public void OnFailed() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mZProgressHUD.dismissWithFailure();
				}
			});
		}

		@Override
		public void OnFailed(final String error) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mZProgressHUD.dismissWithFailure(error);
				}
			});
		}
	};

	/**
	 * Tells the page to resume its timers ('1') only when the last onStop found the whole app in
	 * the background.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (!isCurrentRunningForeground){
			Log.e(TAG, ">>>>>>>>>>>>>>>>>>>切到前台 activity process");
			mWebView.loadUrl("javascript:_closeAllIntervalCallJs('1')");
		}

	}

	/**
	 * isRunningForeground checks the whole process. Covering this activity with another screen of
	 * the same app keeps the flag true and sends nothing, while leaving the app sends '0'.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		isCurrentRunningForeground = isRunningForeground();
		if (!isCurrentRunningForeground){
			Log.e(TAG, ">>>>>>>>>>>>>>>>>>>切到后台 activity process");
			mWebView.loadUrl("javascript:_closeAllIntervalCallJs('0')");
		}
	}

	/**
	 * @return true if the app process is in the foreground, false otherwise
	 */
	public boolean isRunningForeground() {
		// Looks for this app's process name among running processes with IMPORTANCE_FOREGROUND.
		ActivityManager activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();

		for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfos) {
			if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					&& appProcessInfo.processName.equals(getApplicationInfo().processName)) {
				Log.d(TAG, "EntryActivity isRunningForeGround");
				return true;
			}
		}
		Log.d(TAG, "EntryActivity isRunningBackGround");
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Placeholder image found in initView and hidden once a page loads without error.
	 */
	private ImageView webview_image_state;
	private ImageView img_loding;

	/**
	 * Loads the loading animation into the overlay with Glide, shows the overlay full-screen, and
	 * sets up the retry tap.
	 */
	public void showPopw(String state){
		img_loding = popwView.findViewById(R.id.img_loding);
		Glide.with(this).load(R.drawable.img_loading).into(img_loding);
		popupWindow.showAtLocation(popwView, Gravity.CENTER, 0, 0);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		error_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (popupWindow.isShowing()) {
					// loadError is cleared before reload. Otherwise the reload's onPageFinished
					// would show the overlay again even after a successful load.
					loadError = false;
					mWebView.reload();
					popupWindow.dismiss();

				}
			}
		});
	}

	/**
	 * Read from preferences in sendAliasAction.
	 */
	private boolean isShowGuide = true;
	private int isFlag = 1;

	/*高德地图定位*/
	private AMapLocationClient mlocationClient;

	/**
	 * Holds the page function name for one location request.
	 */
	class LocationCallbackListener implements AMapLocationListener {
		private String callBack;

		public LocationCallbackListener(String callBack) {
			this.callBack = callBack;
		}

		//高德定位
		@Override
		public void onLocationChanged(AMapLocation amapLoc) {
			// On success, the city, longitude and latitude are wrapped in LocationInfo, serialised
			// with Gson, and passed to the page function on the UI thread. A null result or a
			// non-zero error code only shows a toast, and the page function is not called. Every
			// path stops the client.
			if (amapLoc != null) {
				if (amapLoc.getErrorCode() == 0) {
					LocationInfo info = new LocationInfo();
					LocationInfo.LocationMsg msg = info.new LocationMsg();
					msg.setCity(amapLoc.getCity());// 城市信息
					msg.setLongitude(amapLoc.getLongitude());// *****获取经度*****
					msg.setLatitude(amapLoc.getLatitude());// *****获取纬度*****
					info.setMessage(msg);
					Gson gson = new Gson();
					final String json = gson.toJson(info);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mWebView.loadUrl("javascript:" + callBack + "('" + json + "')");
							mlocationClient.stopLocation();
						}
					});

				} else {
					MyToast.initToast(MainWebViewActivity.this, "定位出错");
					mlocationClient.stopLocation();
				}
			} else {
				MyToast.initToast(MainWebViewActivity.this, "定位出错");
				mlocationClient.stopLocation();
			}
		}
	}

	/**
	 * Methods exposed to page scripts. The WebView invokes JavaScript interface methods off the
	 * main thread, which is why the cache clearing and status bar calls are moved onto the UI
	 * thread.
	 */
	class AndroidInteractiveJs {
		@JavascriptInterface
		public void callChangeLanguageAction(String language) {
			try {
				JSONObject jsonObject = new JSONObject(language);
				String  meessage = jsonObject.getString("meessage");
				if (meessage.equals("1")) {
					Toast.makeText(MainWebViewActivity.this, "运行成功", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@JavascriptInterface
		public void changeScreenOrientation() {
			Configuration mConfiguration = getResources().getConfiguration();
			int ori = mConfiguration.orientation; //获取屏幕方向
			if (ori == Configuration.ORIENTATION_LANDSCAPE) {
				//横屏
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			}else if (ori == Configuration.ORIENTATION_PORTRAIT){
				//竖屏
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			}
		}

		@JavascriptInterface
		public void callGetHtmlVersion(String verCode) {
			try {
				String message = new JSONObject(verCode).getString("message");
				String verCode2 = message.replace(".", "");
				checkWebVersion(verCode2);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@JavascriptInterface
		public void clearWebviewCacheAction() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					clearWebViewCache();
				}
			});
		}

		@JavascriptInterface
		public void sendAliasAction(String data) {
			try {
				JSONObject jsonObject = new JSONObject(data);
				PassportName = jsonObject.getString("PassportName");
				PassWord = jsonObject.getString("Password");
				PassportID = jsonObject.getString("PassportID");
				PowerKey = jsonObject.getString("PowerKey");
				String alias = jsonObject.getString("Alias");
				isShowGuide = PreferenceUtils.getPrefBoolean(MainWebViewActivity.this, ConfigUtil.ISSHOWGUIDE, true);
				// Counts as logged in only when both name and password are neither empty nor
				// "undefined". In that case the name, key and ID are stored.
				if (!PassportName.equals("undefined") && !PassportName.equals("") && !PassWord.equals("") && !PassWord.equals("undefined")) {
					isLogined = true;
					PreferenceUtils.setPrefString(MainWebViewActivity.this, ConfigUtil.PASSPORTNAME, PassportName);
					//密码只留在内存中，不明文保存
					PreferenceUtils.setPrefString(MainWebViewActivity.this, ConfigUtil.PASSWORD, "");
					PreferenceUtils.setPrefString(MainWebViewActivity.this, ConfigUtil.POWERKEY, PowerKey);
					PreferenceUtils.setPrefString(MainWebViewActivity.this, ConfigUtil.PASSPORTID, PassportID);
				} else {
					isLogined = false;
					PreferenceUtils.setPrefString(MainWebViewActivity.this, ConfigUtil.PASSWORD, "");
					PreferenceUtils.setPrefString(MainWebViewActivity.this, ConfigUtil.PASSPORTID, "");
					PreferenceUtils.setPrefString(MainWebViewActivity.this, ConfigUtil.PASSPORTNAME, "");
				}
				// The alias is registered whatever the login result.
				setAlias(alias);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@JavascriptInterface
		public void callPasteBoardAction(String str) {
			// The non-greedy pattern removes each <img ...> tag up to its first '>', and the two
			// entities are then decoded. For example, "a<img src=x>b&lt;c" becomes "ab<c".
			String regEx = "<img.*?>";
			Pattern r = Pattern.compile(regEx);
			Matcher m = r.matcher(str);
			String string = m.replaceAll("").replaceAll("&lt;", "<").replaceAll("&gt;", ">");

			clip.setText(string);
			Toast.makeText(MainWebViewActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
		}

		@JavascriptInterface
		public String getPasteBoardContext() {

			// Returns "" when the clipboard holds no text.
			return clip.getText() != null && !clip.getText().equals("") ? clip.getText().toString() : "";
		}

		@JavascriptInterface
		public void callPhotoAlbumAction(String jsondata) {
			if (!isOpenPhoto) {
				LocalImageHelper.init(MyApplication.getInstance());
			}
			isOpenPhoto = true;
			try {
				JSONObject jsonObject = new JSONObject(jsondata);
				method = jsonObject.getString("method");
				PassportID = jsonObject.getString("PassportID");
				PassportName = jsonObject.getString("PassportName");
				PowerKey =jsonObject.getString("PowerKey");
				Avatar = jsonObject.getString("Avatar");
				maxSelectCount = jsonObject.getString("maxSelectCount");
				backGroundDrawable = jsonObject.getString("backGroundDrawable");
				type = jsonObject.getString("type");
				url = jsonObject.getString("url");
				if (maxSelectCount.equals("1")) {
					if (Avatar.equals("1") || backGroundDrawable.equals("1")) {
						Intent intent = new Intent(Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent, 3);
					} else {
						// Broadcasts a media scan request before opening the in-app album, request
						// code 2.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE));
						Intent intent = new Intent(MainWebViewActivity.this, LocalAlbumActivity.class);
						intent.putExtra("maxSelectCount", maxSelectCount);
						startActivityForResult(intent, 2);
					}
				} else {
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE));
					Intent intent = new Intent(MainWebViewActivity.this, LocalAlbumActivity.class);
					intent.putExtra("maxSelectCount", maxSelectCount);
					startActivityForResult(intent, 2);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@JavascriptInterface
		public void callTakePhotoAction(String jsondata) {
			try {
				JSONObject jsonObject = new JSONObject(jsondata);
				method = jsonObject.getString("method");
				PassportID = jsonObject.getString("PassportID");
				PassportName = jsonObject.getString("PassportName");
				PowerKey = jsonObject.getString("PowerKey");
				Avatar = jsonObject.getString("Avatar");
				url = jsonObject.getString("url");
				fileStringList = new ArrayList<String>();
				takePhotoName = System.currentTimeMillis() + ".jpg";
				path = PictureUtil.getPath(takePhotoName, MainWebViewActivity.this);
				Uri imageUri = Uri.fromFile(new File(path));
				type = "type";
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				// Before Android N, a file Uri is passed to the camera. From N on, file Uris given
				// to other apps throw, so a MediaStore row whose DATA is path is inserted and its
				// content Uri is passed instead.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					startActivityForResult(intent, TAKE_PHOTO);
				} else {
					ContentValues contentValues = new ContentValues(1);
					contentValues.put(MediaStore.Images.Media.DATA, path);
					Uri uri = MyApplication.getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					startActivityForResult(intent, TAKE_PHOTO);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@JavascriptInterface
		public void callCanLocation() {
			//判断GPS模块是否开启，未开启则提示
			if (!NetUtil.isOPen(MainWebViewActivity.this)) {
				MyToast.initToast(MainWebViewActivity.this, "检测到您未开启GPS定位,请打开后重试！");
			}
		}

		@JavascriptInterface
		public void callQrcodeScanAction(String qrcodedata) {
			String cliendPassportName = "";
			try {
				JSONObject jsonObject = new JSONObject(qrcodedata);
				cliendPassportName = jsonObject.getString("headBg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Intent qrcodeintent = new Intent(MainWebViewActivity.this, QrScanActivity.class);
			PassportID = PreferenceUtils.getPrefString(getApplicationContext(), ConfigUtil.PASSPORTID, "");
			PassportName = PreferenceUtils.getPrefString(getApplicationContext(), ConfigUtil.PASSPORTNAME, "");
			PowerKey = PreferenceUtils.getPrefString(getApplicationContext(), ConfigUtil.CLIENDPASSPORTKEY, "");
			qrcodeintent.putExtra("PassportID", PassportID);
			qrcodeintent.putExtra("PassportName", PassportName);
			qrcodeintent.putExtra("PowerKey", PowerKey);
			qrcodeintent.putExtra("headBg", cliendPassportName);
			startActivityForResult(qrcodeintent, QRCODEFORRESOULT);

		}

		/**
		 * 接口交互示例代码：JS CALL Java Native
		 * 调⽤用系统声⾳音
		 */
		@JavascriptInterface
		public void callPlaySystemSound() {
			system_hint();
		}

		/**
		 * 接⼊入AR引擎： JS CALL Java Native
		 */
		@JavascriptInterface
		public void callARScanThing() {
			if (ComUtil.isAvilible(MainWebViewActivity.this,"com.mv.bigehtherar")) {
				Intent i = new Intent();
				ComponentName cn = new ComponentName("com.mv.bigehtherar","com.mv.bigehtherar.UnityPlayerActivity");
				i.setComponent(cn);
				startActivityForResult(i, -1);
			}else{
				showDialog();
			}
		}

		/**
		 * 保存H5传回的登录cookie
		 */
		@JavascriptInterface
		public void callSaveCookieString(String cookiedata) {
			try {
				JSONObject jsonObject = new JSONObject(cookiedata);
				String message = jsonObject.getString("message");
				JSONObject jsonobject1 = new JSONObject(message);
				String PassportID = jsonobject1.getString("passportID");
				PreferenceUtils.setPrefString(MainWebViewActivity.this, ConfigUtil.MARKETPASSPORTID, "passportID=" + PassportID);
				String CliendPassportName = jsonobject1.getString("passport_CliendPassportName");
				PreferenceUtils.setPrefString(MainWebViewActivity.this, ConfigUtil.MARKETPASSPORTNAME, "passport_CliendPassportName=" + CliendPassportName);
				String CliendPassportKey = jsonobject1.getString("passport_CliendPassportKey");
				PreferenceUtils.setPrefString(MainWebViewActivity.this, ConfigUtil.MARKETPASSPORTKEY, "passport_CliendPassportKey=" + CliendPassportKey);
				String marketcookie = String.format("passport_CliendPassportName=%s;passport_CliendPassportKey=%s;passportID=%s", CliendPassportName, CliendPassportKey, PassportID);
				PreferenceUtils.setPrefString(MainWebViewActivity.this, ConfigUtil.COOKIE_LOCAL, marketcookie);
				// Saving ConfigUtil.Url as the remote index makes the next launch load it, and
				// makes onPageFinished restore this cookie.
				PreferenceUtils.setPrefString(MainWebViewActivity.this, ConfigUtil.LOGIN_INDEX_REMOTE, ConfigUtil.Url);
				Log.e("debug", "已保存返回的cookie");
			} catch (JSONException e) {
				e.printStackTrace();
			}


		}

		@JavascriptInterface
		public void callLogoutAction() {
			PreferenceUtils.setPrefString(MainWebViewActivity.this, ConfigUtil.LOGIN_INDEX_ASSET, "");
			PreferenceUtils.setPrefString(MainWebViewActivity.this, ConfigUtil.LOGIN_INDEX_LOCAL, "");
			PreferenceUtils.setPrefString(MainWebViewActivity.this, ConfigUtil.COOKIE_LOCAL, "");
			PreferenceUtils.setPrefString(MainWebViewActivity.this, ConfigUtil.LOGIN_INDEX_REMOTE, "");
			PreferenceUtils.setPrefString(MainWebViewActivity.this, ConfigUtil.MARKETPASSPORTID, "");
			PreferenceUtils.setPrefString(MainWebViewActivity.this, ConfigUtil.MARKETPASSPORTKEY, "");
			PreferenceUtils.setPrefString(MainWebViewActivity.this, ConfigUtil.MARKETPASSPORTNAME, "");

		}

		@JavascriptInterface
		public void callShareAppAction(String data) {
			String title = "";
			String content = "";
			String image = "";
			String shareUrl = "";
			try {
				JSONObject jsonObject = new JSONObject(data);
				title = jsonObject.getString("title");
				content = jsonObject.getString("content");
				image = jsonObject.getString("image");
				shareUrl = jsonObject.getString("shareUrl");
				showShare(title, content, shareUrl, image);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}


		/**
		 * 用系统浏览器打开H5传来的链接
		 */
		@JavascriptInterface
		public void openNativeBrowser(String data) {
			try {
				JSONObject jsonObject = new JSONObject(data);
				String Path = jsonObject.getString("message");
				Uri uri = Uri.parse(Path);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * 截屏保存
		 */
		@JavascriptInterface
		public void callSnapshotScreen() {
			//保存截图到相册
			Bitmap bitmap = BitmapUtil.loadBitmapFromView(mWebView);
			BitmapUtil.saveImageToGallery(MainWebViewActivity.this, bitmap);
		}

		/**
		 * 获取位置
		 */
		@JavascriptInterface
		public void callGetLocationFromNative(String json) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				String callback = jsonObject.getString("callBack");

				getLocation(callback);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * 地址导航
		 */
		@JavascriptInterface
		public void callNavigationAction(String location) {
			try {
				JSONObject jsonObject = new JSONObject(location);
				try {
					String latitudestr = jsonObject.getString("latitude");
					String longitudestr = jsonObject.getString("longitude");
					startActivity(new Intent(MainWebViewActivity.this, GPSActivity.class).putExtra("latitude", Double.parseDouble(latitudestr)).putExtra
							("longitude", Double.parseDouble(longitudestr)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		//全屏
		@JavascriptInterface
		public void hideStatusBar() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mainLayot.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
				}
			});
		}

		@JavascriptInterface
		public void callPhoneAction(String phonestr) {
			try {
				String phoneNumber = new JSONObject(phonestr).getString("message");
				AppUtils.callPhone(MainWebViewActivity.this, phoneNumber);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@JavascriptInterface
		public void callSetUpHandPswAction() {
			startActivity(new Intent(MainWebViewActivity.this, SettingGestureLockActivity.class));
		}

		@JavascriptInterface
		public void callConfirmHandPswAction(String data) {
			try {
				String callback = new JSONObject(data).getString("callBack");
				startActivity(new Intent(MainWebViewActivity.this, GestureOpenLockActivity.class).putExtra("callback", callback));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
}
