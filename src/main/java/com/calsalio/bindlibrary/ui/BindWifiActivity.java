/*
 * Collects the WiFi password for the phone's current network and passes it to the next binding
 * step. onCreate reads the DeviceInfoModel from the intent and registers a connectivity receiver
 * before calling the base onCreate. initWifiDB then prefills the password from WifiInfoDao, looked
 * up by the access point's MAC address. A remember flag lives in shared preferences; when it is
 * set, the start button also saves the SSID, MAC, password and a timestamp. The receiver reloads
 * the views and the saved password whenever the active network is WiFi, and is unregistered in
 * onDestroy.
 */
package com.calsalio.bindlibrary.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calsalio.bindlibrary.BindBaseActivity;
import com.calsalio.bindlibrary.R;
import com.calsalio.bindlibrary.db.WifiInfoDao;
import com.calsalio.bindlibrary.db.WifiInfoModel;
import com.calsalio.bindlibrary.model.DeviceInfoModel;
import com.calsalio.bindlibrary.tool.ToolUtils;
import com.calsalio.bindlibrary.widget.HidePwdEditText;
import com.calsalio.common.bind.logic.utils.Utils;

import java.util.Date;

public class BindWifiActivity extends BindBaseActivity
{
    private DeviceInfoModel dModel;

    private HidePwdEditText pswd;
    private TextView mSsid;
    private CheckBox save_pwd;
    private WifiInfoDao wifiDao;
    private TextView switchWiFi;

    private ConnectivityChangeReceiver mReceiver;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        dModel = (DeviceInfoModel) getIntent().getSerializableExtra("DeviceInfoModel");
        registReceiver();
        super.onCreate(savedInstanceState);


        // Runs after the base onCreate because it writes into pswd, which initView assigns.
        initWifiDB();
    }

    @Override
    protected void onDestroy()
    {
        if (mReceiver != null)
        {
            unregisterReceiver(mReceiver);
        }

        super.onDestroy();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.bind_wifi_layout;
    }

    private void initWifiDB()
    {
        wifiDao = new WifiInfoDao(this);
        // The stored password is looked up by the MAC address of the connected access point. An
        // empty or null result clears the field.
        String ssid_pwd = wifiDao.getSsidPwdForMac(Utils.getSSidMacAddr(this));

        if (!TextUtils.isEmpty(ssid_pwd))
        {
            pswd.setText(ssid_pwd);
        }
        else
        {
            pswd.setText("");
        }

        bSaveSSID = getBoolean();
    }

    @Override
    protected CharSequence getHeadTitle()
    {
        return "WiFi连接";
    }

    @Override
    protected void leftClick()
    {

        finish();
    }

    @Override
    protected void rightClick()
    {

    }

    @Override
    protected void initView()
    {
        hideRight();
        pswd = (HidePwdEditText) findViewById(R.id.pswd);
        mSsid = (TextView) findViewById(R.id.ssid_name);
        mSsid.setText(Utils.getSSid(this));
        save_pwd = (CheckBox) findViewById(R.id.save_pwd);
        switchWiFi = (TextView) findViewById(R.id.switch_wifi_tex);
        bSaveSSID = getBoolean();
        save_pwd.setChecked(bSaveSSID);
    }

    /**
     * Preference key for the remember flag. getBoolean defaults it to true, so saving is on until
     * the user unchecks the box.
     */
    final String key = "remember_wifi";
    private boolean bSaveSSID = true;

    @Override
    protected void initViewOnClick()
    {
        save_pwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                bSaveSSID = isChecked;
                putBoolean(isChecked);
            }

        });
        switchWiFi.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);

        if (v != null)
        {
            int id = v.getId();
            if (id == R.id.switch_wifi_tex || id == R.id.switch_wifi)
            {
                tips("切换WiFi");
                jumpToWiFiSetting();
            }
            else if (id == R.id.main_start_bind)
            {
                String pass = pswd.getText().toString();
                // The Chinese-character check runs on the untrimmed text. toNextStep receives the
                // trimmed password, while saveWifiInfo stores the field text as typed.
                if (ToolUtils.isChineseChar(pass))
                {
                    tips("密码不允许中文，请输入密码!");
                    return;
                }
                toNextStep(pass.trim());
                // Saving happens after navigation has been started, and only while the remember
                // flag is set.
                if (bSaveSSID)
                {
                    saveWifiInfo();
                }
            }


        }


    }

    private void jumpToWiFiSetting()
    {
        // Module id 9 opens the in-app change-WiFi screen. Other modules open system settings: the
        // general settings screen on SDK levels above 10, the wireless settings screen otherwise.
        if (dModel != null && dModel.getModuleId() == 9)
        {
            Intent to = new Intent(this, BindChgWifiActivity.class);
            startActivity(to);
        }
        else
        {
            if (Build.VERSION.SDK_INT > 10)
            {
                // 3.0以上打开设置界面，也可以直接用ACTION_WIRELESS_SETTINGS打开到wifi界面
                startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
            }
            else
            {
                startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
            }
        }

    }

    private void saveWifiInfo()
    {

        String pass = pswd.getText().toString();
        WifiInfoModel wifi = new WifiInfoModel();
        wifi.setSsid(Utils.getSSid(this));
        wifi.setMac(Utils.getSSidMacAddr(this));
        wifi.setPassword(pass);
        // The timestamp is stored in Date.toString format.
        wifi.setUpdateTime(new Date().toString());
        wifiDao.insert(wifi);
    }

    /**
     * Stores the password in dModel, then forwards dModel either straight to the scan screen for
     * open-platform devices or to the device guide screen otherwise.
     */
    private void toNextStep(String pass)
    {
        if (pass != null)
        {
            dModel.setRouterPass(pass);
            if (dModel.isOpenPlatrom())
            {
                gotoActivity(BindScanActivity.class, "DeviceInfoModel", dModel);
            }
            else
            {
                gotoActivity(BindDeviceGuideActivity.class, "DeviceInfoModel", dModel);
            }
        }
    }

    /**
     * 网络监听广播
     *
     */
    private class ConnectivityChangeReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // On any connectivity broadcast while WiFi is active, the SSID label, checkbox and
            // password are refreshed for the new network.
            if (isWifiEnv(BindWifiActivity.this))
            {
                initView();
                initWifiDB();
            }
        }
        /**
         * Returns true only for an available, connected WiFi network. Ethernet, mobile, no active
         * network, or any exception give false.
         */
        public boolean isWifiEnv(Context ctx)
        {
            boolean bFag = false;
            try
            {
                ConnectivityManager connectivityManager = (ConnectivityManager) ctx
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected())
                {
                    int netType = networkInfo.getType();
                    switch (netType)
                    {
                    case ConnectivityManager.TYPE_WIFI:
                        bFag = true;
                        break;
                    case ConnectivityManager.TYPE_ETHERNET:// 以太网
                        break;
                    case ConnectivityManager.TYPE_MOBILE:
                        bFag = false;
                        break;
                    }
                }
            }
            catch (Exception e)
            {
            }
            return bFag;
        }
    }

    private void registReceiver()
    {
        mReceiver = new ConnectivityChangeReceiver();
        // Listens for the system connectivity-change broadcast action.
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(mReceiver, filter);
    }

    public void putBoolean(boolean bFlag)
    {
        SharedPreferences appPreferences = getShareInstance();
        SharedPreferences.Editor editor = appPreferences.edit();
        editor.putBoolean(key, bFlag);
        // commit writes synchronously, so the flag is stored before initView or initWifiDB read it
        // again.
        editor.commit();
    }

    public boolean getBoolean()
    {
        SharedPreferences appPreferences = getShareInstance();
        return appPreferences.getBoolean(key, true);
    }

}
