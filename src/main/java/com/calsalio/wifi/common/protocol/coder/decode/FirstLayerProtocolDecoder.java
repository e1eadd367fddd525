/*
 * Walks the frame protocol's fields in wire order over a raw frame. It checks the start value,
 * takes the body length from the length field, slices the body and verifies the CRC, and returns
 * property-to-value entries. All checks fail with IllegalArgumentException.
 */
package com.calsalio.wifi.common.protocol.coder.decode;

import com.calsalio.wifi.common.protocol.coder.model.FieldModel;
import com.calsalio.wifi.common.protocol.coder.parse.ProtocolFileLoadManager;
import com.calsalio.wifi.common.utils.ByteUtils;

import java.util.Arrays;
import java.util.HashMap;

/**
 * 按第一层协议拆开数据帧
 */
public class FirstLayerProtocolDecoder {

    private ProtocolFileLoadManager protocolXmlManager;

    public void setProtocolXmlManager(ProtocolFileLoadManager protocolXmlManager) {
        this.protocolXmlManager = protocolXmlManager;
    }

    /**
     * @return HashMap: 每个字段一项 (property -&gt; 值), 数据体为 byte[]
     * @throws IllegalArgumentException 起始符, 帧长或校验不符
     */
    public Object decode(byte[] data) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        int offset = 0;
        int crcFrom = 0;
        int bodyLength = 0;
        for (FieldModel field : protocolXmlManager.getFrameProtocol().getFields()) {
            // The body's width comes from a length field read earlier, so the frame protocol must
            // list the length field before the body; otherwise bodyLength is still 0.
            int length = FieldModel.TYPE_BODY.equals(field.getType()) ? bodyLength : field.getLength();
            if (offset + length > data.length) {
                throw new IllegalArgumentException("帧长不足: " + data.length);
            }
            Object value = field.decode(data, offset);
            if (FieldModel.TYPE_START.equals(field.getType())) {
                if ((Integer) value != field.getValue()) {
                    throw new IllegalArgumentException("起始符错误: " + value);
                }
                // The CRC starts right after the start field; for example, a 1-byte start at
                // offset 0 gives crcFrom 1.
                crcFrom = offset + length;
            } else if (FieldModel.TYPE_LENGTH.equals(field.getType())) {
                bodyLength = (Integer) value;
            } else if (FieldModel.TYPE_BODY.equals(field.getType())) {
                value = Arrays.copyOfRange(data, offset, offset + length);
            } else if (FieldModel.TYPE_CRC.equals(field.getType())
                    && (Integer) value != ByteUtils.crc16(data, crcFrom, offset - crcFrom)) {
                throw new IllegalArgumentException("校验错误");
            }
            map.put(field.getProperty(), value);
            offset += length;
        }
        // Bytes left over after the last field also fail, so the input must be exactly one frame.
        if (offset != data.length) {
            throw new IllegalArgumentException("帧长不符: " + data.length);
        }
        return map;
    }
}
