/*
 * Three switches for a request's common parameters. TokenApi uses setNoAccessToken, and
 * HetNetworkBuilder uses setSign.
 */
package com.calsalio.common.business.network;

/**
 * 公共参数的开关
 */
public interface IHetBaseNetwork {

    void setSign();

    void setNoTimestamp();

    void setNoAccessToken();
}
