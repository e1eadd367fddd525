/*
 * Download callback that adds a start notice and 0–100 progress to ICallback's success and
 * failure.
 */
package com.calsalio.device.biz.manager;

import com.calsalio.common.callback.ICallback;

/**
 * 插件下载回调：开始、进度（0..100），成功时交回本地地址
 */
public interface IDownProgressCallback<T> extends ICallback<T> {

    void onStart();

    void onProgress(int progress);
}
