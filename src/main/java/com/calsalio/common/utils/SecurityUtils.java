/*
 * Delegates string hashing to MD5Utils, which returns 32 lowercase hex characters.
 */
package com.calsalio.common.utils;

/**
 * 加密工具
 */
public class SecurityUtils {

    public static String string2MD5(String content) {
        return MD5Utils.getMD5(content);
    }
}
