package standin;

import com.calsalio.UdpCore.UdpChannel;
import com.calsalio.UdpCore.observer.IObserver;
import com.calsalio.wifi.common.model.DeviceModel;
import com.calsalio.wifi.common.model.PacketModel;
import com.calsalio.wifi.common.packet.PacketUtils;
import com.calsalio.wifi.common.utils.ByteUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for the ZM air purifier (device type 2, subtype 3) on the LAN: a UDP device on 127.0.0.1 that speaks the
 * LAN SDK's frames (com.calsalio.wifi.common.packet.PacketUtils).
 * <ul>
 * <li>discovery (CMD_SCAN): answers CMD_SCAN_REPLY, then reports its run data (command 2) to the asker; the askers
 * are remembered and get the run data again whenever setRunValue changes it;</li>
 * <li>config write (CMD_CONTROL, the 16-byte ZMOutPacket body): takes the clock bytes and only the settings whose
 * update-flag bit is set, then answers with its whole config (command 1, flag cleared);</li>
 * <li>smart-link scan: answers while it has not received a server address; smart-link bind: keeps the server
 * address, port and key and answers that it has them.</li>
 * </ul>
 * Bodies follow het.com.zm.model.ZMInPacket's layout. Start it with {@code new StandInPurifier().start(0)} (a free
 * port) and point ServiceManager / SmartLinkManipualtor at 127.0.0.1:{@link #getPort()}.
 */
public class StandInPurifier {

    public static final String MAC = "02005a4d0203";
    public static final byte DEVICE_TYPE = 2;
    public static final byte DEVICE_SUBTYPE = 3;
    public static final int CUSTOMER_ID = 1;

    //update flag bit -> config byte: 0x0100..0x8000 are bytes 4..11 (rays .. runModel), 0x0001/0x0002 bytes 12/13 (time, wind)
    private static final int[][] FLAG_FIELDS = {
            {0x0100, 4}, {0x0200, 5}, {0x0400, 6}, {0x0800, 7}, {0x1000, 8}, {0x2000, 9}, {0x4000, 10}, {0x8000, 11},
            {0x0001, 12}, {0x0002, 13}};

    //run field -> {offset, size} in the 36-byte run body
    private static final Map<String, int[]> RUN_FIELDS = new HashMap<String, int[]>();

    static {
        RUN_FIELDS.put("runAllTime", new int[]{3, 2});
        RUN_FIELDS.put("remainTime", new int[]{5, 2});
        RUN_FIELDS.put("errorCode0_7", new int[]{7, 1});
        RUN_FIELDS.put("errorCode8_11", new int[]{8, 1});
        RUN_FIELDS.put("runModel", new int[]{9, 1});
        RUN_FIELDS.put("curWarn", new int[]{10, 1});
        RUN_FIELDS.put("curHumidity", new int[]{11, 1});
        RUN_FIELDS.put("pmValue", new int[]{12, 2});
        RUN_FIELDS.put("filter1WorkTime", new int[]{14, 2});
        RUN_FIELDS.put("consumePower", new int[]{16, 1});
        RUN_FIELDS.put("airRank", new int[]{25, 1});
        RUN_FIELDS.put("anionDensity", new int[]{26, 2});
    }

    //0x41, clock h/m/s, rays, anion, ozone, lock, switch, wifi, filter, runModel, timeSet, wind, flag (2)
    private final byte[] mConfig = {0x41, 0, 0, 0, 1, 1, 1, 0, 1, 1, 0, 0, 0x19, 1, 0, 0};
    private final byte[] mRun = new byte[36];
    private final Set<InetSocketAddress> mApps = new CopyOnWriteArraySet<InetSocketAddress>();
    private final DeviceModel mDevice = new DeviceModel();
    private UdpChannel mChannel;

    //false while the device is in its own access point's mode, off the LAN (see StandInApDevice)
    private volatile boolean mOnLan = true;
    private volatile boolean mServerReceived;
    private volatile String mServerIp;
    private volatile int mServerPort;
    private volatile byte[] mKey;

    public StandInPurifier() {
        mDevice.setDeviceMac(MAC);
        mDevice.setDeviceType(DEVICE_TYPE);
        mDevice.setDeviceSubType(DEVICE_SUBTYPE);
        put(mRun, RUN_FIELDS.get("curWarn"), 24);
        put(mRun, RUN_FIELDS.get("curHumidity"), 45);
        put(mRun, RUN_FIELDS.get("pmValue"), 35);
        put(mRun, RUN_FIELDS.get("airRank"), 1);
    }

    /**
     * Listens on 127.0.0.1:port; port 0 takes a free port (see getPort()).
     */
    public StandInPurifier start(int port) throws SocketException {
        mChannel = new UdpChannel(new InetSocketAddress("127.0.0.1", port), new IObserver() {
            @Override
            public void receive(PacketModel packetModel) {
                answer(packetModel);
            }
        });
        return this;
    }

    public int getPort() {
        return mChannel.getLocalPort();
    }

    public void stop() {
        mChannel.close();
    }

    /**
     * The 16-byte config body the device answers with.
     */
    public synchronized byte[] getConfigBytes() {
        return mConfig.clone();
    }

    /**
     * The 36-byte run body the device reports.
     */
    public synchronized byte[] getRunBytes() {
        return mRun.clone();
    }

    /**
     * Sets one run field (a name of RUN_FIELDS, as in RunModel) and reports the run data to every app that asked.
     */
    public void setRunValue(String name, int value) {
        synchronized (this) {
            put(mRun, RUN_FIELDS.get(name), value);
        }
        for (InetSocketAddress app : mApps) {
            reply(app.getHostString(), app.getPort(), PacketUtils.CMD_RUN, getRunBytes());
        }
    }

    /**
     * Puts the device on the LAN or takes it off: off the LAN it answers nothing.
     */
    public void setOnLan(boolean onLan) {
        mOnLan = onLan;
    }

    public boolean isServerReceived() {
        return mServerReceived;
    }

    public String getServerIp() {
        return mServerIp;
    }

    public int getServerPort() {
        return mServerPort;
    }

    public byte[] getKey() {
        return mKey;
    }

    private void answer(PacketModel packet) {
        if (!mOnLan) {
            return;
        }
        String ip = packet.getIp();
        int port = packet.getPort();
        byte[] body = packet.getBody();
        boolean forMe = MAC.equalsIgnoreCase(packet.getMacAddr());
        switch (packet.getCommand()) {
            case PacketUtils.CMD_SCAN:
                mApps.add(new InetSocketAddress(ip, port));
                reply(ip, port, PacketUtils.CMD_SCAN_REPLY, null);
                reply(ip, port, PacketUtils.CMD_RUN, getRunBytes());
                break;
            case PacketUtils.CMD_CONTROL:
                if (forMe && body.length == 16) {
                    reply(ip, port, PacketUtils.CMD_CONFIG, write(body));
                }
                break;
            case PacketUtils.CMD_SMARTLINK_SCAN:
                if (!mServerReceived) {
                    byte[] found = Arrays.copyOf(ByteUtils.toBytes(CUSTOMER_ID, 4), 5);
                    reply(ip, port, PacketUtils.CMD_SMARTLINK_FOUND, found);
                }
                break;
            case PacketUtils.CMD_SMARTLINK_BIND:
                if (forMe) {
                    int ipLength = body[0];
                    mServerIp = new String(body, 1, ipLength);
                    mServerPort = (int) ByteUtils.getLong(body, 1 + ipLength, 2);
                    mKey = Arrays.copyOfRange(body, 4 + ipLength, 4 + ipLength + body[3 + ipLength]);
                    mServerReceived = true;
                    reply(ip, port, PacketUtils.CMD_SMARTLINK_BOUND, null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Takes the clock and the flagged settings; returns the config with the flag cleared.
     */
    private synchronized byte[] write(byte[] body) {
        int flag = (int) ByteUtils.getLong(body, 14, 2);
        System.arraycopy(body, 1, mConfig, 1, 3);
        for (int[] field : FLAG_FIELDS) {
            if ((flag & field[0]) != 0) {
                mConfig[field[1]] = body[field[1]];
            }
        }
        return mConfig.clone();
    }

    private void reply(String ip, int port, short command, byte[] body) {
        try {
            mChannel.send(command, mDevice, body, ip, port);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void put(byte[] dest, int[] field, int value) {
        System.arraycopy(ByteUtils.toBytes(value, field[1]), 0, dest, field[0], field[1]);
    }
}
