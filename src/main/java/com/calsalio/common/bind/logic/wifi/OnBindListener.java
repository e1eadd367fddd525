/*
 * Receives bind progress as integer event codes and the finished results as varargs.
 */
package com.calsalio.common.bind.logic.wifi;

public interface OnBindListener<T> {
    public void onFinish(T... t);

    public void onBindProgress(int event);
}
