/*
 * Fluent wrapper: each setter forwards to the wrapped request and returns the builder, and commit
 * sends the request.
 */
package com.calsalio.common.business.network;

import com.calsalio.common.callback.ICallback;

import java.util.TreeMap;

/**
 * 网络请求的构建器
 */
public class HetNetworkBuilder {
    protected BaseNetwork baseNetwork;

    public HetNetworkBuilder(BaseNetwork baseNetwork) {
        this.baseNetwork = baseNetwork;
    }

    public HetNetworkBuilder setCallBack(ICallback<String> callBack) {
        baseNetwork.setCallBack(callBack);
        return this;
    }

    public HetNetworkBuilder setParams(TreeMap<String, String> params) {
        baseNetwork.setParams(params);
        return this;
    }

    public HetNetworkBuilder setUrl(String url) {
        baseNetwork.setUrl(url);
        return this;
    }

    public HetNetworkBuilder setId(int id) {
        baseNetwork.setId(id);
        return this;
    }

    public HetNetworkBuilder setMethod(int method) {
        baseNetwork.setMethod(method);
        return this;
    }

    /**
     * Works only when the wrapped request implements IHetBaseNetwork. Any other BaseNetwork makes
     * the cast throw ClassCastException.
     */
    public HetNetworkBuilder setSign() {
        ((IHetBaseNetwork) baseNetwork).setSign();
        return this;
    }

    public HetNetworkBuilder setHttps() {
        baseNetwork.setHttps();
        return this;
    }

    /**
     * Returns nothing, so commit ends the chain. Calling it again resends the same request object.
     */
    public void commit() {
        baseNetwork.commit();
    }
}
