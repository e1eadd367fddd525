/*
 * Asks the server for the latest app version: sign and type are sent as parameters to the upgrade
 * endpoint, and the result goes to the callback.
 */
package com.calsalio.version.api;

import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;

import java.util.TreeMap;

public class AppVersionApi {


    public static void getAppLastVersionInfo(ICallback<String> callback, String appSign, String appType, int id) {

        // TreeMap keeps keys sorted, so appSign comes before appType.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("appSign", appSign);
        params.put("appType", appType);

        new HetNetworkBuilder(new HetBaseNetwork())
                .setCallBack(callback)
                .setParams(params)
                .setUrl(AppVersionUrls.GET_APP_LAST_VERSION_INFO)
                .setId(id)
                .commit();
    }



}
