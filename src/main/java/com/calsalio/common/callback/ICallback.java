package com.calsalio.common.callback;

/**
 * 网络请求回调
 *
 * @param <T> 成功时的数据类型
 */
public interface ICallback<T> {

    void onSuccess(T t, int id);

    /**
     * From BaseNetwork, code is -1 when no HTTP response arrived. The id echoes setId, or -1 by
     * default.
     */
    void onFailure(int code, String msg, int id);
}
