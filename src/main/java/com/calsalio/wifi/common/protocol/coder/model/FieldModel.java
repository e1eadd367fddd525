package com.calsalio.wifi.common.protocol.coder.model;

import com.calsalio.wifi.common.protocol.coder.utils.StringUtil;
import com.calsalio.wifi.common.utils.ByteUtils;

import java.util.Arrays;

/**
 * 协议文件中的一个字段 (&lt;field property length type value/&gt;), 多字节数值为大端
 */
public class FieldModel {

    public static final String TYPE_NUMBER = "number";//无符号数, 解为 Integer (默认)
    public static final String TYPE_HEX = "hex";//解为十六进制字符串, 如 mac
    public static final String TYPE_START = "start";//起始符, 须等于 value
    public static final String TYPE_LENGTH = "length";//数据体长度
    public static final String TYPE_BODY = "body";//数据体, 长度由 length 字段给出
    public static final String TYPE_CRC = "crc";//CRC-16/X-25 校验, 从起始符之后到校验之前

    private String property;
    private int length;
    private String type = TYPE_NUMBER;
    /**
     * A long, so a 4-byte unsigned value fits.
     */
    private long value;//起始符的值, 或编码时缺省的值

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    /**
     * data 中 offset 起本字段的值: hex 为字符串, 其余为 Integer
     */
    public Object decode(byte[] data, int offset) {
        if (TYPE_HEX.equals(type)) {
            // Two hex characters per byte. Example: a 6-byte mac gives 12 characters.
            return StringUtil.byteArrayToHexString(Arrays.copyOfRange(data, offset, offset + length));
        }
        // The int cast keeps the low 32 bits, so a 4-byte value from 0x80000000 up comes back
        // negative.
        return (int) ByteUtils.getLong(data, offset, length);
    }

    /**
     * 值 (Number, 或 hex 字段的十六进制字符串) 的 length 字节; 为 null 时用 value
     */
    public byte[] encode(Object data) {
        if (TYPE_HEX.equals(type) && data != null) {
            byte[] bytes = StringUtil.hexStringToByteArray((String) data);
            // The hex string must decode to exactly length bytes, so a bad value never shifts the
            // fields after it.
            if (bytes.length != length) {
                throw new IllegalArgumentException(property + " 须为 " + length + " 字节: " + data);
            }
            return bytes;
        }
        // A non-hex field given a String throws ClassCastException.
        return ByteUtils.toBytes(data == null ? value : ((Number) data).longValue(), length);
    }
}
