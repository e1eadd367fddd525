/*
 * Receives scan progress as integer event codes and the discovered items as varargs.
 */
package com.calsalio.common.bind.logic.wifi;

public interface OnScanListener<T> {
    public void onDiscover(T... t);

    public void onScanProgress(int event);
}
