/*
 * Integration test of SmartLinkManipualtor's two phases against a StandInPurifier on loopback. The
 * scan must report the device's MAC, type, subtype and customer id. The bind must then push the
 * server address, port and key to the purifier. Setup points the broadcast address at the
 * purifier's port and obtains the instance through getInstence. Teardown deselects the MAC,
 * releases, and stops the purifier. Order matters: scan, stopScan and release come first, then
 * select and bind.
 */
package com.calsalio.UdpCore.smartlink;

import com.calsalio.UdpCore.smartlink.bind.IBindListener;
import com.calsalio.UdpCore.smartlink.bind.IScanListener;
import com.calsalio.UdpCore.smartlink.callback.OnDiffComplayEvents;
import standin.StandInPurifier;
import com.calsalio.wifi.common.model.DeviceModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Smart-link scan and bind against the stand-in purifier on 127.0.0.1.
 */
public class SmartLinkManipualtorTest {

    private static final byte[] KEY = "0123456789abcdef0123456789abcdef".getBytes();

    private StandInPurifier purifier;
    private SmartLinkManipualtor manipualtor;

    @Before
    public void startPurifier() throws Exception {
        purifier = new StandInPurifier().start(0);
        SmartLinkManipualtor.setBroadcastAddress("127.0.0.1", purifier.getPort());
        // The anonymous subclass overrides nothing, and the context passed is null.
        manipualtor = SmartLinkManipualtor.getInstence(null, new OnDiffComplayEvents(0x0203) {
        });
    }

    @After
    public void stop() {
        // Undoes the addSelcet made in the test before releasing.
        manipualtor.deleteSelcet(StandInPurifier.MAC);
        manipualtor.release();
        purifier.stop();
    }

    @Test
    public void scanFindsThePurifierAndBindAfterReleaseDeliversTheServer() throws Exception {
        // Filled from scan callbacks and read with a timed poll.
        final BlockingQueue<DeviceModel> found = new LinkedBlockingQueue<DeviceModel>();
        manipualtor.setOnScanListener(new IScanListener() {
            @Override
            public void onFind(DeviceModel deviceModel) {
                found.add(deviceModel);
            }

            @Override
            public void onScanProgress(int progress) {
            }
        });
        manipualtor.setSsid_pwd("router-password");
        manipualtor.scan();
        // Waits up to 5 seconds; null means no device answered the scan.
        DeviceModel device = found.poll(5, TimeUnit.SECONDS);
        assertNotNull("the purifier was not found", device);
        assertEquals(StandInPurifier.MAC, device.getDeviceMac());
        assertEquals(2, device.getDeviceType());
        assertEquals(3, device.getDeviceSubType());
        assertEquals(StandInPurifier.CUSTOMER_ID, device.getCustomerId());
        // as the app does when the device is chosen, and at the scan timeout
        manipualtor.stopScan();
        // Bind is started after release, which checks that release does not stop a later bind.
        manipualtor.release();

        final List<Integer> progress = new CopyOnWriteArrayList<Integer>();
        final BlockingQueue<Object> finish = new LinkedBlockingQueue<Object>();
        manipualtor.setOnBindListener(new IBindListener() {
            @Override
            public void onBindProgress(int percent) {
                progress.add(percent);
            }

            @Override
            public void onBindFinish(Object bindResult) {
                finish.add(bindResult);
            }
        });
        // Selection uses the upper-case MAC read from the deviceMac field, while the result map is
        // read with StandInPurifier.MAC.
        manipualtor.addSelcet(device.deviceMac.toUpperCase());
        manipualtor.setServerIp("127.0.0.1");
        // The port goes in as a string, and the purifier must report it back as the int 443.
        manipualtor.setServerPort("443");
        manipualtor.setKey(KEY);
        manipualtor.bind();

        // onBindFinish hands over an Object that must be a HashMap keyed by MAC for this cast. The
        // bind wait is twice the scan wait.
        HashMap<String, DeviceModel> result = (HashMap<String, DeviceModel>) finish.poll(10, TimeUnit.SECONDS);
        assertNotNull("bind did not finish", result);
        assertEquals(1, result.get(StandInPurifier.MAC).getBindStatus());
        // Only requires that 5 appeared among the progress reports; other values and their order
        // are not checked.
        assertTrue(progress.contains(5));
        // Confirms the purifier received the server settings and the same key bytes given to
        // setKey.
        assertTrue(purifier.isServerReceived());
        assertEquals("127.0.0.1", purifier.getServerIp());
        assertEquals(443, purifier.getServerPort());
        assertArrayEquals(KEY, purifier.getKey());
    }
}
