/*
 * Shows custom toasts centred on screen: each helper inflates a layout, writes the message into
 * its R.id.message TextView and shows a new Toast with that view. initToast and initToast1 behave
 * identically with the short duration. initToast2 differs only by using the long duration, and
 * initIconToast uses the imagetoast layout with the short duration.
 */
package com.mv.szpxe.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mv.szpxe.R;

public class MyToast {
    public static void initToast(Context context, String myMessage) {
        // Inflating with a null parent means layout_* attributes on the layout's root are not
        // applied; the toast sizes the view itself.
        View toastRoot = LayoutInflater.from(context).inflate(R.layout.toast, null);
        TextView message = toastRoot.findViewById(R.id.message);
        message.setText(myMessage);
        // A new Toast is created on every call, so rapid calls queue up one after another instead
        // of replacing the text.
        Toast toastStart = new Toast(context);
        toastStart.setGravity(Gravity.CENTER, 0, 0);
        toastStart.setDuration(Toast.LENGTH_SHORT);// 设置时间
        toastStart.setView(toastRoot);
        toastStart.show();

    }

    public static void initToast1(Context context, String myMessage) {
        View toastRoot = LayoutInflater.from(context).inflate(R.layout.toast, null);
        TextView message = toastRoot.findViewById(R.id.message);
        message.setText(myMessage);
        Toast toastStart = new Toast(context);
        toastStart.setGravity(Gravity.CENTER, 0, 0);
        toastStart.setDuration(Toast.LENGTH_SHORT);// 设置时间
        toastStart.setView(toastRoot);
        toastStart.show();
    }
    public static void initToast2(Context context, String myMessage) {
        View toastRoot = LayoutInflater.from(context).inflate(R.layout.toast, null);
        TextView message = toastRoot.findViewById(R.id.message);
        message.setText(myMessage);
        Toast toastStart = new Toast(context);
        toastStart.setGravity(Gravity.CENTER, 0, 0);
        toastStart.setDuration(Toast.LENGTH_LONG);// 设置时间
        toastStart.setView(toastRoot);
        toastStart.show();
    }
    public static void initIconToast(Context context,String myMessage) {
        // The imagetoast layout must also contain a TextView with id message, or the next line
        // fails on null.
        View toastRoot = LayoutInflater.from(context).inflate(R.layout.imagetoast, null);
        TextView message = toastRoot.findViewById(R.id.message);
        message.setText(myMessage);
        Toast toastStart = new Toast(context);
        toastStart.setGravity(Gravity.CENTER, 0, 0);
        toastStart.setDuration(Toast.LENGTH_SHORT);// 设置时间
        toastStart.setView(toastRoot);
        toastStart.show();

    }
}
