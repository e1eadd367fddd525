/*
 * Loading dialog held in one static instance. createDialog builds it from a layout and stores it,
 * and showMyDialog and closeMyDialog act on whichever instance was stored last. When the window's
 * focus changes, the loading image is set and its frame animation started. The back key notifies
 * an optional listener, and touches are consumed. setTitile and setMessage act on the stored
 * instance, so createDialog must run first.
 */
package com.calsalio.bindlibrary.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.bindlibrary.R;

public class NetProgressDialog extends Dialog {
	/**
	 * Each createDialog call replaces this reference, so the static methods reach only the most
	 * recent dialog.
	 */
	private static NetProgressDialog mProgressDialog = null;
	private Context mContext;
	private OnBackKeyClickListener onBackKeyClickListener;

	public void setOnBackKeyClickListener(OnBackKeyClickListener onBackKeyClickListener) {
		this.onBackKeyClickListener = onBackKeyClickListener;
	}

	private NetProgressDialog(Context context) {
		this(context, R.style.DialogFadeIn);
	}

	private NetProgressDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	public static NetProgressDialog createDialog(Context context) {
		mProgressDialog = new NetProgressDialog(context, R.style.DialogFadeIn);

		mProgressDialog.setContentView(R.layout.bind_net_loading);
		mProgressDialog.getWindow()
				.getAttributes().gravity = Gravity.CENTER;

		return mProgressDialog;
	}

	/**
	 * Does nothing until createDialog has run, and a repeat call while the dialog is showing is
	 * ignored.
	 */
	public static void showMyDialog() {
		if (mProgressDialog != null) {
			if (!mProgressDialog.isShowing()) {

				mProgressDialog.show();
			}
		}
	}

	public static void closeMyDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {

			mProgressDialog.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (onBackKeyClickListener != null) {
				onBackKeyClickListener.onBackKeyClick();
			}
		}
		// The listener runs first, and the default back-key handling still runs afterwards.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		if (mProgressDialog == null) {
			return;
		}
		ImageView imageView = (ImageView) mProgressDialog.findViewById(R.id.iv_loadingImg);
		// The resource is set again on each call, so the drawable read below is the one just
		// assigned.
		imageView.setImageResource(R.drawable.bind_network_loading);
		AnimationDrawable animationDrawableStatus = (AnimationDrawable) imageView.getDrawable();
		if (animationDrawableStatus == null) {
			return;
		}
		// Keeps a running animation from being restarted on each later focus change.
		if (animationDrawableStatus.isRunning()) {
			return;
		}
		animationDrawableStatus.start();

	}

	public NetProgressDialog setTitile(String strTitle) {

		mProgressDialog.setTitle(strTitle);

		return mProgressDialog;
	}

	public NetProgressDialog setMessage(String strMessage) {
		TextView tvMsg = (TextView) mProgressDialog
				.findViewById(R.id.tipTextView);

		// If the layout has no tipTextView, the message is left unchanged.
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}

		return mProgressDialog;
	}

	@Override
	public boolean onTouchEvent(MotionEvent paramMotionEvent) {

		// Returning true consumes every touch event that reaches the dialog.
		return true;
	}

	//返回键事件
	public interface OnBackKeyClickListener {
		void onBackKeyClick();
	}
}
