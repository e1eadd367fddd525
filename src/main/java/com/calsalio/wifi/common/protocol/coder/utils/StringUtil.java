/*
 * Converts between hex strings and byte arrays, two characters per byte; the mac fields use it.
 */
package com.calsalio.wifi.common.protocol.coder.utils;

/**
 * 十六进制字符串与字节数组互转
 */
public class StringUtil {

    /**
     * "f241" -> {0xF2, 0x41}; 大小写均可
     */
    public static byte[] hexStringToByteArray(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            throw new IllegalArgumentException("十六进制字符串长度须为偶数: " + hex);
        }
        byte[] result = new byte[hex.length() / 2];
        for (int i = 0; i < result.length; i++) {
            // Non-hex characters throw NumberFormatException. The cast keeps the low 8 bits, so
            // "f2" becomes -14.
            result[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return result;
    }

    /**
     * {0xF2, 0x41} -> "f241"
     */
    public static String byteArrayToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }
}
