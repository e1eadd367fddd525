/*
 * Login screen that checks that the account and password are both filled, then runs
 * LoginManager.login while a loading dialog is shown. On success it posts a UserInfoEvent of type
 * JUMP on the default EventBus and closes itself. On failure it shows the returned message and
 * stays open for another try.
 */
package com.calsalio.account.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.calsalio.account.event.UserInfoEvent;
import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.R;
import com.calsalio.common.base.BaseActivityWithProxy;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;

import de.greenrobot.event.EventBus;

/**
 * 登录页：账号（手机号或邮箱）和密码登录，成功后回到主页面
 */
public class LoginActivity extends BaseActivityWithProxy {
    private EditText mAccount;
    private EditText mPassword;

    public static void startLoginActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // Starting an activity from a non-Activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK or Android throws. An Activity context keeps the login screen in
        // the caller's task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_login);
        CommonTopBar topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        topBar.setTitle(R.string.login);
        topBar.setUpNavigateMode();
        mAccount = (EditText) findViewById(R.id.login_account);
        mPassword = (EditText) findViewById(R.id.login_password);
        // The activity itself is the listener, and the submit button is the only view registered
        // here, so onClick does not check v.
        findViewById(R.id.login_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The account is trimmed but the password is taken as typed, so leading or trailing spaces
        // in a password are sent.
        String account = mAccount.getText().toString().trim();
        String password = mPassword.getText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            CommonToast.showShortToast(this, R.string.login_input_empty);
            return;
        }
        // Both callbacks hide this dialog, so every way out of the request closes it.
        showDialog();
        LoginManager.login(account, password, new ICallback<UserModel>() {
            @Override
            public void onSuccess(UserModel userModel, int id) {
                hideDialog();
                EventBus.getDefault().post(new UserInfoEvent(UserInfoEvent.OptType.JUMP));
                finish();
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                hideDialog();
                CommonToast.showShortToast(LoginActivity.this, msg);
            }
        });
    }
}
