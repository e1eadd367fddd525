/*
 * Byte helpers. They read the command and version at the fixed F2 offsets from PacketUtils,
 * convert big-endian unsigned values to and from bytes, and compute the CRC-16/X-25 used by both
 * frame paths.
 */
package com.calsalio.wifi.common.utils;

import com.calsalio.wifi.common.packet.PacketUtils;

/**
 * 字节工具: 帧头字段的读取, 大端数值与字节互转, 帧校验
 */
public class ByteUtils {

    /**
     * F2 数据帧的命令字
     */
    public static int getCommand(byte[] data) {
        return (int) getLong(data, PacketUtils.INDEX_COMMAND, 2);
    }

    /**
     * 5A (开放平台协议) 数据帧的命令字: 起始符, 协议版本, 2 字节帧长之后
     */
    public static int getCommandForOpen(byte[] data) {
        return (int) getLong(data, PacketUtils.INDEX_OPEN_COMMAND, 2);
    }

    public static byte getProtocolVersion(byte[] data) {
        return data[PacketUtils.INDEX_PROTOCOL_VERSION];
    }

    /**
     * 从 offset 起读 length 字节的大端无符号数
     */
    public static long getLong(byte[] data, int offset, int length) {
        long value = 0;
        for (int i = offset; i < offset + length; i++) {
            // Each step shifts in one byte: 0x01 0x02 gives 0x0102 = 258. A length over 8 pushes
            // out the high bytes.
            value = value << 8 | (data[i] & 0xFF);
        }
        return value;
    }

    /**
     * 数值的低 length 字节, 大端
     */
    public static byte[] toBytes(long value, int length) {
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            // Bits above length*8 are dropped, so toBytes(0x1234, 1) gives {0x34}.
            result[i] = (byte) (value >>> (length - i - 1) * 8);
        }
        return result;
    }

    /**
     * 帧校验 CRC-16/X-25 (多项式 0x1021 反序, 初值与结果异或 0xFFFF)
     */
    public static int crc16(byte[] data, int offset, int length) {
        int crc = 0xFFFF;
        for (int i = offset; i < offset + length; i++) {
            crc ^= data[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? crc >>> 1 ^ 0x8408 : crc >>> 1;
            }
        }
        // The final complement is part of X-25. Callers compare against this masked 16-bit value,
        // so it must stay non-negative.
        return ~crc & 0xFFFF;
    }
}
