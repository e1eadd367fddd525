/*
 * Reuses the room list screen to move a device to another room. Tapping a row first sends the new
 * room id to the server through DeviceManager. Only on success is the tap passed to
 * RoomListActivity's own handling; on failure the error is toasted and no room is chosen.
 */
package com.calsalio.device.ui.detail2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.room.manager.RoomManager;
import com.calsalio.room.ui.RoomListActivity;

/**
 * 描述: 设备位置，在房间列表中选定设备所在的房间，设置成功后带着选定的房间返回
 */
public class DeviceLocationActivity extends RoomListActivity {
    /**
     * Points at the instance held in DeviceManager's map, not the copy read back from the Intent.
     */
    DeviceModel mDeviceModel;

    /**
     * 打开本Activity，预选设备当前所在的房间
     */
    public static void startDeviceLocationActivity(Context context, DeviceModel deviceModel) {
        Intent intent = new Intent(context, DeviceLocationActivity.class);
        intent.putExtra("DeviceModel", deviceModel);
        intent.putExtra("roomId", deviceModel.getRoomId());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 改设备列表里的那个 model，显示它的页面都能看到新的房间
        mDeviceModel = DeviceManager.getInstance().getDeviceMap().get(((DeviceModel) getIntent().getSerializableExtra("DeviceModel")).getDeviceId());
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        showDialog();
        // position indexes RoomManager's room list directly, so the rows shown must keep that
        // list's order.
        DeviceManager.getInstance().updateDeviceLocation(new ICallback<String>() {
            @Override
            public void onSuccess(String s, int callbackId) {
                hideDialog();
                DeviceLocationActivity.super.onItemClick(parent, view, position, id);
            }

            @Override
            public void onFailure(int code, String msg, int callbackId) {
                hideDialog();
                CommonToast.showShortToast(mContext, msg);
            }
        }, mDeviceModel, RoomManager.getInstance().getRoomList().get(position).getRoomId());
    }
}
