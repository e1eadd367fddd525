package com.calsalio.bindlibrary.widget;

/**
 * Implemented by callers that reload their data when a refresh is requested.
 */
public interface OnRefreshListener {

    /**
     * Called when a refresh is requested.
     */
    void onRefresh();
}
