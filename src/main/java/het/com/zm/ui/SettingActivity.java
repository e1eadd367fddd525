/*
 * A settings screen with four actions: check for updates, feedback, about, and logout. It
 * registers with EventBus in initView and unregisters in onDestroy. That lets onEvent receive the
 * code-1001 MyBaseEvent that UpdateVersionManager posts when a version check fails. The event
 * hides the waiting dialog and shows the message. Logout first asks for confirmation in a
 * PromptDialog, then calls LoginManager.logout and closes the screen.
 */
package het.com.zm.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.ItemLinearLayout;
import com.calsalio.common.resource.widget.pop.CommonToast;

import de.greenrobot.event.EventBus;

import het.com.zm.R;
import het.com.zm.base.BaseActivity;
import het.com.zm.manager.MyBaseEvent;
import het.com.zm.update.UpdateVersionManager;
import het.com.zm.widget.PromptDialog;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_setting);
        initView();
    }

    private void initView() {
    /*—————————————————————————顶部标题区开始———————————————— ———————————————*/
        CommonTopBar mCommonTopBar = (CommonTopBar) findViewById(R.id.commonTopBar);
        mCommonTopBar.setTitle("设置");
        mCommonTopBar.setUpNavigateMode();

        //版本更新
        ItemLinearLayout lv_update = (ItemLinearLayout) findViewById(R.id.lv_update);
        lv_update.setOnClickListener(this);
        //反馈
        ItemLinearLayout lv_faceback = (ItemLinearLayout) findViewById(R.id.lv_faceback);
        lv_faceback.setOnClickListener(this);
        //关于
        ItemLinearLayout lv_about = (ItemLinearLayout) findViewById(R.id.lv_about);
        lv_about.setOnClickListener(this);
        //注销登陆
        TextView tv_cb_loginoff = (TextView) findViewById(R.id.tv_cb_loginoff);
        tv_cb_loginoff.setOnClickListener(this);
        //注册EventBus
        EventBus.getDefault().register(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Created on the first update tap and reused after that, so init runs only once for each
     * screen.
     */
    UpdateVersionManager versionManager;

    private void updateSoft() {
        if (versionManager == null) {
            versionManager = new UpdateVersionManager(SettingActivity.this);
            versionManager.init();
        }
        versionManager.checkVersionUpdate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lv_update:
                // The waiting dialog is shown before the check starts; in this class it is hidden
                // only by onEvent when code 1001 arrives.
                showDialog();
                updateSoft();
                break;
            case R.id.lv_faceback:

                Intent intent = new Intent(SettingActivity.this, FeedBackActivity.class);
                startActivity(intent);
                break;
            case R.id.lv_about:

                Intent aboutIntent = new Intent(SettingActivity.this, AboutActivity.class);
                startActivity(aboutIntent);
                break;
            case R.id.tv_cb_loginoff:
                // Logout happens only in onSuccess; onFailure is empty, so the other button leaves
                // the session as it is.
                PromptDialog.showDialog(SettingActivity.this, getString(R.string.logout), getString(R.string.set_sure2LoginoutTip),getString(R.string.cancel),getString(R.string.sure), new ICallback<String>() {
                    @Override
                    public void onSuccess(String data, int action) {
                        LoginManager.logout();
                        SettingActivity.this.finish();
                    }

                    @Override
                    public void onFailure(int errorCode, String msg, int action) {

                    }
                });
                break;
        }
    }

    /**
     * EventBus 2 finds this method by its onEvent name and calls it on the thread that posted the
     * event.
     */
    public void onEvent(MyBaseEvent event) {
        // 1001 is the code UpdateVersionManager.checkAppVersionFailure posts, along with the error
        // text in msg; other codes are ignored.
        if (event.eventCode == 1001) {
            hideDialog();
            CommonToast.showShortToast(SettingActivity.this, event.msg);
        }
    }

}
