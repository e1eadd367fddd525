/*
 * Base activity that sets mContext and acts as its own click listener with a no-op default. It
 * owns one lazily created loading dialog, which showDialog reuses and onDestroy dismisses.
 */
package com.calsalio.common.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.calsalio.common.resource.widget.pop.CommonLoadingDialog;

/**
 * 页面基类：上下文、加载对话框和点击事件
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {
    protected Context mContext;
    private CommonLoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        super.onCreate(savedInstanceState);
    }

    public void showDialog() {
        showDialog(null);
    }

    public void showDialog(String msg) {
        // Skipped once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new CommonLoadingDialog(this);
        }
        // The message is set even when the dialog is already visible, so a second call updates the
        // shown text.
        mLoadingDialog.setMessage(msg);
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void hideDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog window is not left attached to a
        // destroyed activity.
        hideDialog();
        super.onDestroy();
    }
}
