/*
 * Static string checks and filters built on a few precompiled patterns.
 */
package com.calsalio.common.utils;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * Exactly eleven digits with a leading 1.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    /**
     * 只保留汉字、字母、数字、空格、下划线和横线
     */
    private static final Pattern SPECIAL = Pattern.compile("[^\\u4E00-\\u9FA5a-zA-Z0-9 _\\-]");

    public static boolean isNull(String str) {
        // Whitespace-only text and the word null in any case, such as " NULL ", also count as
        // empty.
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }

    public static boolean isEmail(String str) {
        return str != null && EMAIL.matcher(str).matches();
    }

    public static boolean isPhoneNum(String str) {
        return str != null && PHONE.matcher(str).matches();
    }

    /**
     * @return 不含表情符号时为 true
     */
    public static boolean checkFace(String str) {
        return !PatternUtils.checkExpression(str);
    }

    public static String stringFilter2(String str) {
        // Every character outside the kept set is removed; for example, "a#b 中" becomes "ab 中".
        return SPECIAL.matcher(str).replaceAll("");
    }

    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Uppercase, two digits per byte, so the bytes 0x0A and -1 give "0AFF".
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
