/*
 * Base fragment with a LayoutInflater taken from its activity, a no-op click handler and a lazily
 * created loading dialog.
 */
package com.calsalio.common.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.calsalio.common.resource.widget.pop.CommonLoadingDialog;

/**
 * Fragment 基类：布局加载器、加载对话框和点击事件
 */
public class BaseFragment extends Fragment implements View.OnClickListener {
    protected LayoutInflater mInflater;
    protected Context mContext;
    private CommonLoadingDialog mLoadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInflater = LayoutInflater.from(getActivity());
    }

    public void showDialog() {
        // Built on getActivity(), so call it only while the fragment is attached. Unlike
        // BaseActivity, it has no finishing check or message, and nothing here dismisses the
        // dialog when the fragment goes away.
        if (mLoadingDialog == null) {
            mLoadingDialog = new CommonLoadingDialog(getActivity());
        }
        mLoadingDialog.setMessage(null);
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
}
