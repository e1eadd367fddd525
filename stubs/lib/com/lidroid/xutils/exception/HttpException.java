/*
 * Stand-in for xUtils 2.x's HttpException (xUtils is not served as a jar): a request that failed,
 * with the HTTP status when the server answered.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(Throwable cause) {
        super(cause.getMessage(), cause);
    }

    /**
     * xUtils keeps the status as an exception code; here it goes only into the message.
     */
    public HttpException(int status, String msg) {
        super(status + " " + msg);
    }
}
