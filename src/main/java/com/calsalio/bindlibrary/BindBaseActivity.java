/*
 * Base activity for the device-binding screens. onCreate registers the activity in
 * ActivityStackManager, builds the window from the subclass's getLayoutId and creates a shared
 * progress dialog. It then wires the optional header (back button, settings button, title) before
 * calling the subclass hooks initView and initViewOnClick. Header clicks are routed to leftClick
 * and rightClick, and the toast, loading and dismiss helpers go through runOnUiThread, so network
 * callbacks on other threads may call them. onDestroy pops the activity from the same stack it was
 * pushed onto.
 */
package com.calsalio.bindlibrary;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalio.bindlibrary.tool.ActivityStackManager;
import com.calsalio.bindlibrary.widget.NetProgressDialog;
import com.calsalio.common.bind.logic.maneger.impl.BindManager;

import java.io.Serializable;

/**
 * 绑定设备基类
 */

public abstract class BindBaseActivity extends Activity implements View.OnClickListener {
    /**
     * One BindManager instance shared by every subclass, fetched when the class is loaded.
     */
    protected static BindManager bindManager = BindManager.getInstance();

    protected View bind_head;
    protected ImageView left;
    protected ImageView right;
    protected TextView titile;

    /**
     * Name of the private SharedPreferences file returned by getShareInstance.
     */
    final String fileName = "smartlink";
    private NetProgressDialog netProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the pop in onDestroy, so the stack holds the activity for its whole
        // lifetime.
        ActivityStackManager.getInstance().push(this);

        // Must come before setContentView; the platform rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(getLayoutId());

        // Created before initView so subclass setup code can already call loading or
        // setNetProDlgOnBackKeyListener.
        netProgressDialog = NetProgressDialog.createDialog(this);

        // Runs after setContentView because it looks the header views up by id. A layout without
        // those ids leaves left, right or titile null, which the later helpers tolerate.
        initDefaultView();
        initView();
        initViewOnClick();

    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {

        Window win = getWindow();

        WindowManager.LayoutParams winParams = win.getAttributes();

        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

        if (on) {

            winParams.flags |= bits;

        } else {

            winParams.flags &= ~bits;

        }

        win.setAttributes(winParams);

    }

    protected abstract int getLayoutId();

    protected abstract CharSequence getHeadTitle();


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackManager.getInstance().pop(this);
    }

    private void initDefaultView() {
        left = (ImageView) findViewById(R.id.bind_head_back);
        if (left != null) {
            left.setOnClickListener(this);
        }
        right = (ImageView) findViewById(R.id.bind_head_setting);
        if (right != null) {
            right.setOnClickListener(this);
        }

        titile = (TextView) findViewById(R.id.bind_head_title);
        // The title is only set when getHeadTitle returns non-empty text, so a null or empty title
        // keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(getHeadTitle()) && titile != null) {
            titile.setText(getHeadTitle());
        }
    }

    protected abstract void initView();

    protected abstract void initViewOnClick();

    @Override
    public void onClick(View view) {
        // Only the two header ids are handled here; clicks on any other view are ignored.
        if (view != null) {
            if (view.getId() == R.id.bind_head_back) {
                leftClick();
            } else if (view.getId() == R.id.bind_head_setting) {
                rightClick();
            }
        }
    }

    protected abstract void leftClick();

    protected abstract void rightClick();


    protected void hideRight() {
        if (right != null) {
            // INVISIBLE rather than GONE, so the header keeps the button's space and the title
            // stays in place.
            right.setVisibility(View.INVISIBLE);
        }
    }

    protected void tips(final CharSequence tip) {
        // Wrapped in runOnUiThread so callers on background threads can show a toast.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), tip, Toast.LENGTH_SHORT).show();

            }
        });
    }


    protected SharedPreferences getShareInstance() {
        return getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
    }

    public void hideInputMethod() {
        View viewFocus = getCurrentFocus();
        if (viewFocus != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(viewFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    protected void setNetProDlgOnBackKeyListener(NetProgressDialog.OnBackKeyClickListener onBackKeyListener) {
        if (netProgressDialog != null) {
            netProgressDialog.setOnBackKeyClickListener(onBackKeyListener);
        }
    }

    protected void loading(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The message is updated in both branches, but show is only called when the dialog
                // is not already visible, so repeated calls just change the text.
                if (netProgressDialog != null) {
                    if (netProgressDialog.isShowing()) {
                        netProgressDialog.setMessage(msg);
                    } else {
                        netProgressDialog.setMessage(msg);
                        netProgressDialog.show();
                    }
                }
            }
        });

    }

    protected void dismiss() {
        // Goes through runOnUiThread like loading, so HTTP callbacks may close the dialog from any
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (netProgressDialog != null) {
                    netProgressDialog.dismiss();
                }
            }
        });
    }

    protected void gotoActivity(Class clasz) {
        Intent intent = new Intent(BindBaseActivity.this, clasz);
        startActivity(intent);
    }

    protected void gotoActivity(Class clasz, String key, Serializable value) {

        Intent intent = new Intent(BindBaseActivity.this, clasz);
        // The value must be Serializable; the target activity reads it back through getValue with
        // the same key.
        intent.putExtra(key, value);
        startActivity(intent);
    }

    protected Serializable getValue(String key) {
        // Returns null when the starting intent carries no extra under this key.
        return getIntent().getSerializableExtra(key);

    }
}
