package com.calsalio.common.business.network;

import com.calsalio.common.callback.ICallback;

/**
 * 返回数据的错误码解析
 */
public interface IJsonCodeParse {

    /**
     * @return 是否是 token 错误（请求需要在刷新 token 后重发）
     */
    boolean parse(ICallback<String> callback, String response, int id);
}
