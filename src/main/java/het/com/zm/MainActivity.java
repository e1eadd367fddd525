/*
 * Home screen for a logged-in user. It shows local weather, lists the user's devices of type 2 and
 * subtype 3, and for the selected device shows its online mode, run data and settings. Selecting a
 * device creates a DeviceHandler and a HandlerDeviceUpdate. Updates arrive as EventBus events that
 * refresh mConfig and the views. A setting click copies mConfig, changes one field and submits it
 * over UDP when the device is reachable on the LAN, and through the cloud otherwise. The
 * IUdpModelParser methods convert between ConfigModel/RunModel JSON and packet body bytes.
 */
package het.com.zm;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.manager.UserManager;
import com.calsalio.account.ui.LoginActivity;
import com.calsalio.common.AppContext;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.biz.bind.DeviceBindManager;
import com.calsalio.device.biz.control.IUdpModelParser;
import com.calsalio.device.biz.controlhandler.DeviceHandler;
import com.calsalio.device.biz.controlhandler.HandlerDeviceUpdate;
import com.calsalio.device.biz.event.DeviceChangeEvent;
import com.calsalio.device.biz.event.DeviceSubmitEvent;
import com.calsalio.device.biz.event.DeviceUpdateEvent;
import com.calsalio.device.biz.event.UnSharedEvent;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.device.ui.detail.ModifyDeviceNameActivity;
import com.calsalio.device.ui.detail2.DeviceDetailActivity;
import com.calsalio.room.ui.RoomManagerActivity;
import com.calsalio.usercenter.ui.LocationActivity;
import com.calsalio.usercenter.ui.SexActivity;
import com.calsalio.usercenter.utils.ChooseCityUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import het.com.zm.Api.WeatherBiz;
import het.com.zm.adapter.DeviceListAdapter;
import het.com.zm.app.MyApplication;
import het.com.zm.base.BaseActivity;
import het.com.zm.manager.MyBaseEvent;
import het.com.zm.model.ConfigModel;
import het.com.zm.model.RunModel;
import het.com.zm.model.WeatherModel;
import het.com.zm.model.ZMInPacket;
import het.com.zm.model.ZMOutPacket;
import het.com.zm.share.ui.AddbatchActivity;
import het.com.zm.share.ui.DeviceShareActivity;
import het.com.zm.share.ui.HasShareDeviceActivity;
import het.com.zm.ui.MessageActivity;
import het.com.zm.ui.SelectActivity;
import het.com.zm.ui.SettingActivity;
import scene.manager.SceneManager;

/**
 * 首页：天气，设备列表，当前净化器的状态和设置（局域网在线时走小循环，否则走大循环）
 */
public class MainActivity extends BaseActivity implements IUdpModelParser, DeviceListAdapter.SelectItem {
    //净化器: 大类 2, 小类 3; 命令 1 为配置数据
    private static final String ZM_TYPE = "2";
    /**
     * The list filter compares these strings with each DeviceModel's type and subtype ids, so both
     * must match.
     */
    private static final String ZM_SUBTYPE = "3";
    /**
     * In paserByte2Json this command separates config bodies from run bodies, and it is also
     * passed along with outgoing config bytes.
     */
    private static final int CMD_CONFIG = 1;
    /**
     * Codes carried by MyBaseEvent: a time selection triggers a timer submit, and an accepted
     * share marks the device list for reload.
     */
    public static final int EVENT_TIME_SELECTED = 104;
    public static final int EVENT_SHARE_ACCEPTED = 108;

    private TextView mLoginEntry;
    private View mProfileEntries;

    private final Gson mGson = GsonUtil.getGsonInstance();
    /**
     * The selected device. It is null until a list loads and after sign-out, and onSelectItem
     * compares it by reference.
     */
    private DeviceModel mDevice;
    private DeviceHandler mDeviceHandler;
    /**
     * Created anew for each selected device. Its startUpdate and stopUpdate follow resume, pause
     * and online-mode changes.
     */
    private HandlerDeviceUpdate mDeviceUpdate;
    //设备最近一次给出的配置
    private ConfigModel mConfig;
    /**
     * False means the device list is fetched on the next resume. It is set false after binding,
     * share changes, a failed fetch or sign-out.
     */
    private boolean mDevicesLoaded;
    /**
     * Set only after location permission is granted, so a refused prompt is shown again on every
     * resume.
     */
    private boolean mWeatherLoaded;
    private ListView mDeviceList;
    private View mDevicePanel;
    private TextView mWeather, mStatus, mRun, mPower, mMode, mWind, mRays, mAnion, mOzone, mLock, mTimer;
    /**
     * The eight setting views. They are disabled while no config is known and re-enabled one by
     * one by showSetting.
     */
    private View[] mSettings;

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
        findViewById(R.id.main_scene).setOnClickListener(this);
        mProfileEntries = findViewById(R.id.main_profile_entries);
        findViewById(R.id.main_room).setOnClickListener(this);
        findViewById(R.id.main_sex).setOnClickListener(this);
        findViewById(R.id.main_region).setOnClickListener(this);
        findViewById(R.id.main_add_device).setOnClickListener(this);
        findViewById(R.id.main_device_detail).setOnClickListener(this);
        findViewById(R.id.main_device_rename).setOnClickListener(this);
        for (int share : new int[]{R.id.main_share_add, R.id.main_share_manage, R.id.main_share_out, R.id.main_share_in}) {
            findViewById(share).setOnClickListener(this);
        }
        initDevicePanel();
        // From here until onDestroy, the onEventMainThread methods below receive device and app
        // events.
        mProxy.registerEventBus();
        // Opens login right away. onResume then shows the device panel once the user returns
        // logged in.
        if (!LoginManager.isLogin()) {
            LoginActivity.startLoginActivity(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Login state is read again on each resume, so signing in or out on another screen shows
        // up when the user comes back.
        mLoginEntry.setVisibility(LoginManager.isLogin() ? View.GONE : View.VISIBLE);
        mProfileEntries.setVisibility(LoginManager.isLogin() ? View.VISIBLE : View.GONE);
        if (LoginManager.isLogin()) {
            resumeDevicePanel();
        } else {
            showSignedOut();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops polling while the screen is hidden; resumeDevicePanel restarts it on the next
        // resume.
        if (mDeviceUpdate != null) {
            mDeviceUpdate.stopUpdate();
        }
    }

    @Override
    protected void onDestroy() {
        stopDevice();
        // Ends the location request started by loadWeather.
        AppContext.getInstance().stopLocation();
        mProxy.unregisterEventBus();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.main_login) {
            LoginActivity.startLoginActivity(this);
        } else if (v.getId() == R.id.main_message) {
            startActivity(new Intent(this, MessageActivity.class));
        } else if (v.getId() == R.id.main_setting) {
            startActivity(new Intent(this, SettingActivity.class));
        } else if (v.getId() == R.id.main_scene) {
            SceneManager.startSceneActivity(this);
        } else if (v.getId() == R.id.main_room) {
            RoomManagerActivity.startRoomManagerActivity(this);
        } else if (v.getId() == R.id.main_sex) {
            SexActivity.startSexActivity(this, UserManager.getInstance().getUserModel().getSex());
        } else if (v.getId() == R.id.main_region) {
            // 没有设置过地区时传空串：地区页按 "省-市-区" 拆分它
            String city = UserManager.getInstance().getUserModel().getCity();
            LocationActivity.startLocationActivity(this, city != null ? city : "");
        } else if (v.getId() == R.id.main_device_detail) {
            DeviceDetailActivity.startDeviceDetailActivity(this, mDevice);
        } else if (v.getId() == R.id.main_device_rename) {
            // Started for a result, so onActivityResult can refresh the list after a successful
            // rename.
            ModifyDeviceNameActivity.startModifyDeviceNameActivityForResult(this, mDevice.getDeviceName(), mDevice.getDeviceId());
        } else if (v.getId() == R.id.main_share_add) {
            startActivity(new Intent(this, AddbatchActivity.class));
        } else if (v.getId() == R.id.main_share_manage) {
            DeviceShareActivity.startDeviceShareActivity(this, mDevice);
        } else if (v.getId() == R.id.main_share_out || v.getId() == R.id.main_share_in) {
            // One screen serves both entries; the boolean is true only for main_share_in.
            HasShareDeviceActivity.startHasShareDeviceActivity(this, v.getId() == R.id.main_share_in);
        } else if (v.getId() == R.id.main_add_device) {
            addDevice();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //改名成功：设备列表显示新的名字
        if (requestCode == ModifyDeviceNameActivity.REQUEST_NAME && resultCode == RESULT_OK) {
            ((BaseAdapter) mDeviceList.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * 添加设备：绑定成功后，回到首页时重新加载设备列表
     */
    private void addDevice() {
        try {
            DeviceBindManager.startBind(this, new ICallback<DeviceModel>() {
                @Override
                public void onSuccess(DeviceModel device, int id) {
                    mDevicesLoaded = false;
                }

                @Override
                public void onFailure(int code, String msg, int id) {
                    CommonToast.showShortToast(mContext, msg);
                }
            });
        } catch (Exception e) {
            // Only logged; the user gets no message when startBind throws.
            LogUtils.e("startBind: " + e);
        }
    }

    /**
     * Looks up the weather, list and panel views. All eight setting views share mSettingClick,
     * which branches on view id.
     */
    private void initDevicePanel() {
        mWeather = (TextView) findViewById(R.id.main_weather);
        mDeviceList = (ListView) findViewById(R.id.main_device_list);
        mDevicePanel = findViewById(R.id.main_device_panel);
        mStatus = (TextView) findViewById(R.id.main_device_status);
        mRun = (TextView) findViewById(R.id.main_run);
        mPower = (TextView) findViewById(R.id.main_power);
        mMode = (TextView) findViewById(R.id.main_mode);
        mWind = (TextView) findViewById(R.id.main_wind);
        mRays = (TextView) findViewById(R.id.main_rays);
        mAnion = (TextView) findViewById(R.id.main_anion);
        mOzone = (TextView) findViewById(R.id.main_ozone);
        mLock = (TextView) findViewById(R.id.main_lock);
        mTimer = (TextView) findViewById(R.id.main_timer);
        mSettings = new View[]{mPower, mMode, mWind, mRays, mAnion, mOzone, mLock, mTimer};
        for (View setting : mSettings) {
            setting.setOnClickListener(mSettingClick);
        }
    }

    /**
     * 改一项设置：只有这一项的更新位置位；定时在 SelectActivity 中选
     */
    private final View.OnClickListener mSettingClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Round-trips mConfig through Gson to get an independent copy, so the shown config
            // stays unchanged until a new one arrives. Clicks come only after showConfig has
            // enabled the views, so mConfig is set here.
            ConfigModel change = mGson.fromJson(mGson.toJson(mConfig), ConfigModel.class);
            if (id == R.id.main_power) {
                change.setSwicthSet(flip(mConfig.getSwicthSet()));
            } else if (id == R.id.main_mode) {
                change.setRunModel(flip(mConfig.getRunModel()));
            } else if (id == R.id.main_wind) {
                // Wind speed cycles 1→2→3→1: for example, 3 % 3 + 1 = 1, and a stored 0 becomes 1.
                change.setWindSet((byte) (mConfig.getWindSet() % 3 + 1));
            } else if (id == R.id.main_rays) {
                change.setRaysSet(flip(mConfig.getRaysSet()));
            } else if (id == R.id.main_anion) {
                change.setAnionSet(flip(mConfig.getAnionSet()));
            } else if (id == R.id.main_ozone) {
                change.setOzoneSet(flip(mConfig.getOzoneSet()));
            } else if (id == R.id.main_lock) {
                change.setLockSet(flip(mConfig.getLockSet()));
            } else {
                // Among mSettings only mTimer reaches this branch. Nothing is submitted here; the
                // timer change is sent from onEventMainThread when an EVENT_TIME_SELECTED event
                // arrives.
                startActivity(new Intent(mContext, SelectActivity.class).putExtra("TIME", mConfig.getTimeSet()));
                return;
            }
            submit(change);
        }
    };

    /**
     * Called from onResume only while logged in. It loads weather and the device list once each,
     * then only restarts polling on later resumes.
     */
    private void resumeDevicePanel() {
        if (!mWeatherLoaded) {
            loadWeather();
        }
        if (!mDevicesLoaded) {
            // Set before the request so another resume does not start a second fetch; onFailure
            // clears it so the next resume retries.
            mDevicesLoaded = true;
            DeviceManager.getInstance().initDeviceList(new ICallback<List<DeviceModel>>() {
                @Override
                public void onSuccess(List<DeviceModel> list, int id) {
                    showDevices(list);
                }

                @Override
                public void onFailure(int code, String msg, int id) {
                    mDevicesLoaded = false;
                    CommonToast.showShortToast(mContext, msg);
                }
            });
        } else if (mDeviceUpdate != null) {
            // With no device selected, mDeviceUpdate is null and nothing starts.
            mDeviceUpdate.startUpdate();
        }
    }

    /**
     * 列出净化器，选中第一台
     */
    private void showDevices(List<DeviceModel> list) {
        List<DeviceModel> devices = new ArrayList<>();
        for (DeviceModel device : list) {
            // Only devices whose type and subtype ids both match are listed; all others are
            // dropped.
            if (ZM_TYPE.equals(device.getDeviceTypeId()) && ZM_SUBTYPE.equals(device.getDeviceSubtypeId())) {
                devices.add(device);
            }
        }
        // This activity is the list's selection callback, so taps on an entry reach onSelectItem.
        mDeviceList.setAdapter(new DeviceListAdapter(this, devices, R.layout.item_device_list, null, this));
        if (!devices.isEmpty()) {
            // onSelectItem compares by reference, so after a reload the panel restarts unless the
            // list hands back the same object.
            onSelectItem(devices.get(0));
        }
    }

    @Override
    public void onSelectItem(DeviceModel device) {
        // Tapping the entry that is already selected does nothing.
        if (device == mDevice) {
            return;
        }
        // The previous device's polling stops before its handler and updater are replaced.
        stopDevice();
        mDevice = device;
        //新设备的配置到来之前不能设置
        mConfig = null;
        for (View setting : mSettings) {
            setting.setEnabled(false);
        }
        // Clears run text left from the previous device.
        mRun.setText(null);
        mDeviceHandler = new DeviceHandler(device.getDeviceId(), Looper.getMainLooper(), this);
        mDeviceUpdate = new HandlerDeviceUpdate(device.getDeviceId(), this, mDeviceHandler);
        try {
            // A failure here is only logged; the panel is still shown and polling still starts.
            DeviceManager.getInstance().initDeviceInfo(DeviceManager.INIT_SMART_LINK, device);
        } catch (Exception e) {
            LogUtils.e("initDeviceInfo: " + e);
        }
        mDevicePanel.setVisibility(View.VISIBLE);
        showStatus();
        mDeviceUpdate.startUpdate();
    }

    /**
     * 已退出登录：不再显示上一个用户的设备，丢掉接口缓存里他的数据
     */
    private void showSignedOut() {
        // Must run while mDeviceUpdate is still set, because stopDevice checks that field.
        stopDevice();
        mDevice = null;
        // Cleared so that a later onPause or resume does not touch the signed-out user's device.
        mDeviceUpdate = null;
        mDevicesLoaded = false;
        mDeviceList.setAdapter(null);
        mDevicePanel.setVisibility(View.GONE);
        MyApplication.clearCacheData();
    }

    private void stopDevice() {
        // The null check also guards disInitDeviceInfo, so it runs only after a device has been
        // selected.
        if (mDeviceUpdate != null) {
            mDeviceUpdate.stopUpdate();
            DeviceManager.getInstance().disInitDeviceInfo();
        }
    }

    private void showStatus() {
        String status = DeviceManager.getInstance().getDeviceOnlineStatus(mDevice.getDeviceId());
        // The LAN label shows for UDP online, the offline label for offline, and the cloud label
        // for any other status.
        mStatus.setText(DeviceManager.DEVICE_UDP_ONLINE.equals(status) ? R.string.main_status_lan
                : DeviceManager.DEVICE_OFFLINE.equals(status) ? R.string.main_status_offline : R.string.main_status_cloud);
    }

    /**
     * Formats nine run values into one line; a list of active faults is appended below when any
     * error code is set.
     */
    private void showRun(RunModel run) {
        String text = getString(R.string.main_run_format, run.getPmValue(), run.getCurWarn(), run.getCurHumidity(),
                run.getAirRank(), run.getRunAllTime(), run.getRemainTime(), run.getFilter1WorkTime(),
                run.getConsumePower(), run.getAnionDensity());
        // Twelve error codes. Each nonzero code adds "E" plus its index, so codes 0 and 3 set give
        // "E0 E3".
        int[] errors = {run.getErrorCode0(), run.getErrorCode1(), run.getErrorCode2(), run.getErrorCode3(),
                run.getErrorCode4(), run.getErrorCode5(), run.getErrorCode6(), run.getErrorCode7(),
                run.getErrorCode8(), run.getErrorCode9(), run.getErrorCode10(), run.getErrorCode11()};
        StringBuilder faults = new StringBuilder();
        for (int i = 0; i < errors.length; i++) {
            if (errors[i] != 0) {
                faults.append(" E").append(i);
            }
        }
        // trim removes the leading space added before the first fault.
        mRun.setText(faults.length() == 0 ? text : text + getString(R.string.main_faults, faults.toString().trim()));
    }

    private void showConfig(ConfigModel config) {
        // Stored first, so later setting clicks build their change from the newest config.
        mConfig = config;
        showSetting(mPower, R.string.main_power, config.getSwicthSet() != 0, null);
        // runModel 1 is shown as manual and any other value as auto; wind speed follows the same
        // flag.
        boolean manual = config.getRunModel() == 1;
        showSetting(mMode, R.string.main_mode, manual, getString(manual ? R.string.main_manual : R.string.main_auto));
        //自动模式没有风速
        showSetting(mWind, R.string.main_wind, manual, manual ? String.valueOf(config.getWindSet()) : getString(R.string.main_auto));
        // Must come after showSetting, which enables every view; in auto mode the wind setting
        // ends up disabled.
        mWind.setEnabled(manual);
        showSetting(mRays, R.string.main_rays, config.getRaysSet() != 0, null);
        showSetting(mAnion, R.string.main_anion, config.getAnionSet() != 0, null);
        showSetting(mOzone, R.string.main_ozone, config.getOzoneSet() != 0, null);
        showSetting(mLock, R.string.main_lock, config.getLockSet() != 0, null);
        int time = config.getTimeSet();
        // Only 2, 4, 6 or 8 count as an active timer; any other value, including 0, shows the
        // no-timer text.
        boolean timed = time == 2 || time == 4 || time == 6 || time == 8;
        showSetting(mTimer, R.string.main_timer, timed, timed ? getString(R.string.main_timer_hours, time) : getString(R.string.main_timer_none));
    }

    /**
     * A non-null value replaces the on/off word; with null, the word follows on.
     */
    private void showSetting(TextView view, int name, boolean on, String value) {
        view.setText(getString(R.string.main_setting_format, getString(name),
                value != null ? value : getString(on ? R.string.main_on : R.string.main_off)));
        view.setBackgroundColor(on ? 0xFF2E7D32 : 0xFFE0E0E0);
        view.setTextColor(on ? Color.WHITE : Color.BLACK);
        // Re-enables the view, undoing the disable done in onSelectItem.
        view.setEnabled(true);
    }

    private static byte flip(byte value) {
        // Any nonzero value becomes 0, and only 0 becomes 1.
        return (byte) (value == 0 ? 1 : 0);
    }

    /**
     * 局域网可达时走小循环，否则走大循环
     */
    private void submit(ConfigModel change) {
        String json = mGson.toJson(change);
        // Checked on every submit, so once a device is no longer UDP-reachable its next change
        // goes through the cloud.
        if (DeviceManager.getInstance().isUdpSupport(mDevice.getDeviceId())) {
            mDeviceHandler.startUdpSubmit(json);
        } else {
            mDeviceHandler.startSubmit(json);
        }
    }

    private void loadWeather() {
        // Without coarse location, the permission is requested and the method returns;
        // onRequestPermissionsResult calls it again once the permission is granted.
        if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
            return;
        }
        mWeatherLoaded = true;
        AppContext.getInstance().startLocation(new ChooseCityUtils.LocationCityListener() {
            @Override
            public void locationFinish(String province, String city, String district) {
                // Weather is requested for the located city only; province and district are not
                // used.
                WeatherBiz.getWeather(new ICallback<WeatherModel>() {
                    @Override
                    public void onSuccess(WeatherModel weather, int id) {
                        mWeather.setText(getString(R.string.main_weather_format, weather.getCity(), weather.getWeather(),
                                weather.getTemp(), weather.getHumidity(), weather.getPm25()));
                        mWeather.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailure(int code, String msg, int id) {
                        LogUtils.e("getWeather: " + code + " " + msg);
                    }
                }, city);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code is not checked; only the first result is looked at, which is the single
        // location permission requested.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadWeather();
        }
    }

    @Override
    public byte[] paserJson2Byte(String json) {
        // Turns submitted config JSON into body bytes for a LAN send, passing the config command
        // along.
        return ZMOutPacket.toConfigBytes(mGson.fromJson(json, ConfigModel.class), CMD_CONFIG);
    }

    @Override
    public String paserByte2Json(int cmd, byte[] body) {
        // Command 1 decodes as config, and every other command is treated as run data.
        return mGson.toJson(cmd == CMD_CONFIG ? ZMInPacket.toConfigModel(body, cmd) : ZMInPacket.toRunModel(body, cmd));
    }

    public void onEventMainThread(DeviceUpdateEvent event) {
        // Drops events with no data, and those arriving after sign-out has cleared mDevice.
        if (event.data == null || mDevice == null) {
            return;
        }
        // The update type selects config or run display; events of any other type are ignored.
        if (event.type == HandlerDeviceUpdate.TYPE_CONF_DATA) {
            showConfig(mGson.fromJson(event.data, ConfigModel.class));
        } else if (event.type == HandlerDeviceUpdate.TYPE_RUN_DATA) {
            showRun(mGson.fromJson(event.data, RunModel.class));
        }
    }

    public void onEventMainThread(DeviceSubmitEvent event) {
        // With data, the returned config becomes the current one and refreshes the views; without
        // data, the event's message is shown as a toast.
        if (event.data != null) {
            showConfig(mGson.fromJson(event.data, ConfigModel.class));
        } else {
            CommonToast.showShortToast(this, event.message);
        }
    }

    /**
     * 当前设备在线方式变了：更新显示，换更新途径
     */
    public void onEventMainThread(DeviceChangeEvent event) {
        // Events for any device other than the selected one are ignored.
        if (mDevice != null && mDevice.getDeviceId().equals(event.deviceId)) {
            showStatus();
            mDeviceUpdate.startUpdate();
        }
    }

    public void onEventMainThread(MyBaseEvent event) {
        // A known config is needed to copy from; a time event that arrives before any config is
        // dropped.
        if (event.eventCode == EVENT_TIME_SELECTED && mConfig != null) {
            ConfigModel change = mGson.fromJson(mGson.toJson(mConfig), ConfigModel.class);
            //"取消定时" 为 0
            change.setTimeSet(event.time.matches("\\d+") ? Byte.parseByte(event.time) : 0);
            submit(change);
        } else if (event.eventCode == EVENT_SHARE_ACCEPTED) {
            //回到首页时重新读设备列表
            mDevicesLoaded = false;
        }
    }

    /**
     * 不再使用别人分享的设备：回到首页时重新读设备列表
     */
    public void onEventMainThread(UnSharedEvent event) {
        mDevicesLoaded = false;
    }
}
