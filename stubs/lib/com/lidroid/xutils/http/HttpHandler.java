/*
 * Stand-in for xUtils 2.x's HttpHandler (xUtils is not served as a jar): one download running on
 * its own thread, reporting progress when it starts and after every block read; cancel() stops it
 * and nothing more is reported.
 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler<T> {
    private final String url;
    private final File target;
    private final RequestCallBack<T> callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    public HttpHandler(String url, File target, RequestCallBack<T> callback) {
        this.url = url;
        this.target = target;
        this.callback = callback;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }).start();
    }

    /**
     * Only sets the flag: unlike xUtils, no onCancelled callback is delivered, and the stream
     * stays open until the next block arrives.
     */
    public void cancel() {
        cancelled = true;
    }

    @SuppressWarnings("unchecked")
    private void download() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            int status = connection.getResponseCode();
            if (status >= 300) {
                throw new HttpException(status, connection.getResponseMessage());
            }
            final long total = connection.getContentLengthLong();
            long current = 0;
            // Unlike xUtils, onStart is never called, and onLoading follows each 8192-byte block
            // instead of being throttled to the callback's rate.
            postLoading(total, current);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    if (cancelled) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    current += n;
                    postLoading(total, current);
                }
            }
            final ResponseInfo<T> info = new ResponseInfo<>((T) target);
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(info);
                }
            });
        } catch (IOException e) {
            fail(new HttpException(e));
        } catch (final HttpException e) {
            fail(e);
        }
    }

    private void postLoading(final long total, final long current) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onLoading(total, current, false);
            }
        });
    }

    private void fail(final HttpException e) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(e, e.getMessage());
            }
        });
    }

    private void post(final Runnable runnable) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    runnable.run();
                }
            }
        });
    }
}
