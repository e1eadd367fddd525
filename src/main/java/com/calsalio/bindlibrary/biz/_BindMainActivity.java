/*
 * Base class for the main screen that lists device types. getInitData opens the progress dialog
 * and requests the type list through BindManager's HTTP callback. A successful reply is parsed
 * from JSON into mData, and a REFRESH_LISTVIEW message on mHandler closes the dialog and calls the
 * subclass's notifyListView on the activity's thread. Failures are logged and close the dialog
 * without touching mData.
 */
package com.calsalio.bindlibrary.biz;

import android.os.Handler;
import android.os.Message;

import com.google.gson.reflect.TypeToken;
import com.calsalio.bindlibrary.BindBaseActivity;
import com.calsalio.bindlibrary.model.DeviceInfoModel;
import com.calsalio.common.bind.logic.IHttpReqListener;
import com.calsalio.common.bind.logic.utils.GsonTool;
import com.calsalio.common.bind.logic.utils.Logc;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 主页面 第一次打开页面需要请求http 获取设备类型
 */

public abstract class _BindMainActivity extends BindBaseActivity {

    final int REFRESH_LISTVIEW = 0x01;
    protected List<DeviceInfoModel> mData = new ArrayList<>();
    /**
     * Bound to the looper of the thread that creates the activity. It is protected, so subclasses
     * can post their own messages to it.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_LISTVIEW:
                    dismiss();
                    notifyListView();
                    break;
            }
        }
    };


    protected void getInitData() {
        // The dialog stays up until the handler, bindFailure or the catch below dismisses it.
        loading("正在获取设备类型...");
        getDeviceTypeList();
    }


    /**
     * 获取设备列表数据
     */
    protected void getDeviceTypeList() {

        try {
            bindManager.getHttpCallBack().getDeviceTypeList(new IHttpReqListener() {
                @Override
                public void bindSuccess(int code, Object obj) {
                    Logc.e("code=" + code + " data=" + obj);
                    Type deviceModelListType = new TypeToken<List<DeviceInfoModel>>() {
                    }.getType();
                    // The reply's toString must be a JSON array of device info objects; Gson maps
                    // it through the List<DeviceInfoModel> type token.
                    ArrayList<DeviceInfoModel> deviceInfoModel = GsonTool.getGson().fromJson(obj.toString(), deviceModelListType);

                    // Cleared and refilled in place, so adapters built on mData keep the same list
                    // reference.
                    mData.clear();
                    mData.addAll(deviceInfoModel);
                    //通知UI更新
                    sendHandler(REFRESH_LISTVIEW, null);
                }

                @Override
                public void bindFailure(int code, Object msg) {
                    // Only logged: no toast is shown for an HTTP failure, unlike the exception
                    // path below.
                    Logc.e("code=" + code + " data=" + msg);
                    dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            tips(e.getMessage());
            dismiss();
        }
    }


    /**
     * 通知UI更新
     */
    protected abstract void notifyListView();

    /**
     * 主线程发送handler消息
     *
     * @param what
     * @param obj
     */
    private void sendHandler(int what, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        // The message is handled on mHandler's thread, not on the caller's thread.
        mHandler.sendMessage(msg);
    }
}
