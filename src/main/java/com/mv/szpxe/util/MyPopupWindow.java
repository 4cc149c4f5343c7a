/*
 * Shows a full-screen update prompt with a version label, change text, an optional close icon and
 * a button that opens a download URL. showPopw2 inflates the layout, shows it and binds the views
 * into fields. isShowing, isForced and dismiss all read those fields, so they must only be called
 * after showPopw2. Each showPopw2 call builds a fresh view and window and overwrites the previous
 * references.
 */
package com.mv.szpxe.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mv.szpxe.R;

public class MyPopupWindow {
    private RelativeLayout rl_update_parent;
    private ImageView iv_update_colse;
    private TextView update_text;
    private TextView vision_text;
    private Button bt_start_update;
    /**
     * Stay null until showPopw2 runs.
     */
    private View popwView2 = null;
    private PopupWindow popupWindow2 = null;
    Context context;
    public MyPopupWindow(Context context){
        this.context = context;
    }
    public void showPopw2(String loadApkUrl, boolean compelUpdate, String uodateContext, String insideVersion) {
        popwView2 = LayoutInflater.from(context).inflate(R.layout.show_updata, null);
        popupWindow2 = new PopupWindow(popwView2, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The window is shown before its views are filled; the texts and listeners set afterwards
        // still apply because they act on the same inflated view.
        popupWindow2.showAtLocation(popwView2, Gravity.CENTER, 0, 0);
        popupWindow2.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        rl_update_parent = popwView2.findViewById(R.id.rl_update_parent);
        // Alpha on the parent layout also fades every child inside it.
        rl_update_parent.setAlpha(0.5f);
        iv_update_colse = popwView2.findViewById(R.id.iv_update_colse);
        bt_start_update = popwView2.findViewById(R.id.bt_start_update);
        update_text = popwView2.findViewById(R.id.update_text);
        vision_text = popwView2.findViewById(R.id.vision_text);
        vision_text.setText(insideVersion);
        update_text.setText(uodateContext);
        // A forced update hides the close icon, leaving the update button as the only control;
        // isForced reads this visibility back.
        if (compelUpdate){
            iv_update_colse.setVisibility(View.GONE);
        }else {
            iv_update_colse.setVisibility(View.VISIBLE);
        }
        iv_update_colse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow2.dismiss();
            }
        });
        bt_start_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens loadApkUrl with a VIEW intent so the system picks a handler for it; the
                // popup is not dismissed here.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(loadApkUrl);
                intent.setData(content_url);
                context.startActivity(intent);
            }
        });
    }

    public boolean  isShowing(){
        return popupWindow2.isShowing();
    }
    public boolean isForced(){
        return iv_update_colse.getVisibility() != View.VISIBLE;
    }
    public void dismiss(){
        popupWindow2.dismiss();
    }
}
