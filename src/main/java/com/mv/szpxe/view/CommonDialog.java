/*
 * Two-button dialog with a title and a description that reports clicks to a listener instead of
 * closing itself. Views are looked up in init, which runs from onCreate, so every setter
 * null-checks its view and is silently skipped if called before the dialog is first created, for
 * example before show(). button1 calls onCancelClick and button2 calls onSubmitClick, each
 * receiving the button and this dialog so the listener can dismiss it.
 */
package com.mv.szpxe.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.mv.szpxe.R;

/**
 * 普通的dialog,带有按钮点击监听
 */
public class CommonDialog extends Dialog {
	private TextView title;
	private TextView descri;
	private Button button1;
	private Button button2;

	/**
	 * Read at click time, so it may be set before or after show(); while it is null the buttons do
	 * nothing.
	 */
	private DialogOnClickListener listener;

	private Context ctx;

	public CommonDialog(Context context) {
		super(context);
		ctx = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_dialog);

		title = findViewById(R.id.app_dialog_title);
		descri = findViewById(R.id.app_dialog_descri);

		button1 = findViewById(R.id.app_dialog_button1);
		button2 = findViewById(R.id.app_dialog_button2);

		button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(listener != null){
					listener.onCancelClick(button1,CommonDialog.this);
				}
			}
		});

		button2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(listener != null){
					listener.onSubmitClick(button2,CommonDialog.this);
				}
			}
		});
		
		// Outside touches do not close the dialog; the back key still can, since cancelable is
		// left at its default.
		this.setCanceledOnTouchOutside(false);
		
    	Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setBackgroundDrawable(new ColorDrawable(
				Color.parseColor("#00000000")));
		
		// Width is 70% of the screen: on a 1080px-wide display lp.width is 756px.
		lp.width = (int) (0.7 * ctx.getResources().getDisplayMetrics().widthPixels);
		dialogWindow.setAttributes(lp);
	}
	
	public void setDialogTitle(String text){
		if(title != null){
			// Null or empty text hides the title, and later non-empty text does not show it again;
			// showTitleView does that.
			if(TextUtils.isEmpty(text)){
				title.setVisibility(View.GONE);
			}else{
				title.setText(text);
			}
		}
	}
	
	public void setDialogDescri(String text){
		if(descri != null){
			descri.setText(text);
		}
	}
	
	public void setDialogDescri(String text,int textSize){
		if(descri != null){
			descri.setText(text);
			// textSize is taken in sp units.
			descri.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		}
	}
	
	public void setButtonText(String text1,String text2){
		if(button1 != null){
			button1.setText(text1);
		}
		if(button2 != null){
			button2.setText(text2);
		}
	}
	
	/**
	 * 隐藏Dialog中的标题
	 */
	public void hiddenDialogTitle() {
		if (title != null) {
			title.setVisibility(View.GONE);
		}
	}

	public void setButtonClickListener(DialogOnClickListener clickListener){
		this.listener = clickListener;
	}
	
	/**
	 * 点击监听
	 */
	public interface DialogOnClickListener{
		void onCancelClick(View view,Dialog dialog);
		void onSubmitClick(View view,Dialog dialog);
	}

	public void showTitleView(){
		if(title != null){
			title.setVisibility(View.VISIBLE);
		}
	}

	public void hiddenTitilView(){
		if(title != null){
			title.setVisibility(View.GONE);
		}
	}
}
