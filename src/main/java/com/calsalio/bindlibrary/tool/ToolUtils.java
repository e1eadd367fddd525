/*
 * Input checks for text fields: one detects Chinese characters, and the other forwards to
 * Utils.isNum.
 */
package com.calsalio.bindlibrary.tool;

import com.calsalio.common.bind.logic.utils.Utils;

/**
 * 输入检查
 */
public class ToolUtils {

    /**
     * @return 含有中文字符 (汉字或中文标点) 时为 true
     */
    public static boolean isChineseChar(String str) {
        // Null and empty strings both return false.
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            Character.UnicodeBlock block = Character.UnicodeBlock.of(str.charAt(i));
            // Fullwidth forms are included, so fullwidth Latin letters or digits such as 'Ａ' also
            // return true. The test runs one char at a time, so ideographs outside the Basic
            // Multilingual Plane arrive as surrogate halves, and those blocks are not listed.
            if (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                    || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                    || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                    || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                    || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return 全部是数字 (至少一位) 时为 true, 同 Utils.isNum
     */
    public static boolean isNum(String str) {
        return Utils.isNum(str);
    }
}
