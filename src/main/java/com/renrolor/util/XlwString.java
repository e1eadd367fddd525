/*
 * Splits delimited text into key, value and remainder, and converts between bytes and hex text,
 * little-endian ints and dotted IPv4 strings. Each split returns a StrRet whose left can be passed
 * back in to walk a list piece by piece. The byte writers fill a caller's array starting at an
 * offset and do no bounds checks of their own.
 */
package com.renrolor.util;

public class XlwString {

    /**
     * Every field starts empty, so the split helpers never hand back null parts.
     */
    public static class StrRet {
        String key = "";
        String value = "";
        String left = "";

        StrRet() {}
    }

    public static StrRet StrGetHeadAndCut(String content, String divid) {
        StrRet ret = new StrRet();
        int pos = content.indexOf(divid);
        if (pos < 0) {
            ret.left = "";
            ret.key = content;
        } else {
            ret.key = content.substring(0, pos);
            ret.left = content.substring(pos + 1);
        }
        return ret;
    }

    /**
     * Cuts the first pair off at divid, then splits that pair at equal: "a=1;b=2" with "=" and ";"
     * gives key "a", value "1", left "b=2". A pair without equal keeps the whole pair as key and
     * value "".
     */
    public static StrRet StrGetKeyValueAndCut(String content, String equal, String divid) {
        StrRet ret = new StrRet();
        int pos = content.indexOf(divid);
        if (pos < 0) {
            ret.left = "";
        } else {
            ret.left = content.substring(pos + 1);
            content = content.substring(0, pos);
        }

        pos = content.indexOf(equal);
        if (pos < 0) {
            ret.key = content;
            ret.value = "";
        } else {
            ret.value = content.substring(pos + 1);
            ret.key = content.substring(0, pos);
        }

        return ret;
    }

    public static String Bin2HexStr(byte[] data, int offset, int length) {
        String ret = "";
        for (int i = 0; i < length; ++i) {
            ret += String.format("%02x", data[i + offset] & 0xff);
        }
        return ret;
    }

    public static byte uniteBytes(byte src0, byte src1) {
        // Each byte must be an ASCII hex digit or Byte.decode throws; '3' and 'f' give 0x30 ^ 0x0f
        // = 0x3f.
        byte _b0 = Byte.decode("0x" + new String(new byte[]{src0}));
        _b0 = (byte) (_b0 << 4);
        byte _b1 = Byte.decode("0x" + new String(new byte[]{src1}));
        return (byte) (_b0 ^ _b1);
    }

    public static void HexString2Bytes(String src, byte[] dst, int offset) {
        int iLen = src.length();
        byte[] tmp = src.getBytes();
        // An odd trailing character is ignored, so "abc" writes one byte.
        for (int i = 0; i < iLen / 2; i++) {
            dst[offset + i] = uniteBytes(tmp[i * 2], tmp[i * 2 + 1]);
        }

    }

    public static void String2Bytes(String src, byte[] dst, int offset) {
        int iLen = src.length();
        byte[] tmp = src.getBytes();
        for (int i = 0; i < iLen; i++) {
            dst[offset + i] = tmp[i];
        }
    }

    public static void Int2Bytes(int src, byte[] dst, int offset) {
        // Little-endian: 0x12345678 is written as 78 56 34 12.
        dst[offset] = (byte) (src & 0xff);
        dst[offset + 1] = (byte) ((src >> 8) & 0xff);
        dst[offset + 2] = (byte) ((src >> 16) & 0xff);
        dst[offset + 3] = (byte) ((src >> 24) & 0xff);
    }

    public static String int2Ip(int intIp) {
        return (intIp & 0xFF) + "."
                + ((intIp >> 8) & 0xFF) + "."
                + ((intIp >> 16) & 0xFF) + "."
                + ((intIp >> 24) & 0xFF);
    }
}
