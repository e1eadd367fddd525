/*
 * Stand-in for xUtils 2.x's RequestCallBack (xUtils is not served as a jar): what a request reports,
 * always on the main thread.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * xUtils's RequestCallBack also has onStart and onCancelled; this stub has neither.
 */
public abstract class RequestCallBack<T> {

    /**
     * @param total -1 when the server gives no length
     */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
