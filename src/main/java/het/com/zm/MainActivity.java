package het.com.zm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.manager.UserManager;
import com.calsalio.account.ui.LoginActivity;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.room.ui.RoomManagerActivity;
import com.calsalio.usercenter.ui.LocationActivity;
import com.calsalio.usercenter.ui.SexActivity;

import het.com.zm.base.BaseActivity;
import het.com.zm.ui.MessageActivity;
import het.com.zm.ui.SettingActivity;

/**
 * 首页
 */
public class MainActivity extends BaseActivity {
    private TextView mLoginEntry;
    private View mProfileEntries;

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
        mProfileEntries = findViewById(R.id.main_profile_entries);
        findViewById(R.id.main_room).setOnClickListener(this);
        findViewById(R.id.main_sex).setOnClickListener(this);
        findViewById(R.id.main_region).setOnClickListener(this);
        if (!LoginManager.isLogin()) {
            LoginActivity.startLoginActivity(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLoginEntry.setVisibility(LoginManager.isLogin() ? View.GONE : View.VISIBLE);
        mProfileEntries.setVisibility(LoginManager.isLogin() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.main_login) {
            LoginActivity.startLoginActivity(this);
        } else if (v.getId() == R.id.main_message) {
            startActivity(new Intent(this, MessageActivity.class));
        } else if (v.getId() == R.id.main_setting) {
            startActivity(new Intent(this, SettingActivity.class));
        } else if (v.getId() == R.id.main_room) {
            RoomManagerActivity.startRoomManagerActivity(this);
        } else if (v.getId() == R.id.main_sex) {
            SexActivity.startSexActivity(this, UserManager.getInstance().getUserModel().getSex());
        } else if (v.getId() == R.id.main_region) {
            // 没有设置过地区时传空串：地区页按 "省-市-区" 拆分它
            String city = UserManager.getInstance().getUserModel().getCity();
            LocationActivity.startLocationActivity(this, city != null ? city : "");
        }
    }
}
