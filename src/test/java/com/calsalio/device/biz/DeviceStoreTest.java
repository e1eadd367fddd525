/*
 * Robolectric test that signs in, seeds two purifiers on StandInServer, and takes DeviceManager
 * through loading, a rename, a status change and dropping the list. After each step it checks the
 * LitePal rows. The shared callback adds each success to answers and fails the test on any
 * failure. Waiting for answers to reach a given count therefore marks the end of each asynchronous
 * step.
 */
package com.calsalio.device.biz;

import static het.com.zm.app.TestSupport.idleUntil;
import static het.com.zm.app.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calsalio.common.callback.ICallback;
import com.calsalio.device.model.DeviceModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.List;

import het.com.zm.app.AppTestRunner;
import standin.StandInServer;

/**
 * DeviceManager keeps the device list in the LitePal store: saved when loaded, a row updated on
 * rename and on a status change, all deleted when the list is dropped.
 */
@RunWith(AppTestRunner.class)
public class DeviceStoreTest {

    private final List<Object> answers = new ArrayList<>();
    private final ICallback callback = new ICallback<Object>() {
        @Override
        public void onSuccess(Object data, int id) {
            answers.add(data);
        }

        @Override
        public void onFailure(int code, String msg, int id) {
            fail(msg);
        }
    };

    /**
     * Reads the stored row back by deviceId. get(0) throws when no row matches, so a missing save
     * fails the test at this point.
     */
    private static DeviceModel stored(String deviceId) {
        return DataSupport.where("deviceId = ?", deviceId).find(DeviceModel.class).get(0);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void deviceListIsSavedUpdatedFoundAndDeleted() {
        StandInServer server = StandInServer.get();
        String userId = signIn("13800000001", "Ann");
        String livingRoom = server.device.addPurifier(userId, "客厅", "0a0b0c0d0e01");
        String bedroom = server.device.addPurifier(userId, "卧室", "0a0b0c0d0e02");
        DeviceManager manager = DeviceManager.getInstance();

        manager.initDeviceList(callback);
        idleUntil(() -> answers.size() == 1);
        // There is one row per seeded device once initDeviceList has answered.
        assertEquals(2, DataSupport.findAll(DeviceModel.class).size());

        manager.updateDeviceName(callback, manager.getDeviceMap().get(livingRoom), "书房");
        idleUntil(() -> answers.size() == 2);
        assertEquals("书房", stored(livingRoom).getDeviceName());
        // Only the renamed device's row changes; the other row keeps its seeded name.
        assertEquals("卧室", stored(bedroom).getDeviceName());

        // a stored model saved again updates its row
        manager.setDeviceOnLineStatus(bedroom, DeviceManager.DEVICE_OFFLINE);
        assertEquals(2, DataSupport.findAll(DeviceModel.class).size());
        assertEquals(DeviceManager.DEVICE_OFFLINE, stored(bedroom).getOnlineStatus());
        // The other device keeps DEVICE_WIFI_ONLINE, the status it had after loading, because only
        // bedroom was changed.
        assertEquals(DeviceManager.DEVICE_WIFI_ONLINE, stored(livingRoom).getOnlineStatus());

        // Dropping the list deletes every stored row.
        manager.disInitDeviceList();
        assertTrue(DataSupport.findAll(DeviceModel.class).isEmpty());
    }
}
