/*
 * Picks the device's body protocol using the header's deviceType, deviceSubType and command. It
 * then requires the body to be exactly that protocol's total length, and returns the header's
 * number and hex fields merged with each body field decoded in order.
 */
package com.calsalio.wifi.common.protocol.coder.decode;

import com.calsalio.wifi.common.protocol.coder.model.FieldModel;
import com.calsalio.wifi.common.protocol.coder.model.ProtocolModel;
import com.calsalio.wifi.common.protocol.coder.parse.ProtocolFileLoadManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 按设备的第二层协议拆开数据体
 */
public class SecondLayerProtocolDecoder {

    private ProtocolFileLoadManager protocolXmlManager;

    public void setProtocolXmlManager(ProtocolFileLoadManager protocolXmlManager) {
        this.protocolXmlManager = protocolXmlManager;
    }

    /**
     * @param firstLayer FirstLayerProtocolDecoder 的结果
     * @return HashMap: 帧头的 number 与 hex 字段 (command, macAddress, deviceType ...) 和数据体的各字段
     * @throws IllegalArgumentException 没有该设备或命令字的协议, 或数据体长度与协议不符
     */
    public Object decode(Map firstLayer) {
        ProtocolModel frame = protocolXmlManager.getFrameProtocol();
        ProtocolModel protocol = protocolXmlManager.getDeviceProtocol(firstLayer);
        // The frame protocol must contain a body field; findField returns null otherwise, and this
        // line cannot read the body.
        byte[] body = (byte[]) firstLayer.get(frame.findField(FieldModel.TYPE_BODY).getProperty());
        if (body.length != protocol.getLength()) {
            throw new IllegalArgumentException("数据体长度 " + body.length + " 与协议的 " + protocol.getLength() + " 不符");
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        for (FieldModel field : frame.getFields()) {
            // Start, length, body and crc entries are left out, so the result carries only values
            // useful to callers.
            if (FieldModel.TYPE_NUMBER.equals(field.getType()) || FieldModel.TYPE_HEX.equals(field.getType())) {
                map.put(field.getProperty(), firstLayer.get(field.getProperty()));
            }
        }
        // Body fields are packed back to back: lengths 4, 1 and 2 give offsets 0, 4 and 5.
        int offset = 0;
        for (FieldModel field : protocol.getFields()) {
            map.put(field.getProperty(), field.decode(body, offset));
            offset += field.getLength();
        }
        return map;
    }
}
