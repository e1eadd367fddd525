/*
 * Event carrying either download progress (current, total, done) or a failure (exception and
 * message). The constructor used decides which fields are set; the rest keep their defaults.
 */
package com.calsalio.common.event;

/**
 * 安装包下载进度事件
 */
public class ApkUpdateEvent {
    public int current;
    public int total;
    public boolean done;
    public Exception exception;
    public String msg;

    public ApkUpdateEvent(int current, int total, boolean done) {
        this.current = current;
        this.total = total;
        this.done = done;
    }

    public ApkUpdateEvent(Exception exception, String msg) {
        this.exception = exception;
        this.msg = msg;
    }
}
