/*
 * Submits multipart form requests, built as MultipartRequest from MultipartRequestParams, to the
 * shared RequestManager queue, and cancels them by tag. The constructors and chained setters store
 * the body, url, tag, timeout and retry policy. Each submit overload passes these to realSubmit,
 * which tags the request, picks a retry policy and queues it. The static cancel methods act on the
 * whole shared queue, so they also reach requests queued by the other api classes.
 */
package com.android.volley.toolbox.manager.api;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.manager.MultipartRequest;
import com.android.volley.toolbox.manager.MultipartRequestParams;
import com.android.volley.toolbox.manager.RequestManager;

public class MutiBaseApi {

    protected MultipartRequestParams mParam; //POST的参数
    protected Object mTag; //请求标签，用于标识，以便后期设置取消操作
    protected String mUri; //请求的url地址
    protected RetryPolicy mRetryPolicy = null; //重连机制
    protected int mTimeOut = -1; //超时时间,-1表示未设置

    public MutiBaseApi(MultipartRequestParams params, String uri) {
        this.mParam = params;
        this.mUri = uri;
    }

    public MutiBaseApi(MultipartRequestParams param, String uri, int timeOut) {
        this.mParam = param;
        this.mUri = uri;
        mTimeOut = timeOut;
    }

    public MutiBaseApi(MultipartRequestParams param, String uri, RetryPolicy retryPolicy) {
        this.mParam = param;
        this.mUri = uri;
        mRetryPolicy = retryPolicy;
    }

    public MutiBaseApi setTag(Object tag) {
        this.mTag = tag;
        return this;
    }

    /**
     * 超时的设置,默认超时之后会自动开始最大重连次数1
     *
     * @param timeOut 设置多少ms之后超时
     */
    public MutiBaseApi setTimeOut(int timeOut) {
        mTimeOut = timeOut;
        return this;
    }

    /**
     * 设置重连机制,设置后优先于超时设置
     */
    public MutiBaseApi setRetryPolicy(RetryPolicy retryPolicy) {
        mRetryPolicy = retryPolicy;
        return this;
    }

    /**
     * form Request
     */
    @SuppressWarnings("rawtypes")
    public void submit(Response.Listener listener, Response.ErrorListener errorListener) {
        // Defaults to POST with id -1 and the tag set through setTag.
        this.submit(Request.Method.POST, listener, errorListener, -1);
    }

    /**
     * 带标记的可添加进入消息队列的请求
     *
     * @param method        请求方式
     * @param listener      请求成功的回调
     * @param errorListener 请求错误的回调
     * @param id            请求id
     */
    @SuppressWarnings("rawtypes")
    public void submit(int method, Response.Listener listener, Response.ErrorListener errorListener, int id) {
        this.realSubmit(method, mParam, mUri, listener, errorListener, mTag, id);
    }

    /**
     * 带tag的可添加进请求队列的提交,注意如果在外部没有进行标记的设置，在后期根据标记取消请求的时候是无法取消的
     */
    @SuppressWarnings("rawtypes")
    public void submit(int method, Response.Listener listener, Response.ErrorListener errorListener, Object tag, int id) {
        realSubmit(method, mParam, mUri, listener, errorListener, tag, id);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void realSubmit(int method, MultipartRequestParams param, String uri, Response.Listener listener, Response.ErrorListener errorListener, Object tag, int id) {
        MultipartRequest multipartRequest = new MultipartRequest(method, param, uri, listener, errorListener);
        //如果传进来的标记不为null,采用最新标记
        if (tag != null) {
            // Every call rewrites mTag: a passed tag replaces it and a null one is swapped for a
            // fresh Object, so a request is never queued untagged. A tag set with setTag survives
            // only on the submit path that passes mTag in.
            mTag = tag;
        } else {
            //没有传入标记的也要做标记
            mTag = new Object();
        }
        //设置标记，以便以后可单独取消
        multipartRequest.setTag(mTag);
        //设置重连机制
        if (mRetryPolicy != null) {
            // An explicit policy wins whatever mTimeOut holds; with neither set, the request keeps
            // its own default policy.
            multipartRequest.setRetryPolicy(mRetryPolicy);
        } else if (mTimeOut != -1) {
            // Example: setTimeOut(5000) gives a 5000 ms first attempt and one retry at 10000 ms,
            // since the 1f backoff multiplier adds the current timeout once.
            multipartRequest.setRetryPolicy(new DefaultRetryPolicy(
                    mTimeOut, 1, 1f));
        }
        RequestManager.getRequestQueue().add(multipartRequest);
    }

    /**
     * 取消请求
     */
    public static void cancelRequest(Object tag) {
        // Cancels every request in the shared queue whose tag is this same object.
        RequestManager.getRequestQueue().cancelAll(tag);
    }

    /**
     * 取消所有的请求
     */
    public static void cancelAllReq() {
        // The filter accepts every request, so all requests in the shared queue are cancelled, not
        // only multipart ones.
        RequestManager.getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }
}
