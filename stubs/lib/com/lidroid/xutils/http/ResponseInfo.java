/*
 * Stand-in for xUtils 2.x's ResponseInfo (xUtils is not served as a jar): the result of a request,
 * for a download the file written.
 */
package com.lidroid.xutils.http;

/**
 * Only the result here; xUtils's ResponseInfo also has the status code and headers.
 */
public final class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
