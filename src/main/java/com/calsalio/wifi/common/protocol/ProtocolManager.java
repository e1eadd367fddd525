/*
 * Converts frames to JSON and back using protocol files read from a folder. One shared
 * ProtocolFileLoadManager feeds both layers. On decode, the first-layer decoder splits the raw
 * frame and hands its map to the second-layer decoder for the body. On encode, the body is built
 * first and then wrapped by the first-layer encoder, which needs the body's length and bytes for
 * the length and CRC fields. loadProtocolXmlPath must run first; until then any coding call fails
 * in the manager's lookups.
 */
package com.calsalio.wifi.common.protocol;

import com.calsalio.wifi.common.model.DeviceModel;
import com.calsalio.wifi.common.model.PacketModel;
import com.calsalio.wifi.common.protocol.coder.decode.FirstLayerProtocolDecoder;
import com.calsalio.wifi.common.protocol.coder.decode.SecondLayerProtocolDecoder;
import com.calsalio.wifi.common.protocol.coder.encode.FirstLayerProtocolEncoder;
import com.calsalio.wifi.common.protocol.coder.encode.SecondLayerProtocolEncoder;
import com.calsalio.wifi.common.protocol.coder.parse.AnalyzeProtocalXmlImpl;
import com.calsalio.wifi.common.protocol.coder.parse.ProtocolFileLoadManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * 由协议文件驱动的编解码: 数据帧 &lt;-&gt; JSON. 先 loadProtocolXmlPath 读入协议文件.
 */
public class ProtocolManager {

    /**
     * A lazily created single instance, guarded by the synchronized getInstance.
     */
    private static ProtocolManager mInstance;

    private final Gson gson = new Gson();
    private final ProtocolFileLoadManager manager = new ProtocolFileLoadManager();
    private final FirstLayerProtocolDecoder firstDecoder = new FirstLayerProtocolDecoder();
    private final SecondLayerProtocolDecoder secondDecoder = new SecondLayerProtocolDecoder();
    private final FirstLayerProtocolEncoder firstEncoder = new FirstLayerProtocolEncoder();
    private final SecondLayerProtocolEncoder secondEncoder = new SecondLayerProtocolEncoder();

    /**
     * All four coders share this one manager, so a reload through loadProtocolXmlPath reaches
     * every coder at once.
     */
    private ProtocolManager() {
        firstDecoder.setProtocolXmlManager(manager);
        secondDecoder.setProtocolXmlManager(manager);
        firstEncoder.setProtocolXmlManager(manager);
        secondEncoder.setProtocolXmlManager(manager);
    }

    public static synchronized ProtocolManager getInstance() {
        if (mInstance == null) {
            mInstance = new ProtocolManager();
        }
        return mInstance;
    }

    /**
     * 读入 path 文件夹中的协议文件
     *
     * @param parser 协议文件的解析器, 为 null 时用 AnalyzeProtocalXmlImpl
     */
    public void loadProtocolXmlPath(String path, AnalyzeProtocalXmlImpl parser) throws Exception {
        // The parser must be set before load, because load calls it for each file.
        manager.setParser(parser == null ? new AnalyzeProtocalXmlImpl() : parser);
        manager.load(path);
    }

    /**
     * 数据帧 (packet.getData()) -&gt; JSON: 帧头字段和数据体的各字段
     *
     * @throws IllegalArgumentException 帧不完整, 或没有该设备的协议
     */
    public String decode(PacketModel packet) {
        Map firstLayer = (Map) firstDecoder.decode(packet.getData());
        // The second-layer map holds the header's number and hex fields plus each body field; Gson
        // writes the Integer values as JSON numbers and the mac as a string.
        String json = gson.toJson(secondDecoder.decode(firstLayer));
        packet.setJson(json);
        return json;
    }

    /**
     * JSON (packet.getJson()) -&gt; 数据帧. 设备的 mac, 大类, 小类取自 packet.getDeviceInfo(), 命令字取自 packet.getCommand(),
     * 未给出时取自 JSON; JSON 中也没有命令字时用该设备协议的第一个 (下发的) 命令字.
     */
    public byte[] encode(PacketModel packet) {
        // Gson reads untyped JSON numbers as Double. The protocol lookup and FieldModel.encode
        // accept any Number, so these values still encode.
        HashMap<String, Object> map = gson.fromJson(packet.getJson(), new TypeToken<HashMap<String, Object>>() {
        }.getType());
        DeviceModel device = packet.getDeviceInfo();
        if (device != null) {
            map.put("macAddress", device.getDeviceMac());
            // The mask undoes sign extension: a subtype byte of 0x83 would otherwise be -125 and
            // would not match a protocol's 131.
            map.put("deviceType", device.getDeviceType() & 0xFF);
            map.put("deviceSubType", device.getDeviceSubType() & 0xFF);
        }
        // A nonzero packet command overrides any command in the JSON. The JSON value is used only
        // when the packet's command is 0.
        if (packet.getCommand() != 0) {
            map.put("command", packet.getCommand() & 0xFFFF);
        } else if (!map.containsKey("command")) {
            // With no command key, getDeviceProtocol returns the first loaded protocol for this
            // type and subtype, and that protocol's first listed command is used.
            map.put("command", manager.getDeviceProtocol(map).getCommands()[0]);
        }
        byte[] body = secondEncoder.encode(map);
        // The same map serves as the frame header, so its keys must equal the frame protocol's
        // property names; any header field not found falls back to its default value.
        byte[] data = firstEncoder.encode(map, body);
        packet.setData(data);
        return data;
    }
}
