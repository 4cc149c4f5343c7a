/*
 * Unlock screen that checks a drawn gesture. The stored answer string is parsed into ints and
 * given to the gesture view, whose listener collects each selected block id into list. When a
 * gesture ends on a connected device, the ids are sent to the unlock URL and the JSON reply
 * decides the outcome; offline, only the view's own match result counts. A successful reply closes
 * the screen and calls the page's JavaScript function named by the "callback" extra. An
 * authentication failure offers a popup that can wipe stored login state. list must be emptied
 * after every attempt, or the next gesture's ids are appended to the old ones.
 */
package com.mv.szpxe.locks;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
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
import com.mv.szpxe.util.NetUtil;
import com.mv.szpxe.util.PreferenceUtils;
import com.mv.szpxe.util.StorageUtil;
import com.mv.szpxe.util.MyToast;
import com.mv.szpxe.view.GestureLockViewGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class GestureOpenLockActivity extends Activity {
    GestureLockViewGroup gestureLockViewGroup;
    TextView botto_lock_tips;
    int count=0;
    Timer timer=new Timer();
    ImageView logo_lock;
    private String mCallback;
    String answer;
    int[] counts;
    /**
     * Block ids in the order they were selected during the current gesture. They are serialized by
     * list2String1 and cleared once each attempt's outcome is known.
     */
    private List<Integer> list = new ArrayList<>();
    /**
     * Seconds left in the retry countdown shown by task. It starts at 60 and is set back to 60
     * when the countdown ends.
     */
    private int recLen = 60;
    /**
     * Each run switches to the UI thread, decrements recLen and shows it. The text is set before
     * the check, so a run that reaches -1 writes "-1" and hides the tip in the same pass, then
     * cancels timer, applies the limit of 5 and restores recLen and count.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            GestureOpenLockActivity.this.runOnUiThread(new Runnable() { // UI thread
                @Override
                public void run() {
                    recLen--;
                    botto_lock_tips.setText(recLen +"秒后重试");
                    if(recLen < 0){
                        timer.cancel();
                        gestureLockViewGroup.setUnMatchExceedBoundary(5);
                        botto_lock_tips.setVisibility(View.GONE);
                        recLen = 60;
                        count=0;
                    }
                }
            });
        }
    };
    String url;
    NetUtil netUtil;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_gesturelock);
        // getStringExtra returns null when no "callback" extra was supplied.
        mCallback = getIntent().getStringExtra("callback");

        // The translucent status bar flag exists from KitKat (API 19) on, hence the version check.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // Translucent status bar
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        netUtil = new NetUtil(GestureOpenLockActivity.this);
        // If no pattern is stored, the default "1,2,3,4,5" is used, which string2Int turns into
        // {1,2,3,4,5}.
        answer = PreferenceUtils.getPrefString(this, ConfigUtil.KEY, "1,2,3,4,5");
        counts = string2Int(answer);//转化为int[]类型

        botto_lock_tips = findViewById(R.id.botto_lock_tips);
        logo_lock = findViewById(R.id.logo_lock);
        gestureLockViewGroup = findViewById(R.id.id_gestureLockViewGroup_open);
        gestureLockViewGroup.setAnswer(counts);
        gestureLockViewGroup.setOnGestureLockViewListener(new GestureLockViewGroup.OnGestureLockViewListener() {

            @Override
            public void onUnmatchedExceedBoundary() {
                gestureLockViewGroup.setUnMatchExceedBoundary(5);
            }

            @Override
            public void onBlockSelected(Integer cId) {
                list.add(cId);
            }

            @Override
            public void onSettingGestureUp() {

            }

            @Override
            public void onGestureEvent(boolean matched) {
                // When online, the server decides and the request is sent whatever matched is;
                // matched is only consulted offline.
                if (netUtil.isNetworkConnected()) {
                    String pid = PreferenceUtils.getPrefString(GestureOpenLockActivity.this, ConfigUtil.PASSPORTID, "");
                    String pkey = PreferenceUtils.getPrefString(GestureOpenLockActivity.this, ConfigUtil.POWERKEY, "");
                    String pname = PreferenceUtils.getPrefString(GestureOpenLockActivity.this, ConfigUtil.PASSPORTNAME, "");
                    // The pattern is sent as the concatenated ids (selections 1,2,3,4,5 become
                    // "12345"), together with the stored passport id, power key and passport name.
                    url = ConfigUtil.getUnLockByHand(pid, list2String1(list), pkey, pname);
                    MyStringRequest2 myStringRequest = new MyStringRequest2(GestureOpenLockActivity.this, url, new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                Log.e("服务器返回的数据", response);
                                if (jsonObject.getString("flag").equals("true")) {
                                    MyToast.initToast(GestureOpenLockActivity.this, jsonObject.getString("message"));
                                    // finish() only schedules the close, so the callback below
                                    // still runs. list is cleared only after it has been
                                    // serialized into the payload.
                                    finish();

                                    JSONObject requestData = new JSONObject();//回调页面写返回值
                                    requestData.put("message", list2String1(list));
                                    // Produces a call such as name('{"message":"12345"}'), passing
                                    // the JSON as a single-quoted string argument.
                                    MyApplication.mwebview.loadUrl("javascript:" + mCallback + "('" + requestData.toString() + "')");
                                    list.clear();
                                } else {
                                    // Only the authentication-failure message opens the re-login
                                    // popup, leaving list and the view untouched until the user
                                    // chooses. Any other failure resets both for another try.
                                    if(jsonObject.getString("message").equals("认证失败")) {
                                        pupwindowRemark("检测到您已掉线，是否返回登录页重新登录");
                                    }else {
                                        list.clear();
                                        gestureLockViewGroup.reset();
                                        MyToast.initToast(GestureOpenLockActivity.this, jsonObject.getString("message"));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override

                        public void onErrorResponse(VolleyError error) {


                            // Only the four Volley error types listed get a toast, but list and
                            // the view are reset for every error.
                            if (error != null) {
                                if (error instanceof TimeoutError) {

                                    Toast.makeText(GestureOpenLockActivity.this, "网络请求超时，请重试！", Toast.LENGTH_SHORT).show();

                                } else if (error instanceof ServerError) {

                                    Toast.makeText(GestureOpenLockActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();

                                } else if (error instanceof NetworkError) {

                                    Toast.makeText(GestureOpenLockActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();

                                } else if (error instanceof ParseError) {

                                    Toast.makeText(GestureOpenLockActivity.this, "数据格式错误", Toast.LENGTH_SHORT).show();

                                }
                            }
                            list.clear();
                            gestureLockViewGroup.reset();
                        }
                    });

                    // The request goes on the shared application queue, and the listeners above
                    // run when its result is delivered.
                    MyApplication.getHttpQueue().add(myStringRequest);
                } else if (matched){
                    // A local match while offline closes the screen without calling the page
                    // callback.
                    finish();
                } else {
                    // An offline mismatch only empties list; reset is not called on the view here.
                    list.clear();
                }

            }
        });
    }
    PopupWindow pupwindowTime = null, pupwindowRemark = null;

    /**
     * Shows a centered popup with the given tips, keeping the layout's own text when tips is
     * empty, and dims the window behind it. Confirm wipes login state through clearStatus and
     * closes the screen; cancel resets the gesture so the user can retry. Both buttons dismiss the
     * popup, which restores full opacity through poponDismissListener.
     */
    private void pupwindowRemark(String tips) {

        //获取自定义布局的视图
        LayoutInflater mLayoutInflater = (LayoutInflater)getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        final View contentview = mLayoutInflater.inflate(R.layout.popubwindow_show_forget_pwd, null);
        TextView textView=contentview.findViewById(R.id.tips_pwd);
        if(!tips.equals("")){
            textView.setText(tips);
        }
        Button btnSureRemark = contentview.findViewById(R.id.btn_sure_remark);
        Button btnCancleRemark = contentview.findViewById(R.id.btn_cancle_remark);


        contentview.setFocusable(true);
        contentview.setFocusableInTouchMode(true);

        pupwindowRemark = new PopupWindow(contentview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pupwindowRemark.setFocusable(true);// 取得焦点
        // The popup takes focus, and touches outside it do not dismiss it, so the user must press
        // one of the two buttons.
        pupwindowRemark.setOutsideTouchable(false);

        //设置所有的背景颜色变暗哦
        backgroundAlpha(0.5f);
        //设置弹框出现的位置
        pupwindowRemark.showAtLocation(contentview, Gravity.CENTER, 0, -200);
        //取消弹出框的时候背景也要跟着改过来哦
        pupwindowRemark.setOnDismissListener(new poponDismissListener());

        //监听
        btnSureRemark.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               clearStatus();
                pupwindowRemark.dismiss();
                finish();
            }
        });
        btnCancleRemark.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                list.clear();
                gestureLockViewGroup.reset();
                pupwindowRemark.dismiss();
            }
        });
    }

    /**
     * Sets the alpha of the whole activity window: 0.5 while a popup is showing, back to 1 on
     * dismiss.
     */
    public void backgroundAlpha(float bgAlpha)
    {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Its only job is to undo the dimming applied before a popup is shown.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener{

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }

    }

        /**
         * Parses a comma-separated string such as "1,2,3,4,5" into {1,2,3,4,5}. Any piece that is
         * not a plain integer, including one with spaces, makes Integer.parseInt throw
         * NumberFormatException.
         */
        public int[] string2Int(String string){
            String[] strings = string.split(",");
            int [] i = new int[strings.length];
            int c = 0;
            for (String s :strings) {
                i[c] = Integer.parseInt(s);
                c++;
            }
            return i;
        }
    /**
     * Joins the ids with no separator, so [3,1,4] gives "314" and an empty list gives "".
     */
    public static String list2String1(List<Integer> arr) {
        String str = "";
        for (int i = 0; i < arr.size(); i++) {
            str += String.valueOf(arr.get(i));
        }
        return str;
    }
    /**
     * Tells the page to reset through _resetPswCallJs, blanks the three stored login index entries
     * and the local cookie, then passes the app-private database and cache directories to
     * StorageUtil.DeleteRecursive. getDir creates each directory if it is missing, so its path is
     * always available.
     */
    private void clearStatus() {
        MyApplication.mwebview.loadUrl("javascript:_resetPswCallJs()");
        PreferenceUtils.setPrefString(GestureOpenLockActivity.this, ConfigUtil.LOGIN_INDEX_ASSET, "");
        PreferenceUtils.setPrefString(GestureOpenLockActivity.this, ConfigUtil.LOGIN_INDEX_LOCAL, "");
        PreferenceUtils.setPrefString(GestureOpenLockActivity.this, ConfigUtil.LOGIN_INDEX_REMOTE, "");
        PreferenceUtils.setPrefString(GestureOpenLockActivity.this, ConfigUtil.COOKIE_LOCAL, "");
        StorageUtil.DeleteRecursive(new File(getDir("database", MODE_PRIVATE).getPath()));
        StorageUtil.DeleteRecursive(new File(getDir("cache", MODE_PRIVATE).getPath()));
    }
}
