/*
 * Delivers a scan outcome: either a typed result object or the exception that ended the scan.
 */
package com.calsalio.bindlibrary.callback;

/**
 * 扫描结果的返回
 */
public interface IQrEventCallback {
	void scanSucess(int type,Object obj);

	void scanFailed(Exception e);

}
