/*
 * Adds a BaseProxy that is created before the base onCreate. It is initialised in onResume and
 * released in onPause, so it is active only while the page is in the foreground.
 */
package com.calsalio.common.base;

import android.os.Bundle;

/**
 * 带 BaseProxy 的页面基类：页面在前台时接收全局的提示、下线和跳转事件
 */
public class BaseActivityWithProxy extends BaseActivity {
    protected BaseProxy mProxy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mProxy = new BaseProxy(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mProxy.init();
    }

    @Override
    protected void onPause() {
        mProxy.disInit();
        super.onPause();
    }
}
