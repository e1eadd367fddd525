package het.com.zm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.ui.LoginActivity;
import com.calsalio.common.resource.widget.CommonTopBar;

import het.com.zm.base.BaseActivity;
import het.com.zm.ui.MessageActivity;
import het.com.zm.ui.SettingActivity;

/**
 * 首页
 */
public class MainActivity extends BaseActivity {
    private TextView mLoginEntry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        CommonTopBar commonTopBar = (CommonTopBar) findViewById(R.id.commonTopBar);
        commonTopBar.setTitle(R.string.main_title);
        setHeaderStyle(commonTopBar, true);
        mLoginEntry = (TextView) findViewById(R.id.main_login);
        mLoginEntry.setOnClickListener(this);
        findViewById(R.id.main_message).setOnClickListener(this);
        findViewById(R.id.main_setting).setOnClickListener(this);
        if (!LoginManager.isLogin()) {
            LoginActivity.startLoginActivity(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLoginEntry.setVisibility(LoginManager.isLogin() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.main_login) {
            LoginActivity.startLoginActivity(this);
        } else if (v.getId() == R.id.main_message) {
            startActivity(new Intent(this, MessageActivity.class));
        } else if (v.getId() == R.id.main_setting) {
            startActivity(new Intent(this, SettingActivity.class));
        }
    }
}
