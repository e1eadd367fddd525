/*
 * Encodes a ConfigModel into the 16-byte frame sent to the device, and also splits ints and shorts
 * into big-endian bytes. putConfig writes a header byte, the current local hour, minute and
 * second, the ten settings in ConfigModel order, and the low 16 bits of the update flag.
 */
package het.com.zm.model;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Calendar;

public class ZMOutPacket {
    public ZMOutPacket() {

    }

    public static byte[] toConfigBytes(ConfigModel conf, int cmd) {
        ByteBuffer dest = null;
        if (conf != null) {
            dest = ByteBuffer.allocate(16);
        }
        putConfig(conf, dest, cmd);
        ((Buffer) dest).flip();
        // array() returns the whole 16-byte backing array because flip does not trim it. All 16
        // slots are written anyway.
        return dest.array();
    }

    private static void putConfig(ConfigModel conf, ByteBuffer dest, int cmd) {
        if (conf != null) {
            dest.put((byte)65);
            Calendar date = Calendar.getInstance();
            int hour =date.get(Calendar.HOUR_OF_DAY);
            int minute = date.get(Calendar.MINUTE);
            int second = date.get(Calendar.SECOND);
            dest.put((byte) hour);
            dest.put((byte) minute);
            dest.put((byte) second);
            dest.put(conf.getRaysSet());
            dest.put(conf.getAnionSet());
            dest.put(conf.getOzoneSet());
            dest.put(conf.getLockSet());
            dest.put(conf.getSwicthSet());
            dest.put(conf.getWifiSet());
            dest.put(conf.getFilterSet());
            dest.put(conf.getRunModel());
            dest.put(conf.getTimeSet());
            dest.put(conf.getWindSet());

            // low two bytes of the update flag
            byte[] flagBytes = intToByteArray(conf.getUpdateFlag());

            // Indices 2 and 3 hold bits 15..8 and 7..0. After setRaysSet and setTimeSet, for
            // example, the flag 0x0101 is sent as 0x01 0x01.
            dest.put(flagBytes[2]);
            dest.put(flagBytes[3]);

        }

    }

    /**
     * int到byte[]
     */
    public static byte[] intToByteArray(int i) {
        byte[] result = new byte[4];
        // 由高位到低位
        result[0] = (byte) ((i >> 24) & 0xFF);
        result[1] = (byte) ((i >> 16) & 0xFF);
        result[2] = (byte) ((i >> 8) & 0xFF);
        result[3] = (byte) (i & 0xFF);
        return result;
    }

    /**
     * Uses the same high-to-low order as intToByteArray, so 0x1234 gives {0x12, 0x34}.
     */
    public static byte[] shortToByteArray(short i) {
        byte[] result = new byte[2];
        // 由高位到低位
        result[0] = (byte) ((i >> 8) & 0xFF);
        result[1] = (byte) (i & 0xFF);
        return result;
    }
}
