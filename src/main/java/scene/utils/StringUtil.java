/*
 * Null or empty check; a string of spaces counts as not empty.
 */
package scene.utils;

/**
 * 字符串判空
 */
public class StringUtil {

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
