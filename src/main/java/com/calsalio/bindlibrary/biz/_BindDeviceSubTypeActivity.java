/*
 * Base class for the screen that lists the subtypes of one device type. getDeviceSubTypeInitData
 * shows the progress dialog and asks BindManager's HTTP callback for the subtype list. On success
 * the listener parses the JSON reply into mListModel and posts REFRESH_VIEW to mHandler, which
 * closes the dialog and calls the subclass's notifyView on the activity's thread. A failure only
 * logs and closes the dialog.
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
 *  设备子类型页面 第一次打开页面需要请求http 获取子类型
 */

public abstract class _BindDeviceSubTypeActivity extends BindBaseActivity {

    final int REFRESH_VIEW = 0x01;
    protected DeviceInfoModel dModel;
    protected List<DeviceInfoModel> mListModel = new ArrayList<>();
    /**
     * Built without a Looper argument, so it is tied to the thread that constructs the activity.
     * Posting through it moves the refresh off the HTTP callback's thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_VIEW:

                    dismiss();
                    notifyView();
                    break;
            }
        }
    };

    protected void getDeviceSubTypeInitData(String deviceTypeId) {
        // The dialog stays up until the handler, bindFailure or the catch below dismisses it.
        loading("正在获取设备品牌...");
        getDeviceSubTypeId(deviceTypeId);
    }


    /**
     * 获取SUBTYPE列表数据
     */
    protected void getDeviceSubTypeId(String deviceTypeId) {

        try {
            // A synchronous exception from the request is shown as a toast with its message, and
            // the dialog is closed.
            bindManager.getHttpCallBack().getDeviceSubTypeList(deviceTypeId, iHttpReqListener);
        } catch (Exception e) {
            e.printStackTrace();
            tips(e.getMessage());
            dismiss();
        }

    }

    /**
     * 通知UI更新
     */
    protected abstract void notifyView();


    private IHttpReqListener iHttpReqListener = new IHttpReqListener() {
        @Override
        public void bindSuccess(int code, Object obj) {
            Logc.e("code=" + code + " data=" + obj);
            Type deviceModelListType = new TypeToken<List<DeviceInfoModel>>() {
            }.getType();
            // The reply's toString must be a JSON array of device info objects; Gson maps it
            // through the List<DeviceInfoModel> type token.
            ArrayList<DeviceInfoModel> deviceInfoModel = GsonTool.getGson().fromJson(obj.toString(), deviceModelListType);

            // The list is refilled in place rather than reassigned, so adapters built on
            // mListModel see the new content once notifyView runs.
            mListModel.clear();
            mListModel.addAll(deviceInfoModel);
            //通知UI更新
            sendHandler(REFRESH_VIEW, null);
        }

        @Override
        public void bindFailure(int code, Object msg) {
            Logc.e("code=" + code + " data=" + msg);
            dismiss();
        }


    };

    /**
     * 主线程发送handler消息
     *
     * @param what
     * @param obj
     */
    private void sendHandler(int what, Object obj) {
        // Message.obtain takes a message from the platform's pool instead of allocating a new one.
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }
}
