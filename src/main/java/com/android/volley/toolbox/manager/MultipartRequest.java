/*
 * Volley request that sends a multipart body built by MultipartRequestParams and passes the
 * decoded response text to a listener. The content type and the body both come from the same
 * params object, so the boundary named in the header matches the one in the body.
 */
package com.android.volley.toolbox.manager;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * 以 multipart/form-data 提交的请求，返回字符串
 */
public class MultipartRequest extends Request<String> {
    private final MultipartRequestParams mParams;
    private final Response.Listener<String> mListener;

    public MultipartRequest(int method, MultipartRequestParams params, String url,
                            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mParams = params;
        mListener = listener;
    }

    @Override
    public String getBodyContentType() {
        return mParams.getContentType();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        try {
            return mParams.getBody();
        } catch (IOException e) {
            // getBody may only throw AuthFailureError, so a failure while reading a file is
            // rethrown as one and keeps its message.
            throw new AuthFailureError(e.getMessage());
        }
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Decodes with the charset from the Content-Type header, or UTF-8 when the header
            // gives none; an unknown charset name falls through to the platform default below.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }
}
