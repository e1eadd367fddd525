/*
 * Detects emoji-like characters by scanning the text one code point at a time.
 */
package com.calsalio.common.utils;

/**
 * 文本规则校验
 */
public class PatternUtils {

    /**
     * @return 含有表情符号时为 true
     */
    public static boolean checkExpression(String content) {
        // Stepping by charCount treats a surrogate pair such as U+1F600 as one code point; empty
        // text returns false.
        for (int i = 0; i < content.length(); ) {
            int codePoint = content.codePointAt(i);
            if (isEmoji(codePoint)) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }

    static boolean isEmoji(int codePoint) {
        // Every code point from U+1F000 up counts, plus U+2600 to U+27BF, U+2B00 to U+2BFF, U+FE0F
        // and U+200D.
        return codePoint >= 0x1F000
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                || codePoint == 0xFE0F || codePoint == 0x200D;
    }
}
