/*
 * Adds the common parameters this backend expects to each request and ties the request to the
 * token-refresh queue. completeOtherParams always sets appId, and it also sets the current access
 * token and a server-adjusted timestamp unless setNoAccessToken or setNoTimestamp switched them
 * off. setSign makes it append an MD5 signature over all of them. Requests that carry an access
 * token are held in NetworkQueueManager from addRequest2Queue until a non-token response or a
 * transport error. A response that HetJsonCodeParse reports as a token error leaves the request
 * queued and marks it so it is not added again.
 */
package com.calsalio.common.business.network;

import com.android.volley.VolleyError;
import com.calsalio.common.AppContext;
import com.calsalio.common.business.manager.NetworkQueueManager;
import com.calsalio.common.business.manager.TokenManager;
import com.calsalio.common.constant.ComParamContant;
import com.calsalio.common.utils.MD5Utils;
import com.calsalio.common.utils.SystemInfoUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

public class HetBaseNetwork  extends BaseNetwork implements IHetBaseNetwork {

    protected boolean mSign;
    protected boolean mNoTimestamp;
    protected boolean mNoAccessToken;
    /**
     * Set once a response is a token error; from then on addRequest2Queue no longer adds this
     * request.
     */
    private boolean mTokenExpired = false;

    /**
     *  参数添加 appid签名和timestamp和accessToken
     */
    @Override
    public void setSign(){
        mSign = true;
    }

    @Override
    public void setNoTimestamp() {
        mNoTimestamp = true;
    }

    @Override
    public void setNoAccessToken() {
        mNoAccessToken = true;
    }

    /**
     * Signature input is "POST", then the URI, then "key=value&" for each parameter in key order,
     * then the app secret, and MD5 of all that is returned. For example {appId=1, timestamp=5}
     * gives "POST<uri>appId=1&timestamp=5&<secret>".
     */
    public String params2sign(){

        StringBuilder sb = new StringBuilder("POST");
        sb.append(Url2Uri());
        Iterator<String> it = mParams.keySet().iterator();
        while (it.hasNext()){
            String key = it.next();
            sb.append(key).append("=").append(mParams.get(key)).append("&");
        }
        sb.append(AppContext.getAppSecret());
        return MD5Utils.getMD5(sb.toString());
    }

    @Override
    protected void completeOtherParams(){
        if (mParams == null){
            // A TreeMap keeps keys sorted, which gives params2sign its key order when the map is
            // created here.
            mParams = new TreeMap<>();
        }
        // Caller-supplied appId, accessToken, timestamp and sign values are always replaced by the
        // computed ones.
        if (mParams.containsKey(ComParamContant.AppSecret.APP_ID)){
            mParams.remove(ComParamContant.AppSecret.APP_ID);
        }

        mParams.put(ComParamContant.AppSecret.APP_ID, AppContext.getAppId());

        if (!mNoAccessToken) {
            if (mParams.containsKey(ComParamContant.Token.ACCESS_TOKEN)) {
                mParams.remove(ComParamContant.Token.ACCESS_TOKEN);
            }

            mParams.put( ComParamContant.Token.ACCESS_TOKEN, TokenManager.getInstance().getAuthModel().getAccessToken());
        }

        if (!mNoTimestamp) {
            if (mParams.containsKey(ComParamContant.TIMESTAMP)){
                mParams.remove(ComParamContant.TIMESTAMP);
            }

            // Local time plus the offset stored by HetJsonCodeParse after a timestamp error; e.g.
            // with an offset of 500 and a clock reading of 1,000,000 the value sent is 1,000,500.
            mParams.put(ComParamContant.TIMESTAMP, String.valueOf(System.currentTimeMillis()+
                    TimeDiffDeal.getTimeDiff()));
        }

        if(mSign) {
            // The old sign is taken out before signing, so the new signature covers only the other
            // parameters. Signing comes last, so appId, token and timestamp are all included.
            if (mParams.containsKey(ComParamContant.AppSecret.SIGN)){
                mParams.remove(ComParamContant.AppSecret.SIGN);
            }

            mParams.put(ComParamContant.AppSecret.SIGN, params2sign());
        }
    }

    @Override
    protected void dealSuccess(String response, int id) {
        if (mIJsonCodeParse == null) {
            mIJsonCodeParse = new HetJsonCodeParse();
        }
        // parse calls the callback itself; its result only says whether the response was a token
        // error.
        boolean isTokenError = mIJsonCodeParse.parse(mCallBack, response, id);
        if(isTokenError){
            mTokenExpired = true;
        }
        // A token-error request is left in the queue so executeAllNetwork can run it again after
        // the refresh.
        if (!mNoAccessToken && !isTokenError) {
            NetworkQueueManager.getInstance().remove(this);
        }
    }

    @Override
    protected void dealError(VolleyError error, int id) {
        super.dealError(error, id);
        if (!mNoAccessToken) {
            // Transport failures take the request out of the queue, so it is not replayed after a
            // later token refresh.
            NetworkQueueManager.getInstance().remove(this);
        }
    }

    @Override
    protected void dealUserAgent() {
        // The User-Agent is added only when no header map exists yet; a map that is already set is
        // left without it.
        if (mHeader == null) {
            mHeader = new HashMap<>(4);
            mHeader.put("User-Agent", SystemInfoUtils
                    .getUserAgent(AppContext.getInstance().getAppContext(), AppContext.getAppId()));
        }
    }

    @Override
    public void addRequest2Queue() {
        // Only token-bearing requests that are not already marked expired are queued for replay.
        if (!mNoAccessToken && !mTokenExpired) {
            NetworkQueueManager.getInstance().add(this);
        }
    }



}
