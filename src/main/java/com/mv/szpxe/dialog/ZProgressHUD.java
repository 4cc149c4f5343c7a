/*
 * Non-cancelable dialog built in code from a spinner and one text line. show() resets it to the
 * loading state. The dismissWith methods hide the spinner, show an outcome text and post a delayed
 * dismiss on a main-thread Handler. Every entry point first removes any pending dismiss, so only
 * the latest call decides when the dialog closes. getMessage reports whichever text is currently
 * on screen.
 */
package com.mv.szpxe.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 上传进度框: show() 显示转圈, dismissWithSuccess/dismissWithFailure 显示结果约1秒后自动关闭。
 */
public class ZProgressHUD extends Dialog {
	private static final String LOADING = "正在上传...";
	private final ProgressBar progressBar;
	private final TextView messageView;
	/**
	 * Bound to the main looper, so the queued dismiss runs on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable dismissRunnable = new Runnable() {
		@Override
		public void run() {
			dismiss();
		}
	};

	public ZProgressHUD(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);
		// 16 dp converted to pixels and truncated to int; on a density-2.0 screen, pad is 32 px.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		progressBar = new ProgressBar(context);
		messageView = new TextView(context);
		messageView.setPadding(pad, 0, 0, 0);
		messageView.setText(LOADING);
		layout.addView(progressBar);
		layout.addView(messageView);
		setContentView(layout);
	}

	/** A new dialog for the given context. */
	public static ZProgressHUD getInstance(Context context) {
		return new ZProgressHUD(context);
	}

	@Override
	public void show() {
		// Cancels a dismiss queued by an earlier outcome; without this, reopening within the
		// second would close the new dialog almost at once.
		handler.removeCallbacks(dismissRunnable);
		progressBar.setVisibility(View.VISIBLE);
		messageView.setText(LOADING);
		super.show();
	}

	/** Shows message (default "上传成功") and closes after about a second. */
	public void dismissWithSuccess(String message) {
		dismissWithMessage(TextUtils.isEmpty(message) ? "上传成功" : message);
	}

	public void dismissWithFailure() {
		dismissWithFailure(null);
	}

	/** Shows message (default "上传失败") and closes after about a second. */
	public void dismissWithFailure(String message) {
		dismissWithMessage(TextUtils.isEmpty(message) ? "上传失败" : message);
	}

	/** Closes at once. */
	public void dismissDialog() {
		// Also removes any queued dismiss, so none is left on the Handler after this close.
		handler.removeCallbacks(dismissRunnable);
		dismiss();
	}

	/** The text shown now: the loading text or the outcome. */
	public String getMessage() {
		return messageView.getText().toString();
	}

	private void dismissWithMessage(String message) {
		progressBar.setVisibility(View.GONE);
		messageView.setText(message);
		// Removing before posting keeps at most one pending dismiss. Two outcomes in a row
		// therefore close the dialog one second after the last one, not the first.
		handler.removeCallbacks(dismissRunnable);
		handler.postDelayed(dismissRunnable, 1000);
	}
}
