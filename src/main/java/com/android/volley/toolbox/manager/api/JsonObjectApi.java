/*
 * Sends JSON POST requests through the shared RequestManager queue. Each submit overload fills in
 * defaults and falls through to realSubmit: the stored mParam and mUri when none are given, null
 * headers, id -1, and caching on unless the isCache overload says otherwise. realSubmit wraps the
 * call in a JsonObjectRequest, attaches mTag and queues it. RequestManager.init must have run
 * first, or getRequestQueue throws IllegalStateException.
 */
package com.android.volley.toolbox.manager.api;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.manager.RequestManager;

import java.util.Map;

import org.json.JSONObject;

public class JsonObjectApi {

    protected JSONObject mParam;
    protected Object mTag;
    protected String mUri;

    public JsonObjectApi(JSONObject param, String uri) {
        this.mParam = param;
        this.mUri = uri;
    }

    public void submit(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // -1 stands for no id here; the chain ends in a POST with mParam as the body.
        this.submit(listener, errorListener, -1);
    }

    public void submit(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener,
                       int id) {
        this.submit(mParam, mUri, listener, errorListener, id);
    }

    public void submit(JSONObject param, String uri, Response.Listener<JSONObject> listener,
                       Response.ErrorListener errorListener, int id) {
        submit(null, param, uri, listener, errorListener, id);
    }

    public void submit(Map<String, String> headers, Response.Listener<JSONObject> listener,
                       Response.ErrorListener errorListener, int id) {
        realSubmit(Request.Method.POST, headers, mParam, mUri, listener, errorListener, true, id);
    }

    public void submit(Map<String, String> headers, JSONObject param, String uri,
                       Response.Listener<JSONObject> listener, Response.ErrorListener errorListener,
                       int id) {
        realSubmit(Request.Method.POST, headers, param, uri, listener, errorListener, true, id);
    }

    public void submit(Map<String, String> headers, JSONObject param, String uri,
                       Response.Listener<JSONObject> listener, Response.ErrorListener errorListener,
                       Boolean isCache, int id) {
        realSubmit(Request.Method.POST, headers, param, uri, listener, errorListener, isCache, id);
    }

    public void realSubmit(int method, Map<String, String> headers, JSONObject param, String uri,
                           Response.Listener<JSONObject> listener, Response.ErrorListener errorListener,
                           Boolean isCache, int id) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(method, uri, param, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // A null map keeps the base request's headers; a given map replaces them entirely,
                // so it must hold every header the server needs.
                return headers != null ? headers : super.getHeaders();
            }
        };
        // isCache is unboxed here, so a null value from the caller throws NullPointerException
        // before anything is queued.
        jsonObjectRequest.setShouldCache(isCache);

        jsonObjectRequest.setTag(mTag);
        RequestManager.getRequestQueue().add(jsonObjectRequest);
    }

}
