/*
 * Base for one HTTP request sent through Volley's StringApi. Callers set parameters, headers, URL,
 * method and id. commit then runs the dealUserAgent, completeOtherParams and addRequest2Queue
 * hooks, followed by submit. The Volley listeners route the outcome to dealSuccess or dealError,
 * which pass it to the ICallback together with mId. Each instance has its own tag object, so
 * cancel stops only requests sent by this instance.
 */
package com.calsalio.common.business.network;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.manager.api.StringApi;
import com.calsalio.common.callback.ICallback;

import java.util.Map;
import java.util.TreeMap;

/**
 * 网络请求基类：参数、请求头、地址和请求方式，经 StringApi 提交，结果交给 dealSuccess/dealError
 */
public class BaseNetwork {
    protected TreeMap<String, String> mParams;
    protected Map<String, String> mHeader;
    protected IJsonCodeParse mIJsonCodeParse;
    protected ICallback<String> mCallBack;
    protected String mUrl;
    /**
     * Defaults to POST. For GET, submit moves the parameters into the query string.
     */
    protected int mMethod = Request.Method.POST;
    /**
     * Stays -1 until setId is called, and is echoed back in every callback.
     */
    protected int mId = -1;
    protected boolean mHttps;
    /**
     * A fresh object per instance, used as the Volley tag, so it equals no other request's tag.
     */
    protected final Object mTag = new Object();

    public void setCallBack(ICallback<String> callBack) {
        mCallBack = callBack;
    }

    public void setParams(TreeMap<String, String> params) {
        mParams = params;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setMethod(int method) {
        mMethod = method;
    }

    public void setId(int id) {
        mId = id;
    }

    public void setHttps() {
        mHttps = true;
    }

    public Object getTag() {
        return mTag;
    }

    /**
     * 地址没有协议头时补上：setHttps 后为 https://，否则为 http://
     */
    public String getUrl() {
        if (mUrl.startsWith("http")) {
            return mUrl;
        }
        return (mHttps ? "https://" : "http://") + mUrl;
    }

    /**
     * @return 地址的路径部分，用于签名
     */
    public String Url2Uri() {
        return Uri.parse(getUrl()).getPath();
    }

    protected void completeOtherParams() {
    }

    protected void dealUserAgent() {
    }

    public void addRequest2Queue() {
    }

    protected void dealSuccess(String response, int id) {
        if (mCallBack != null) {
            mCallBack.onSuccess(response, id);
        }
    }

    protected void dealError(VolleyError error, int id) {
        if (mCallBack != null) {
            // -1 when there was no HTTP response at all, for example a timeout or no connection.
            int code = error.networkResponse != null ? error.networkResponse.statusCode : -1;
            // Falls back to toString when the error carries no message.
            String msg = error.getMessage() != null ? error.getMessage() : error.toString();
            mCallBack.onFailure(code, msg, id);
        }
    }

    /**
     * 组装参数并提交
     */
    public void commit() {
        // The hooks run before submit so their changes to parameters and headers reach the
        // request. Calling commit again rebuilds and resends.
        dealUserAgent();
        completeOtherParams();
        addRequest2Queue();
        submit();
    }

    protected void submit() {
        String url = getUrl();
        Map<String, String> body = mParams;
        // For GET the parameters go into the query in key order and no body is sent. For example,
        // {b=2, a=1} on host/p gives host/p?a=1&b=2.
        if (mMethod == Request.Method.GET && mParams != null && !mParams.isEmpty()) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            url = builder.build().toString();
            body = null;
        }
        new StringApi(body, url).submit(mMethod, mHeader, mListener, mErrorListener, false, mTag, mId);
    }

    protected final Response.Listener<String> mListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // mId is read when the response arrives, so an id changed after commit is the one
            // reported.
            dealSuccess(response, mId);
        }
    };

    protected final Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            dealError(error, mId);
        }
    };

    /**
     * 取消正在进行的请求
     */
    public void cancel() {
        // Cancels by this instance's tag, leaving other requests in the Volley queue alone.
        StringApi.cancelRequest(mTag);
    }
}
