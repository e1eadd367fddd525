/*
 * Builds a body by looking up the device protocol from the map's deviceType, deviceSubType and
 * command. It then joins each field's fixed-width bytes in protocol order.
 */
package com.calsalio.wifi.common.protocol.coder.encode;

import com.calsalio.wifi.common.protocol.coder.model.FieldModel;
import com.calsalio.wifi.common.protocol.coder.parse.ProtocolFileLoadManager;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

/**
 * 按设备的第二层协议组成数据体
 */
public class SecondLayerProtocolEncoder {

    private ProtocolFileLoadManager protocolXmlManager;

    public void setProtocolXmlManager(ProtocolFileLoadManager protocolXmlManager) {
        this.protocolXmlManager = protocolXmlManager;
    }

    /**
     * @param map deviceType, deviceSubType, command 选出协议, 其余为数据体的字段; 缺少的字段编为 0
     * @return 数据体
     * @throws IllegalArgumentException 没有该设备或命令字的协议
     */
    public byte[] encode(HashMap map) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (FieldModel field : protocolXmlManager.getDeviceProtocol(map).getFields()) {
            // A property missing from the map passes null, so FieldModel.encode writes the field's
            // configured value, which is 0 when the file gives none.
            byte[] bytes = field.encode(map.get(field.getProperty()));
            body.write(bytes, 0, bytes.length);
        }
        return body.toByteArray();
    }
}
