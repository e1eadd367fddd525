package com.calsalio.common.base;

/**
 * 带 BaseProxy 的页面基类，页面自己的事件通过 mProxy.registerEventBus 订阅
 */
public class BaseActivityWithProxyAndEventBus extends BaseActivityWithProxy {
}
