/*
 * Subclasses supply a connection and receive its response body; execute runs them through a new
 * AsyncHTTPTask on each call.
 */
package com.calsalio.common.bind.logic.ap.tool;

import java.net.HttpURLConnection;

public abstract class HttpHandler {

    public abstract HttpURLConnection getHttpURLConnectionMethod();

    public abstract void onResponse(String response);

    public abstract void closeHTTPURLConnection();

    public void execute(){
        AsyncHTTPTask asyncHTTPTask= new AsyncHTTPTask(this);
        asyncHTTPTask.execute();
    }
}
