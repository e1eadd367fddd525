/*
 * Decodes raw byte frames from the device into ConfigModel and RunModel objects. Each public
 * method copies the array into a new big-endian ByteBuffer, flips it for reading and passes it to
 * a private parser that reads fixed-width fields in order. The order and size of those reads are
 * the frame layout, so moving any get call shifts every field after it. A null array gives null,
 * and an array that is too short makes the parser throw BufferUnderflowException part-way through.
 */
package het.com.zm.model;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ZMInPacket {

    public static ConfigModel toConfigModel(byte[] confBytes, int cmd) {
        ConfigModel  conf = null;
        if (confBytes != null) {
            ByteBuffer src = ByteBuffer.allocate(confBytes.length);
            // parseConfig overwrites all of these preset values and also clears the update flag.
            conf = new ConfigModel(true);
            src.put(confBytes);
            ((Buffer) src).flip();
            parseConfig(conf , src , cmd);
        }
        return conf;
    }

    /**
     * Needs at least 14 bytes: 4 are skipped, then ten one-byte settings follow in the order
     * ConfigModel stores them. Any bytes after the tenth are ignored.
     */
    private static void parseConfig(ConfigModel conf, ByteBuffer src, int cmd) {
        // skip the leading 4 bytes
        src.getInt();
        conf.setRaysSet(src.get());
        conf.setAnionSet(src.get());
        conf.setOzoneSet(src.get());
        conf.setLockSet(src.get());
        conf.setSwicthSet(src.get());
        conf.setWifiSet(src.get());
        conf.setFilterSet(src.get());
        conf.setRunModel(src.get());
        byte timeSet = src.get();
        System.out.println("timetimetime==== " + timeSet);
        conf.setTimeSet(timeSet);
        conf.setWindSet(src.get());
        // Each setter above ORs in its own bit, so the flag would read 0xFF03 at this point.
        // Resetting it means a ConfigModel decoded from the device carries no change bits.
        conf.setUpdateFlag(0);

    }

    public static RunModel toRunModel(byte[] runBytes, int cmd) {
        RunModel  run = null;
        if (runBytes != null) {
            ByteBuffer src = ByteBuffer.allocate(runBytes.length);
            run = new RunModel();
            src.put(runBytes);
            ((Buffer) src).flip();
            parseRun(run , src , cmd);
        }
        return run;
    }

    /**
     * Reads exactly 36 bytes: 3 skipped, 14 of readings, 8 skipped, 3 for air rank and anion
     * density, then 8 trailing. A shorter frame throws before the end, and extra bytes are left
     * unread.
     */
    private static void parseRun(RunModel run, ByteBuffer src, int cmd) {
        // skip the leading 3 bytes
        src.get();
        src.get();
        src.get();
        run.setRunAllTime(src.getShort());
        run.setRemainTime(src.getShort());
        byte errorCode0_7 = src.get();
        // Bit n of the byte becomes errorCode n, so 0x05 gives errorCode0=1 and errorCode2=1. The
        // >> works on the sign-extended int, but & 0x01 keeps only the wanted bit, so 0x80 still
        // gives errorCode7=1.
        run.setErrorCode0(errorCode0_7 & 0x01);
        run.setErrorCode1(errorCode0_7 >> 1 & 0x01);
        run.setErrorCode2(errorCode0_7 >> 2 & 0x01);
        run.setErrorCode3(errorCode0_7 >> 3 & 0x01);
        run.setErrorCode4(errorCode0_7 >> 4 & 0x01);
        run.setErrorCode5(errorCode0_7 >> 5 & 0x01);
        run.setErrorCode6(errorCode0_7 >> 6 & 0x01);
        run.setErrorCode7(errorCode0_7 >> 7 & 0x01);
        byte errorCode8_11 = src.get();
        run.setErrorCode8(errorCode8_11 & 0x01);
        run.setErrorCode9(errorCode8_11 >> 1 & 0x01);
        run.setErrorCode10(errorCode8_11 >> 2 & 0x01);
        run.setErrorCode11(errorCode8_11 >> 3 & 0x01);
        run.setRunModel(src.get());
        run.setCurWarn(src.get());
        run.setCurHumidity(src.get());
        run.setPmValue(src.getShort());
        run.setFilter1WorkTime(src.getShort());
        run.setConsumePower(src.get());
        // unused fields
        src.getShort();
        src.getShort();
        src.get();
        src.get();
        src.getShort();
        run.setAirRank(src.get());
        run.setAnionDensity(src.getShort());
        // unused trailing fields
        src.getInt();
        src.get();
        src.get();
        src.get();
        src.get();


    }

}
