/*
 * Describes one parsed protocol file: either the frame layout (layer 1) or one device's body
 * layout (layer 2), which is chosen by type, subtype and command list. Field order is wire order,
 * and the coders derive offsets from it.
 */
package com.calsalio.wifi.common.protocol.coder.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个协议文件: 第一层 (数据帧) 或第二层 (一种设备的数据体), 字段按在数据中的顺序排列
 */
public class ProtocolModel {

    private int layer;//1 数据帧, 2 数据体
    private int deviceType;//第二层: 设备大类
    private int deviceSubType;//第二层: 设备小类
    /**
     * Empty by default. A layer-2 protocol without a command attribute then never matches
     * getDeviceProtocol, because its command loop has nothing to try.
     */
    private int[] commands = new int[0];//第二层: 适用的命令字, 第一个为下发的命令字
    private List<FieldModel> fields = new ArrayList<FieldModel>();

    public int getLayer() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getDeviceSubType() {
        return deviceSubType;
    }

    public void setDeviceSubType(int deviceSubType) {
        this.deviceSubType = deviceSubType;
    }

    public int[] getCommands() {
        return commands;
    }

    public void setCommands(int[] commands) {
        this.commands = commands;
    }

    public List<FieldModel> getFields() {
        return fields;
    }

    /**
     * 第一个该类型的字段, 没有时为 null
     */
    public FieldModel findField(String type) {
        for (FieldModel field : fields) {
            // The comparison calls equals on the field's type, which is "number" unless the file
            // sets another.
            if (field.getType().equals(type)) {
                return field;
            }
        }
        return null;
    }

    /**
     * 各字段长度之和
     */
    public int getLength() {
        // Sums declared lengths. SecondLayerProtocolDecoder compares this total with the body
        // size, so every field in a layer-2 protocol must be fixed-width.
        int length = 0;
        for (FieldModel field : fields) {
            length += field.getLength();
        }
        return length;
    }
}
