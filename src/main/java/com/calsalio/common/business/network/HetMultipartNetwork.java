/*
 * Multipart form variant of HetBaseNetwork. Its submit copies every entry of mParams into the form
 * parameters given at construction and sends them through MutiBaseApi instead of StringApi.
 */
package com.calsalio.common.business.network;

import com.android.volley.toolbox.manager.MultipartRequestParams;
import com.android.volley.toolbox.manager.api.MutiBaseApi;

import java.util.Map;

/**
 * 带文件的表单请求：公共参数加入表单后经 MutiBaseApi 提交
 */
public class HetMultipartNetwork extends HetBaseNetwork {
    private final MultipartRequestParams mMultipartParams;

    public HetMultipartNetwork(MultipartRequestParams params) {
        mMultipartParams = params;
    }

    @Override
    protected void submit() {
        // mParams must be set before commit, because a null map throws here. The entries are put
        // again on every submit, so a resend writes the same keys over again.
        for (Map.Entry<String, String> entry : mParams.entrySet()) {
            mMultipartParams.put(entry.getKey(), entry.getValue());
        }
        new MutiBaseApi(mMultipartParams, getUrl()).submit(mMethod, mListener, mErrorListener, mTag, mId);
    }
}
