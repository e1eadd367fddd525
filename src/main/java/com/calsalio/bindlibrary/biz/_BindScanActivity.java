/*
 * Base class for the scan-and-bind screen. onCreate reads the DeviceInfoModel passed in the
 * intent, checks the location permission where needed, then starts a BaseBiz built from a
 * DeviceModel copy of it. QR-code entries skip scanning and are submitted straight to the server,
 * while other entries are scanned for, after Bluetooth is switched on for module id 1. The
 * permission and Bluetooth prompts resume the flow in onRequestPermissionsResult and
 * onActivityResult, and the activity itself receives the bind events as the OnBindCallBack.
 */
package com.calsalio.bindlibrary.biz;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.calsalio.bindlibrary.BindBaseActivity;
import com.calsalio.bindlibrary.model.DeviceInfoModel;
import com.calsalio.common.bind.logic.BaseBiz;
import com.calsalio.common.bind.logic.OnBindCallBack;
import com.calsalio.common.bind.logic.model.DeviceModel;
import com.calsalio.common.bind.logic.msg.MessgeModel;
import com.calsalio.common.bind.logic.utils.Logc;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描 ble ,ap
 */
public abstract class _BindScanActivity extends BindBaseActivity implements OnBindCallBack<MessgeModel, DeviceModel> {
    /**
     * Request code for the system prompt that enables Bluetooth; onActivityResult matches on it.
     */
    final int OPEN_BLE = 0x1001;
    protected BaseBiz bindBiz;

    protected DeviceInfoModel dModel;
    protected DeviceModel bindSucessDeivce;
    /**
     * 扫描结果
     */
    protected List<DeviceModel> scanList = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so dModel is already set when the base onCreate calls
        // getHeadTitle, initView and the other hooks.
        dModel = (DeviceInfoModel) getIntent().getSerializableExtra("DeviceInfoModel");
        super.onCreate(savedInstanceState);

        if (dModel == null) {
            tips("model is null");
        } else {
            // A false result means a permission request is pending, and startScan then runs from
            // onRequestPermissionsResult.
            if (requestPermisson(dModel)) {
                startScan();
            }
        }
    }

    /**
     * 启动扫描programme
     */
    private void startScan() {
        // bindBiz only exists once this conversion succeeds; onActivityResult finishes the
        // activity if bindBiz is still null.
        DeviceModel target = toDeviceModel(dModel);
        if (target == null) {
            tips("target model is null");
        } else {
            //初始化
            bindBiz = BaseBiz.builder(_BindScanActivity.this, target);
            //设置路由器密码
            bindBiz.setRouterPassword(dModel.getRouterPass());
            //设置监听
            bindBiz.setOnBindCallBack(this);

            Logc.w("_bindScaavtivity:" + dModel.toString());
            // qrCodeSrc 1 shows the animation and submits the target to the server without
            // scanning. Otherwise only module id 1 goes through initBle, and its scan starts here
            // only when Bluetooth is already on. The type filter is null for a deviceTypeId of 0
            // or less, and otherwise its decimal string, for example 7 gives "7".
            if (dModel.getQrCodeSrc() == 1) {
                //如果是二维码
                bleBindAnimView();
                //提交到服务器
                bindBiz.sumbitToServer(target);
            } else// 如果是扫描 直接扫描
            {
                //判断ble 是否是开启的如果关闭执行开机
                if (dModel.getModuleId() != 1 || initBle()) {
                    //开始ble or wiFi扫描
                    bindBiz.scan(scanList, dModel.getDeviceTypeId() <= 0 ? null : dModel.getDeviceTypeId() + "");
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION: {
                // An empty grantResults array, as from an interrupted request, counts as denied
                // and closes the activity.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startScan();

                } else {
                    tips("Permission Denied");
                    finish();
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * A final field with a constant initializer is a compile-time constant, so it can serve as the
     * case label above even though it is declared later.
     */
    final int MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION = 1002;

    private boolean requestPermisson(DeviceInfoModel dModel) {
        boolean ret = true;
        // Only module id 9 needs coarse location. checkSelfPermission and requestPermissions are
        // API 23 Activity methods.
        if (dModel.getModuleId() == 9
                && checkSelfPermission(Manifest.permission
                .ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            final String permissions[] = {Manifest.permission.ACCESS_COARSE_LOCATION};
            requestPermissions(
                    permissions, MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION);
            ret = false;
        }
        return ret;
    }

    /**
     * 二维码绑定时展示动画
     */
    protected abstract void bleBindAnimView();

    /**
     * 检查扫描 在startActivityResult 中 执行bindManager.init()
     */
    private boolean initBle() {
        boolean ret = false;
        try {

            // The codes are handled as follows: 1 means Bluetooth is off, 2 means there is no
            // Bluetooth hardware or driver, and any other value counts as ready.
            int i = bindManager.getBleCallBack().init();
            if (i == 1) {
                //如果为未开启
                Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // ret stays false here; the scan resumes from onActivityResult after the user
                // answers the prompt.
                startActivityForResult(mIntent, OPEN_BLE);

            } else if (i == 2) {
                tips("本机没有找到蓝牙硬件或驱动");
            } else {
                ret = true;
            }
        } catch (Exception e) {
            // Any exception leaves ret false, so no scan starts.
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (OPEN_BLE == requestCode) {
            if (resultCode == RESULT_OK) {
                try {
                    // Checked again after the user turned Bluetooth on. Only 0 counts as ready
                    // here, which is stricter than initBle.
                    int i = bindManager.getBleCallBack().init();
                    if (i != 0) {

                        tips("蓝牙开启失败");
                        finish();

                    } else {

                        if (bindBiz == null || dModel == null) {
                            finish();
                        } else {
                            bindBiz.scan(scanList, dModel.getDeviceTypeId() <= 0 ? null : dModel.getDeviceTypeId() + "");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
                // The accepted prompt returns here without calling super. A cancelled prompt
                // finishes the activity and then falls through to super, as does any other result.
                return;

            } else if (resultCode == RESULT_CANCELED) {
                tips("蓝牙未开启");
                finish();
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Copies the model's fields into a DeviceModel for BaseBiz. The numeric type and subtype ids
     * become strings (type id 3 gives "3"), and a null input gives null.
     */
    private DeviceModel toDeviceModel(DeviceInfoModel dim) {
        DeviceModel dm = null;
        if (dim != null) {
            dm = new DeviceModel();
            dm.setDeviceBrandId(dim.getDeviceBrandId());
            dm.setDeviceType(dim.getDeviceTypeId() + "");
            dm.setDeviceSubType(dim.getDeviceSubtypeId() + "");
            dm.setBindType(dim.getBindType());
            dm.setDeviceMac(dim.getMacAddress());
            dm.setOpenPlatform(dim.isOpenPlatrom());
            dm.setDeviceIcon(dim.getDeviceIcon());
            dm.setProductId(dim.getProductId());
            dm.setModuleId(dim.getModuleId());
            dm.setModuleType(dim.getModuleType());
            dm.setModuleName(dim.getModuleName());
            dm.setRadiocastName(dim.getRadiocastName());
            dm.setQrCodeSrc(dim.getQrCodeSrc());
        }
        return dm;
    }

}
