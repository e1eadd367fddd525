/*
 * Tests of the device protocol codec, loaded from the protocol XML folder and run as plain JUnit
 * without Android. One case decodes a raw frame to JSON and encodes that JSON back to the same
 * bytes. Another encodes JSON plus device info into a frame and decodes it again. A third drives
 * the two layers by hand: the first splits the header from the body, and the second turns the body
 * into named fields and back. The shared ProtocolManager singleton is reloaded from the folder
 * before each test. A frame of a device type that has no protocol must raise
 * IllegalArgumentException.
 */
package pc.test.xmlprotocol;

import com.calsalio.wifi.common.model.DeviceModel;
import com.calsalio.wifi.common.model.PacketModel;
import com.calsalio.wifi.common.packet.PacketUtils;
import com.calsalio.wifi.common.protocol.ProtocolManager;
import com.calsalio.wifi.common.protocol.coder.decode.FirstLayerProtocolDecoder;
import com.calsalio.wifi.common.protocol.coder.decode.SecondLayerProtocolDecoder;
import com.calsalio.wifi.common.protocol.coder.encode.FirstLayerProtocolEncoder;
import com.calsalio.wifi.common.protocol.coder.encode.SecondLayerProtocolEncoder;
import com.calsalio.wifi.common.protocol.coder.parse.AnalyzeProtocalXmlImpl;
import com.calsalio.wifi.common.protocol.coder.parse.ProtocolFileLoadManager;
import com.calsalio.wifi.common.protocol.coder.utils.StringUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * The three pc/test/xmlprotocol programs' calls on their own samples, with the protocol files shipped in
 * src/main/assets/xml (the folder the README links under the programs' folder names).
 */
public class XmlProtocolTest {

    /**
     * A relative path resolved against the JVM's working directory, so the files are found only
     * when the tests run from the folder that holds src.
     */
    private static final String XML = "src/main/assets/xml";
    private static final String HASH_MAP_TEST_HEX = "f241000007accf235614bc0b030000166011182c010003010000000000000000000000010008bc68";
    private static final String ENCODE_TEST_JSON = "{\"presetStartupTimeH\":136,\"presetShutdownTimeM\":85,\"updateFlag\":8,\"timeCloseH\":18,\"color\":1,\"light\":1,\"timeCloseM\":153,\"sourceFlag\":1611733036,\"mist\":3,\"presetStartupTimeM\":119,\"presetShutdownTimeH\":102}";

    /**
     * The manager is a process-wide instance, so the protocols it loads are shared with any other
     * user of it in the same JVM.
     */
    private final ProtocolManager protocolManager = ProtocolManager.getInstance();

    @Before
    public void load() throws Exception {
        protocolManager.loadProtocolXmlPath(XML, null);
    }

    @Test
    public void decodeTestFrameDecodesToItsFieldsAndEncodesBack() {
        PacketModel packet = new PacketModel();
        packet.setData(StringUtil.hexStringToByteArray(decodeTest.hex));
        // PacketUtils.in parses the raw bytes into the packet's header fields; MAC and command
        // read back only after this call.
        PacketUtils.in(packet);
        assertEquals("accf235614bc", packet.getMacAddr());
        assertEquals(7, packet.getCommand());

        // decode puts header fields such as command, MAC and device type into one JSON object
        // together with the body's fields.
        String json = protocolManager.decode(packet);
        JsonObject fields = JsonParser.parseString(json).getAsJsonObject();
        assertEquals(7, fields.get("command").getAsInt());
        assertEquals("accf235614bc", fields.get("macAddress").getAsString());
        assertEquals(11, fields.get("deviceType").getAsInt());
        assertEquals(3, fields.get("deviceSubType").getAsInt());
        assertEquals(1611733036, fields.get("sourceFlag").getAsInt());
        assertEquals(3, fields.get("mist").getAsInt());
        assertEquals(18, fields.get("timeCloseH").getAsInt());
        assertEquals(153, fields.get("timeCloseM").getAsInt());
        assertEquals(136, fields.get("presetStartupTimeH").getAsInt());
        assertEquals(119, fields.get("presetStartupTimeM").getAsInt());
        assertEquals(102, fields.get("presetShutdownTimeH").getAsInt());
        assertEquals(85, fields.get("presetShutdownTimeM").getAsInt());
        assertEquals(8, fields.get("updateFlag").getAsInt());

        PacketModel back = new PacketModel();
        // Only the JSON is given. Encoding back to the identical frame shows that the JSON alone
        // carries every header and body value the encoder needs.
        back.setJson(json);
        assertEquals(decodeTest.hex, StringUtil.byteArrayToHexString(protocolManager.encode(back)));
    }

    @Test
    public void encodeTestJsonEncodesToAFrameThatDecodesToIt() {
        PacketModel packet = new PacketModel();
        DeviceModel dm = new DeviceModel();
        // The device info supplies MAC, type and subtype for the header; the JSON supplies the
        // body fields.
        packet.setDeviceInfo(dm);
        dm.setDeviceMac("accf233c2a60");
        dm.setDeviceType((byte) 11);
        dm.setDeviceSubType((byte) 3);
        packet.setJson(ENCODE_TEST_JSON);

        byte[] data = protocolManager.encode(packet);
        // command 0x8007 (the device's first, sent command), the fields in place, the rest 0
        assertEquals("f241008007accf233c2a600b030000166011182c010003010012998877665500000000000008e513",
                StringUtil.byteArrayToHexString(data));

        PacketModel decoded = new PacketModel();
        decoded.setData(data);
        JsonObject fields = JsonParser.parseString(protocolManager.decode(decoded)).getAsJsonObject();
        JsonObject given = JsonParser.parseString(ENCODE_TEST_JSON).getAsJsonObject();
        for (String key : given.keySet()) {
            // Compared as longs, so the numbers match whatever numeric type each side parses them
            // into; the key serves as the failure message.
            assertEquals(key, given.get(key).getAsLong(), fields.get(key).getAsLong());
        }
        assertEquals("accf233c2a60", fields.get("macAddress").getAsString());
        assertEquals(0x8007, fields.get("command").getAsInt());
    }

    @Test
    public void hashMapTestLayersDecodeAndEncode() throws Exception {
        FirstLayerProtocolDecoder decoder = new FirstLayerProtocolDecoder();
        ProtocolFileLoadManager manager = new ProtocolFileLoadManager();
        decoder.setProtocolXmlManager(manager);
        manager.setParser(new AnalyzeProtocalXmlImpl());
        // The parser is set before load reads the folder. This manager is separate from the
        // singleton's.
        manager.load(XML);

        // The first layer returns a raw Map with the command and the still-undecoded 22-byte body.
        Map map = (Map) decoder.decode(StringUtil.hexStringToByteArray(HASH_MAP_TEST_HEX));
        assertEquals(7, map.get("command"));
        assertEquals(22, ((byte[]) map.get("body")).length);

        SecondLayerProtocolDecoder secondDecoder = new SecondLayerProtocolDecoder();
        secondDecoder.setProtocolXmlManager(manager);
        HashMap config = (HashMap) secondDecoder.decode(map);
        // assertEquals compares objects here, so it passes only if the map holds Integer values; a
        // Long of the same value would not be equal.
        assertEquals(Integer.valueOf(1611733036), config.get("sourceFlag"));
        assertEquals(3, config.get("mist"));
        assertEquals(8, config.get("updateFlag"));

        FirstLayerProtocolEncoder firstEncoder = new FirstLayerProtocolEncoder();
        firstEncoder.setProtocolXmlManager(manager);
        SecondLayerProtocolEncoder encode = new SecondLayerProtocolEncoder();
        encode.setProtocolXmlManager(manager);
        // The second layer rebuilds the body from the fields, and the first layer wraps it with
        // the header taken from the same map, giving back the original frame.
        assertEquals(HASH_MAP_TEST_HEX, StringUtil.byteArrayToHexString(firstEncoder.encode(config, encode.encode(config))));

        config.put("command", 0x8007);
        config.put("macAddress", "accf233c2a60");
        config.put("deviceSubType", 3);
        config.put("deviceType", 11);
        config.put("dataVersion", 1);
        // With the header keys of a sent command added to the map, the second layer still emits
        // only the 22-byte body.
        assertEquals("6011182c010003010000000000000000000000010008", StringUtil.byteArrayToHexString(encode.encode(config)));
    }

    @Test
    public void frameOfAnUnknownDeviceIsRefused() {
        PacketModel frame = new PacketModel();
        DeviceModel device = new DeviceModel();
        device.setDeviceMac("accf235614bc");
        device.setDeviceType((byte) 12);
        device.setDeviceSubType((byte) 3);
        frame.setDeviceInfo(device);
        frame.setCommand((short) 7);
        frame.setBody(new byte[22]);
        PacketModel packet = new PacketModel();
        // PacketUtils.out serialises the header and the zeroed body into raw bytes, so decode sees
        // a frame like one read off the wire.
        packet.setData(PacketUtils.out(frame));
        try {
            // Any other exception escapes and fails the test; only IllegalArgumentException counts
            // as the refusal.
            protocolManager.decode(packet);
            fail("decoded a frame of device type 12");
        } catch (IllegalArgumentException expected) {
            // no protocol for it
        }
    }
}
