/*
 * Builds a frame by writing each frame-protocol field in order into a growing buffer. The start
 * field takes its protocol value, length takes the body size, body takes the given bytes, and the
 * CRC covers what was written after the start field. Every other field comes from the header map,
 * or its default value when the map has none.
 */
package com.calsalio.wifi.common.protocol.coder.encode;

import com.calsalio.wifi.common.protocol.coder.model.FieldModel;
import com.calsalio.wifi.common.protocol.coder.parse.ProtocolFileLoadManager;
import com.calsalio.wifi.common.utils.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.util.Map;

/**
 * 按第一层协议把帧头和数据体组成数据帧
 */
public class FirstLayerProtocolEncoder {

    private ProtocolFileLoadManager protocolXmlManager;

    public void setProtocolXmlManager(ProtocolFileLoadManager protocolXmlManager) {
        this.protocolXmlManager = protocolXmlManager;
    }

    /**
     * @param header 帧头字段 (property -&gt; 值), 缺少的用协议文件中的 value
     * @param body   数据体
     */
    public byte[] encode(Map header, byte[] body) {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        int crcFrom = 0;
        for (FieldModel field : protocolXmlManager.getFrameProtocol().getFields()) {
            byte[] bytes;
            if (FieldModel.TYPE_START.equals(field.getType())) {
                bytes = field.encode(null);
                // crcFrom is the buffer size after the start bytes, so the CRC leaves out the
                // start field, as the decoder expects.
                crcFrom = frame.size() + bytes.length;
            } else if (FieldModel.TYPE_LENGTH.equals(field.getType())) {
                bytes = field.encode(body.length);
            } else if (FieldModel.TYPE_BODY.equals(field.getType())) {
                bytes = body;
            } else if (FieldModel.TYPE_CRC.equals(field.getType())) {
                // The CRC covers only bytes already written, so the frame protocol must place the
                // CRC after every field it protects.
                byte[] data = frame.toByteArray();
                bytes = field.encode(ByteUtils.crc16(data, crcFrom, data.length - crcFrom));
            } else {
                bytes = field.encode(header.get(field.getProperty()));
            }
            frame.write(bytes, 0, bytes.length);
        }
        return frame.toByteArray();
    }
}
