package com.calsalio.common.bind.logic;

/**
 * 绑定流程的UI回调
 * @param <T>
 * @param <E>
 */
public interface OnBindCallBack<T, E> {
    /**
     * 显示提示信息
     * @param desc
     */
    void bindTips(T desc);
    /**
     * Each method is called on the main thread through BaseBiz's handler.
     */
    void updateScanView();
    void scanFinish();
    void scanProgress(int count);
    void bindProgress(int count);
    void bindSuccess(E entity);
    void bindFailed();
}
