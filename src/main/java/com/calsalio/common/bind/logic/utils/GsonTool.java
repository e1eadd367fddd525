/*
 * Returns GsonUtil's shared instance instead of building a separate Gson, so binding code parses
 * with the same settings.
 */
package com.calsalio.common.bind.logic.utils;

import com.calsalio.common.utils.GsonUtil;
import com.google.gson.Gson;

/**
 * 绑定流程解析服务器数据用的 Gson (与 GsonUtil 共用一个实例)
 */
public class GsonTool {

    public static Gson getGson() {
        return GsonUtil.getGsonInstance();
    }
}
