/*
 * Integration test of ServiceManager over UDP on loopback. Before each test, a StandInPurifier is
 * started with start(0) and ServiceManager's broadcast address is pointed at its reported port, so
 * scanning, sending and observing all reach it. The single test works through the chain in order.
 * It scans until the online listener reports the MAC, then sends a config change and checks the
 * reply. Last, it registers an observer and waits for run data. Teardown unregisters the observer,
 * unbinds the singleton and stops the purifier.
 */
package com.calsalio.UdpCore;

import com.calsalio.UdpCore.keepalive.OnDeviceOnlineListener;
import com.calsalio.UdpCore.observer.IObserver;
import standin.StandInPurifier;
import com.calsalio.wifi.common.callback.OnSendListener;
import com.calsalio.wifi.common.model.PacketModel;
import com.calsalio.wifi.common.packet.PacketUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import het.com.zm.model.ConfigModel;
import het.com.zm.model.ZMInPacket;
import het.com.zm.model.ZMOutPacket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * ServiceManager against the stand-in purifier on 127.0.0.1.
 */
public class ServiceManagerTest {

    /**
     * The same key is passed to init, startScan and send.
     */
    private static final byte[] KEY = "0123456789abcdef0123456789abcdef".getBytes();

    private StandInPurifier purifier;
    /**
     * Filled by observer callbacks and drained by the test with timed polls, hence a blocking
     * queue.
     */
    private final BlockingQueue<PacketModel> runPackets = new LinkedBlockingQueue<PacketModel>();
    private final IObserver observer = new IObserver() {
        @Override
        public void receive(PacketModel packetModel) {
            // Only run packets are queued; the config reply and any other commands are ignored
            // here.
            if (packetModel.getCommand() == PacketUtils.CMD_RUN) {
                runPackets.add(packetModel);
            }
        }
    };

    @Before
    public void startPurifier() throws Exception {
        purifier = new StandInPurifier().start(0);
        // Static setting, applied before the test obtains the singleton.
        ServiceManager.setBroadcastAddress("127.0.0.1", purifier.getPort());
    }

    @After
    public void stop() throws Exception {
        ServiceManager.unregisterObserver(observer);
        // The singleton outlives each test, so it is unbound here to leave no state behind.
        ServiceManager.getInstance().unBind(null);
        purifier.stop();
    }

    @Test
    public void findsThePurifierKeepsItsFlaggedSettingsAndHearsItsRunData() throws Exception {
        ServiceManager manager = ServiceManager.getInstance();
        final BlockingQueue<String> online = new LinkedBlockingQueue<String>();
        manager.init(null, KEY);
        // The listener watches only the upper-case form of the purifier's MAC and records only
        // positive reports.
        manager.registerDeviceOnlineListener(new OnDeviceOnlineListener(new HashSet<String>(Collections.singleton(StandInPurifier.MAC.toUpperCase()))) {
            @Override
            public void onLine(boolean result, String mac) {
                if (result) {
                    online.add(mac);
                }
            }
        });
        manager.startScan(KEY);
        // The callback's mac must equal StandInPurifier.MAC exactly, while isLanOnline is queried
        // with the upper-case form.
        assertEquals(StandInPurifier.MAC, online.poll(5, TimeUnit.SECONDS));
        assertTrue(manager.isLanOnline(StandInPurifier.MAC.toUpperCase()));

        // anion off and wind 3 are flagged; the zeros of the other fields are not
        ConfigModel change = new ConfigModel();
        change.setAnionSet((byte) 0);
        change.setWindSet((byte) 3);
        final BlockingQueue<Object> replies = new LinkedBlockingQueue<Object>();
        // A success delivers the reply as data. A failure queues the string "failed", which then
        // fails the PacketModel cast below.
        manager.send(ZMOutPacket.toConfigBytes(change, 1), KEY, StandInPurifier.MAC.toUpperCase(), new OnSendListener() {
            @Override
            public void onSendSucess(int command, Object data) {
                replies.add(data);
            }

            @Override
            public void onSendFailed(int command, Object data) {
                replies.add("failed");
            }
        });
        PacketModel reply = (PacketModel) replies.poll(5, TimeUnit.SECONDS);
        assertEquals(PacketUtils.CMD_CONFIG, reply.getCommand());
        // The reply body must equal the bytes the purifier now holds, so the reply shows its state
        // after the change.
        assertArrayEquals(purifier.getConfigBytes(), reply.getBody());
        ConfigModel config = ZMInPacket.toConfigModel(reply.getBody(), 1);
        assertEquals(0, config.getAnionSet());
        assertEquals(3, config.getWindSet());
        // Fields not flagged keep the purifier's existing values instead of taking the zeros that
        // the ConfigModel holds.
        assertEquals(1, config.getOzoneSet());
        assertEquals(1, config.getRaysSet());
        assertEquals(1, config.getSwicthSet());
        assertEquals(0x19, config.getTimeSet());

        ServiceManager.registerObserver(observer);
        // Set only after the observer is registered, so packets carrying the new value can reach
        // the queue.
        purifier.setRunValue("pmValue", 123);
        PacketModel run;
        // Packets with older values may arrive first, so polling repeats until pm is 123. Each
        // poll waits up to 5 seconds, and a timeout fails with the message.
        do {
            run = runPackets.poll(5, TimeUnit.SECONDS);
            assertNotNull("no run packet with pm 123", run);
        } while (ZMInPacket.toRunModel(run.getBody(), 2).getPmValue() != 123);
        // The observed packet must carry the MAC in the purifier's own case.
        assertEquals(StandInPurifier.MAC, run.getMacAddr());
        assertEquals(24, ZMInPacket.toRunModel(run.getBody(), 2).getCurWarn());
    }
}
