/*
 * Sends form-style string requests through the shared RequestManager queue, using a chain of
 * submit overloads that each add one default before reaching realSubmit. The shortest call becomes
 * POST with no custom headers, caching off, no explicit tag and id -1. realSubmit then builds a
 * StringRequest whose headers and form params come from the arguments, settles the tag and retry
 * policy from the fields, and queues it. Timeout and retry values must be set before submitting,
 * since realSubmit reads them only at that moment.
 */
package com.android.volley.toolbox.manager.api;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.manager.RequestManager;

import java.util.Map;

public class StringApi {

    protected Map<String, String> mParam;
    protected Object mTag;
    protected String mUri;
    protected RetryPolicy mRetryPolicy = null; //重连机制
    protected int mTimeOut = -1; //超时时间,-1表示未设置

    public StringApi(Map<String, String> param, String uri) {
        this.mParam = param;
        this.mUri = uri;
    }

    public StringApi(Map<String, String> param, String uri, int timeOut) {
        this.mParam = param;
        this.mUri = uri;
        this.mTimeOut = timeOut;
    }

    public StringApi(Map<String, String> param, String uri, RetryPolicy retryPolicy) {
        this.mParam = param;
        this.mUri = uri;
        this.mRetryPolicy = retryPolicy;
    }

    public StringApi setTag(Object tag) {
        this.mTag = tag;
        return this;
    }

    /**
     * 超时的设置,默认超时之后会自动开始最大重连次数1
     *
     * @param timeOut 设置多少ms之后超时
     */
    public StringApi setTimeOut(int timeOut) {
        mTimeOut = timeOut;
        return this;
    }

    /**
     * 设置重连机制,设置后优先于超时设置
     */
    public StringApi setRetryPolicy(RetryPolicy retryPolicy) {
        this.mRetryPolicy = retryPolicy;
        return this;
    }

    /**
     * form Request
     */
    public void submit(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this.submit(listener, errorListener, -1);
    }

    public void submit(Response.Listener<String> listener, Response.ErrorListener errorListener, int id) {
        this.submit(null, listener, errorListener, id);
    }

    public void submit(Map<String, String> headers, Response.Listener<String> listener,
                       Response.ErrorListener errorListener, int id) {
        this.submit(Request.Method.POST, headers, listener, errorListener, id);
    }

    public void submit(int method, Map<String, String> headers, Response.Listener<String> listener,
                       Response.ErrorListener errorListener, int id) {
        // Caching is off by default here, unlike JsonObjectApi, where the shorter overloads turn
        // it on.
        this.submit(method, headers, listener, errorListener, false, id);
    }

    public void submit(int method, Map<String, String> headers, Response.Listener<String> listener,
                       Response.ErrorListener errorListener, Boolean isCache, int id) {
        submit(method, headers, listener, errorListener, isCache, null, id);
    }

    public void submit(int method, Map<String, String> headers, Response.Listener<String> listener,
                       Response.ErrorListener errorListener, Boolean isCache, Object tag, int id) {
        realSubmit(method, headers, mParam, mUri, listener, errorListener, isCache, tag, id);
    }

    public void realSubmit(int method, Map<String, String> headers, Map<String, String> param, String uri,
                           Response.Listener<String> listener, Response.ErrorListener errorListener,
                           Boolean isCache, Object tag, int id) {
        StringRequest stringRequest = new StringRequest(method, uri, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Given headers replace the base set instead of merging with it.
                return headers != null ? headers : super.getHeaders();
            }

            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes this map as the body for methods that carry one, such as
                // POST; a null map sends no body, and for GET nothing from it reaches the url.
                return param;
            }
        };
        // isCache is unboxed here, so a null from the caller throws NullPointerException.
        stringRequest.setShouldCache(isCache);
        // A passed tag is remembered in mTag; without one, the tag set with setTag is kept, and a
        // new Object is made only when none was set.
        if (tag != null) {
            mTag = tag;
        } else if (mTag == null) {
            //没有传入标记的也要做标记
            mTag = new Object();
        }

        //设置标记，以便以后可单独取消
        stringRequest.setTag(mTag);

        //设置重连机制
        if (mRetryPolicy != null) {
            // A given policy wins over mTimeOut.
            stringRequest.setRetryPolicy(mRetryPolicy);
        } else if (mTimeOut != -1) {
            // Example: setTimeOut(3000) gives a 3000 ms first attempt and one retry with the
            // timeout raised to 6000 ms by the 1f backoff multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    mTimeOut, 1, 1f));
        } else {
            // With neither value set, Volley's standard timeout and retry count apply.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy());
        }
        RequestManager.getRequestQueue().add(stringRequest);
    }

    /**
     * 取消请求
     */
    public static void cancelRequest(Object tag) {
        // Cancels every request in the shared queue whose tag is this same object, including those
        // queued by the other api classes.
        RequestManager.getRequestQueue().cancelAll(tag);
    }

    /**
     * 取消所有的请求
     */
    public static void cancelAllReq() {
        // The filter accepts every request, so the whole shared queue is cancelled.
        RequestManager.getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }
}
