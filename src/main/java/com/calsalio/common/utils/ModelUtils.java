/*
 * Serializes any object to JSON text through the shared Gson instance.
 */
package com.calsalio.common.utils;

/**
 * 模型转换
 */
public class ModelUtils {

    public static String Model2Json(Object model) {
        return GsonUtil.getGsonInstance().toJson(model);
    }
}
