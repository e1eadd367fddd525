/*
 * Receives the result code and payload of a bind HTTP request.
 */
package com.calsalio.common.bind.logic;

/**
 * Http网络请求结果的监听
 */
public interface IHttpReqListener {
    void bindSuccess(int code,Object msg);

    void bindFailure(int code,Object msg);
}
