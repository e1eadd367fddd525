/*
 * Runs an HTTP exchange for an HttpHandler on a background thread and hands the result back on the
 * main thread. doInBackground asks the handler for its connection, reads the body only on HTTP
 * 200, and disconnects in finally. onPostExecute passes the string, empty on any other status or
 * an exception, to onResponse.
 */
package com.calsalio.common.bind.logic.ap.tool;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

public class AsyncHTTPTask extends AsyncTask<String,Void,String> {
    private HttpHandler httpHandler;

    public AsyncHTTPTask(HttpHandler httpHandler){
        this.httpHandler=httpHandler;
    }


    private static String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        while ((line = bufferedReader.readLine()) != null)
            result += line;
        inputStream.close();
        return result;

    }


    @Override
    protected String doInBackground(String... arg0) {
        String response="";
        try {
            HttpURLConnection httpURLConnection=httpHandler.getHttpURLConnectionMethod();
            // getResponseCode sends the request if it has not been sent yet.
            if(httpURLConnection.getResponseCode()==HttpURLConnection.HTTP_OK){
                InputStream inputStream=httpURLConnection.getInputStream();
                response=readStream(inputStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(httpHandler.getHttpURLConnectionMethod()!=null){
                httpHandler.getHttpURLConnectionMethod().disconnect();
            }
        }
        return response;

    }

    private String readStream(InputStream inputStream) {
        StringBuffer stringBuffer=new StringBuffer();
        BufferedReader bufferedReader=null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line = "";
            // Lines are joined without separators, so a body of "a\nb" comes back as "ab"; an
            // IOException midway returns what was read so far.
            while ((line = bufferedReader.readLine()) != null)
                stringBuffer.append(line);
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if(bufferedReader!=null){
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringBuffer.toString();
    }

    @Override
    protected void onPostExecute(String response) {
        // Runs on the main thread.
        httpHandler.onResponse(response);
    }


}
