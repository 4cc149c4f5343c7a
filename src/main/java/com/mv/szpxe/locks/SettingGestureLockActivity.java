/*
 * Sets a gesture pattern in two passes on two stacked GestureLockViewGroup grids: picks on the
 * first grid fill list1, and after a release with at least four points the second grid takes over
 * and fills list2. If both sequences pass checkList, list2 is sent to the server through the
 * Volley queue. A "true" flag in the reply saves list1 locally and sets flag. Every reply or error
 * finishes the activity, and onDestroy then reports the outcome held in flag. Separately, touch
 * releases arm a delayed message that can open GestureOpenLockActivity after idle time.
 */
package com.mv.szpxe.locks;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.mv.szpxe.MyApplication;
import com.mv.szpxe.R;
import com.mv.szpxe.util.ConfigUtil;
import com.mv.szpxe.util.MyStringRequest2;
import com.mv.szpxe.util.PreferenceUtils;
import com.mv.szpxe.util.MyToast;
import com.mv.szpxe.view.GestureLockViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingGestureLockActivity extends Activity {

	/** 手势密码第一个界面小九宫格 **/
	private GestureLockViewGroup mGestureLockViewGroup;

	/**
	 * Grid for the confirming draw; it is made visible only after a first draw of four or more
	 * points, and its picks go to list2.
	 */
	private GestureLockViewGroup mGestureLockViewGroup1;
	/** 用于保存密码值 **/
	private List<Integer> list1 = new ArrayList<Integer>();
	/** 从第二个界面返回的密码值 **/
	private List<Integer> list2 = new ArrayList<Integer>();
	/** 提示信息 **/
	private TextView tipText;
	/** 小九宫格确认按钮 **/
	private Button sureBtn;
	/**小九宫格取消按钮*/
	private Button cancleBtn;
	/**手势密码设置是否成功*/
	private boolean flag = false;

	/**
	 * 用于动态保存用户身份信息
	 */
	private String pid;
	/**
	 * pid, pkey and pname are read once in onCreate and used by onDestroy's status request. The
	 * success path in the second grid's listener reads fresh local copies from preferences
	 * instead.
	 */
	private String pkey;
	private String pname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesturelock);
		// FLAG_TRANSLUCENT_STATUS exists from KitKat on, so the flag is only added on API 19 and
		// above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		sureBtn = findViewById(R.id.sure_gesture);
		cancleBtn = findViewById(R.id.resume_gesture);
		tipText = findViewById(R.id.top_lock_tips);
		pid = PreferenceUtils.getPrefString(this, ConfigUtil.PASSPORTID, "");
		pkey = PreferenceUtils.getPrefString(this, ConfigUtil.POWERKEY, "");
		pname = PreferenceUtils.getPrefString(this, ConfigUtil.PASSPORTNAME,
				"");

		cancleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel returns to the first grid with both grids cleared and both sequences
				// emptied, so the next draw starts over. tipText keeps whatever hint it last
				// showed.
				mGestureLockViewGroup.reset();
				mGestureLockViewGroup1.reset();
				mGestureLockViewGroup.setVisibility(View.VISIBLE);
				mGestureLockViewGroup1.setVisibility(View.INVISIBLE);
				list1.clear();
				list2.clear();
			}
		});

		mGestureLockViewGroup = findViewById(R.id.id_gestureLockViewGroup);
		mGestureLockViewGroup.setSetting(true);
		// The listeners below refer to mGestureLockViewGroup1 before it is assigned further down.
		// They only run on later touches, after onCreate has set it.
		mGestureLockViewGroup
				.setOnGestureLockViewListener(new GestureLockViewGroup.OnGestureLockViewListener() {
					@Override
					public void onUnmatchedExceedBoundary() {
					}

					@Override
					public void onGestureEvent(boolean matched) {

					}

					@Override
					public void onBlockSelected(Integer cId) {
						// Ids are appended in selection order, so list1 is the drawn sequence.
						// Only cancel or a failed attempt clears it.
						list1.add(cId);

					}

					// Runs when the finger lifts from the first grid. With three picks, for
					// example, both grids reset and list1 is cleared, so the user redraws the
					// first pattern.
					@Override
					public void onSettingGestureUp() {
						// 从这里进入到第二个界面
						if (list1.size() >= 4) {
							// 现在是第二个界面
							mGestureLockViewGroup.setVisibility(View.INVISIBLE);
							mGestureLockViewGroup1.setVisibility(View.VISIBLE);
							tipText.setText("请再次绘制解锁图案");
						} else {
							mGestureLockViewGroup.reset();
							mGestureLockViewGroup1.reset();
							mGestureLockViewGroup.setVisibility(View.VISIBLE);
							mGestureLockViewGroup1.setVisibility(View.INVISIBLE);
							tipText.setText("至少连接四个点");
							list1.clear();
						}
					}
				});

		mGestureLockViewGroup1 = findViewById(R.id.id_gestureLockViewGroup1);
		mGestureLockViewGroup1.setSetting(true);
		mGestureLockViewGroup1
				.setOnGestureLockViewListener(new GestureLockViewGroup.OnGestureLockViewListener() {
					@Override
					public void onUnmatchedExceedBoundary() {

					}

					@Override
					public void onGestureEvent(boolean matched) {
					}

					@Override
					public void onBlockSelected(Integer cId) {
						list2.add(cId);
					}

					@Override
					public void onSettingGestureUp() {
						// A confirming draw of fewer than four points is handled like a mismatch:
						// both lists are cleared and setup restarts from the first grid.
						if (list2.size() < 4) {
							mGestureLockViewGroup.reset();
							mGestureLockViewGroup1.reset();
							mGestureLockViewGroup.setVisibility(View.VISIBLE);
							mGestureLockViewGroup1.setVisibility(View.INVISIBLE);
							tipText.setText("与上一次绘制不一致,重新绘制");
							list1.clear();
							list2.clear();
						} else {

							// checkList compares sizes first, then position by position. So
							// 1,2,3,4 against 1,2,4,3 fails at index 2 and the whole setup
							// restarts.
							if (checkList(list1, list2)) {
								/**用于改变手势密码*/
								String pid = PreferenceUtils.getPrefString(
										SettingGestureLockActivity.this,
										ConfigUtil.PASSPORTID, "");
								String pkey = PreferenceUtils.getPrefString(
										SettingGestureLockActivity.this,
										ConfigUtil.POWERKEY, "");
								String pname = PreferenceUtils.getPrefString(
										SettingGestureLockActivity.this,
										ConfigUtil.PASSPORTNAME, "");

								// The server receives list2 in the separator-free form from
								// list2String1, while local storage gets list1 in the comma form
								// from list2String.
								String url = ConfigUtil.getHandUrl(pid,
										list2String1(list2), pkey, pname);

								MyStringRequest2 myStringRequest = new MyStringRequest2(
										SettingGestureLockActivity.this, url,
										new Response.Listener<String>() {

											// Any reply, success or not, finishes the activity;
											// one that can't be parsed shows a format error.
											@Override
											public void onResponse(String response) {
												try {
													JSONObject object = new JSONObject(
															response);
													if (object.getString("flag")
															.equals("true")) {
														// This is the only place flag becomes true.
														// onDestroy uses it to choose the state value it
														// reports.
														flag = true;
														MyToast.initToast(
																SettingGestureLockActivity.this,
																object.getString("message"));
														// list1 is saved here; it has just passed checkList
														// against list2. HANDAUTHSTATE "1" is the value
														// uiHandler checks before opening
														// GestureOpenLockActivity.
														PreferenceUtils.setPrefString(
																SettingGestureLockActivity.this,
																ConfigUtil.KEY,
																list2String(list1));
														PreferenceUtils.setPrefString(
																SettingGestureLockActivity.this,
																ConfigUtil.HANDAUTHSTATE, "1");

														finish();
													}else{
														
														MyToast.initToast(
																SettingGestureLockActivity.this,
																object.getString("message"));
													
														finish();
													}

												} catch (JSONException e) {
													e.printStackTrace();
													MyToast.initToast(SettingGestureLockActivity.this, "数据格式错误");
													finish();
												}

											}
										},
										new Response.ErrorListener() {

											@Override
											public void onErrorResponse(
													VolleyError volleyError) {

												// Only timeout, server, network and parse errors get
												// a toast. Any other error type, or a null error,
												// finishes without a message.
												if (volleyError != null) {
													if (volleyError instanceof TimeoutError) {
														Toast.makeText(
																SettingGestureLockActivity.this,
																"网络请求超时，请重试！",
																Toast.LENGTH_SHORT)
																.show();
													} else if (volleyError instanceof ServerError) {
														Toast.makeText(
																SettingGestureLockActivity.this,
																"服务器异常",
																Toast.LENGTH_SHORT)
																.show();
													} else if (volleyError instanceof NetworkError) {
														Toast.makeText(
																SettingGestureLockActivity.this,
																"请检查网络",
																Toast.LENGTH_SHORT)
																.show();
													} else if (volleyError instanceof ParseError) {
														Toast.makeText(
																SettingGestureLockActivity.this,
																"数据格式错误",
																Toast.LENGTH_SHORT)
																.show();
													}
												}
												finish();
											}
										});
								// The request runs asynchronously, and list1 and list2 keep their
								// contents until the reply or error finishes the activity.
								MyApplication.getHttpQueue().add(
										myStringRequest);

							} else {
								mGestureLockViewGroup.reset();
								mGestureLockViewGroup1.reset();
								mGestureLockViewGroup.setVisibility(View.VISIBLE);
								mGestureLockViewGroup1.setVisibility(View.INVISIBLE);
								tipText.setText("与上一次绘制不一致,重新绘制");
								list1.clear();
								list2.clear();
							}
						}
					}
				});
	}

	/**
	 * Message code for the idle message. It is a separate constant from the preference key
	 * ConfigUtil.HANDAUTHSTATE read in the handler.
	 */
	private static final int HANDAUTHSTATE = 0x1;
	public Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDAUTHSTATE:
				// When the idle delay expires, GestureOpenLockActivity opens only if the stored
				// state is "1", which the successful save writes. A missing value reads as "0" and
				// does nothing.
				String state = PreferenceUtils.getPrefString(
						SettingGestureLockActivity.this,
						ConfigUtil.HANDAUTHSTATE, "0");
				if (state.equals("1")) {
					startActivity(new Intent(SettingGestureLockActivity.this,
							GestureOpenLockActivity.class));
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			uiHandler.removeMessages(HANDAUTHSTATE);
			Log.e("ActionDown", "----");
			break;
		case MotionEvent.ACTION_UP:
			Log.e("ActionUp", "----");
			if (!PreferenceUtils.getPrefString(this, ConfigUtil.PASSPORTNAME,
					"").equals("")) {
				// Idle timer: every touch release re-arms a 3-minute delay (3 * 60 * 1000 = 180000
				// ms), but only when a passport name is stored. Each ACTION_DOWN cancels
				// it, so it fires only after three minutes without a new touch.
				uiHandler.sendEmptyMessageDelayed(HANDAUTHSTATE, 3 * 60 * 1000);
			}
			break;
		}
		// The event is always passed on, so the grids and buttons still receive touches; the timer
		// logic only watches them.
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Returns true only for lists of equal size in which no position fails the per-index test. Two
	 * empty lists also give true. The parameters shadow the fields, so any pair can be compared.
	 */
	public boolean checkList(List<Integer> list1, List<Integer> list2) {
		boolean flag = false;
		if (list1.size() == list2.size()) {
			for (int i = 0; i < list1.size(); i++) {
				if (list1.get(i) != list2.get(i)) {
					return flag;
				}
			}
			flag = true;
		}
		return flag;
	}

	/*** 将连接点对象集合转化为以逗号分隔的字符串,用以存储到本地 **/
	public static String list2String(List<Integer> listGas) {
		// Appends each value followed by a comma, in list order. The success path calls it with
		// list1.
		String airtypeNum = "";
		for (int i = 0; i < listGas.size(); i++) {
			airtypeNum = airtypeNum + String.valueOf(listGas.get(i)) + ",";
		}
		airtypeNum.substring(0, airtypeNum.length() - 1);
		return airtypeNum;
	}

	/*** 将连接点对象集合转化为字符串->1234，用于联网传输 **/
	public static String list2String1(List<Integer> listGas) {
		// Concatenates the decimal form of each value with no separator. For example, [1,2,3,4]
		// gives "1234".
		String airtypeNum = "";
		for (int i = 0; i < listGas.size(); i++) {
			airtypeNum = airtypeNum + String.valueOf(listGas.get(i));
		}
		return airtypeNum;
	}

	@Override
	protected void onStop() {

		// Drops any pending idle message so GestureOpenLockActivity is not started while this
		// activity is stopped. The next touch release re-arms the delay.
		uiHandler.removeMessages(HANDAUTHSTATE);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Both branches send the same change-state request and differ only in the second argument:
		// "1" after a confirmed save, "0" otherwise, including cancel or back. Responses are only
		// logged and errors are ignored.
		if (flag) {
			MyStringRequest2 myStringRequest = new MyStringRequest2(this,
					ConfigUtil.getChangeFaceState(pid, "1", "1", pkey, pname),
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							Log.e("Response", response);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError volleyError) {

						}
					});
			MyApplication.getHttpQueue().add(myStringRequest);
		} else {
			MyStringRequest2 myStringRequest = new MyStringRequest2(this,
					ConfigUtil.getChangeFaceState(pid, "0", "1", pkey, pname),
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							Log.e("Response", response);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError volleyError) {

						}
					});
			MyApplication.getHttpQueue().add(myStringRequest);
		}

		super.onDestroy();
	}
}
