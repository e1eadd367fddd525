package com.calsalio.common.bind.logic;

/**
 * 网络请求回调
 */
public interface ICallback<T> {

    /**
     * Called when a request succeeds; requestCode tells which request it was.
     */
    void onSuccess(T object, int requestCode);

    /**
     * 网络请求失败
     * @param netCode 　网络错误码
     * @param errorMsg　错误描述
     * @param requestCode 请求标识
     */
    void onFailure(int netCode, String errorMsg, int requestCode);

}
