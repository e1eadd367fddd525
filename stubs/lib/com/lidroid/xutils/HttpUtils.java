/*
 * Stand-in for xUtils 2.x's HttpUtils (xUtils is not served as a jar): only download(), which
 * fetches the URL over HTTP on a background thread into the target file and reports progress,
 * success and failure on the main thread, as xUtils does.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class HttpUtils {

    public HttpHandler<File> download(String url, String target, RequestCallBack<File> callback) {
        HttpHandler<File> handler = new HttpHandler<>(url, new File(target), callback);
        handler.start();
        return handler;
    }
}
