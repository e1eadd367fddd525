/*
 * Holds the protocols read from one folder: a frame protocol and a list of device body protocols,
 * both replaced as a whole by load. All accessors are synchronized on the manager, so a coder on
 * another thread never sees a reload half done. setParser must be called before load.
 */
package com.calsalio.wifi.common.protocol.coder.parse;

import com.calsalio.wifi.common.protocol.coder.model.ProtocolModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 读入一个文件夹中的协议文件 (*.xml): 一个第一层 (数据帧) 协议, 以及各设备的第二层 (数据体) 协议.
 * 编解码之前须先 load.
 */
public class ProtocolFileLoadManager {

    private AnalyzeProtocalXmlImpl parser;
    private ProtocolModel frameProtocol;
    private final List<ProtocolModel> deviceProtocols = new ArrayList<ProtocolModel>();

    public void setParser(AnalyzeProtocalXmlImpl parser) {
        this.parser = parser;
    }

    /**
     * 读入 path 文件夹中所有 .xml 文件, 替换此前读入的协议
     */
    public synchronized void load(String path) throws Exception {
        File[] files = new File(path).listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".xml");
            }
        });
        // listFiles returns null when the path is not a readable directory, and that case is
        // reported as a missing folder.
        if (files == null) {
            throw new FileNotFoundException("协议文件夹不存在: " + path);
        }
        // Sorting makes the load order stable. With several layer-1 files, the last name wins;
        // among device protocols, earlier names are matched first.
        Arrays.sort(files);
        frameProtocol = null;
        deviceProtocols.clear();
        for (File file : files) {
            ProtocolModel protocol = parser.parse(file);
            // Any layer other than 1 is stored as a device protocol, including a missing layer
            // attribute, which parses to 0.
            if (protocol.getLayer() == 1) {
                frameProtocol = protocol;
            } else {
                deviceProtocols.add(protocol);
            }
        }
        if (frameProtocol == null) {
            throw new FileNotFoundException("文件夹中没有第一层协议: " + path);
        }
    }

    public synchronized ProtocolModel getFrameProtocol() {
        if (frameProtocol == null) {
            throw new IllegalStateException("协议文件尚未读入");
        }
        return frameProtocol;
    }

    /**
     * 按 header 中的 deviceType, deviceSubType, command 找第二层协议; command 为空或 0 时取该设备的第一个协议
     *
     * @throws IllegalArgumentException 没有该设备或命令字的协议
     */
    public synchronized ProtocolModel getDeviceProtocol(Map<?, ?> header) {
        int deviceType = toInt(header.get("deviceType"));
        int deviceSubType = toInt(header.get("deviceSubType"));
        int command = toInt(header.get("command"));
        // The first match in list order wins. With command 0, the first protocol for this type and
        // subtype that lists at least one command is returned.
        for (ProtocolModel protocol : deviceProtocols) {
            if (protocol.getDeviceType() == deviceType && protocol.getDeviceSubType() == deviceSubType) {
                for (int item : protocol.getCommands()) {
                    if (command == 0 || item == command) {
                        return protocol;
                    }
                }
            }
        }
        throw new IllegalArgumentException("没有协议: deviceType=" + deviceType + " deviceSubType=" + deviceSubType
                + " command=0x" + Integer.toHexString(command));
    }

    private static int toInt(Object value) {
        // Accepts any Number, including Gson's Double; a non-numeric value throws
        // ClassCastException.
        return value == null ? 0 : ((Number) value).intValue();
    }
}
