/*
 * Runs one HTTP request on its own thread and posts the outcome to a Handler. Callers set url,
 * paramNames and paramValues before start. run then uses HttpFetcher for GET when useAcxLog is
 * true, or HttpPostFetcher otherwise. It sends a message whose what is the status from fetch and
 * whose obj is the url, with the body in the data bundle under webContent.
 */
package com.ixneren.readerapi.network;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bytedance.bdtracker.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class RequestThread extends Thread {

    private Handler handler;

    private String url;

    private String[] paramNames;

    private String[] paramValues;

    private boolean showLog;

    private boolean cacheResult;

    private ArrayList<File> files;

    private ArrayList<String> stringList;

    /**
     * Read by run to pick the GET fetcher when true and the POST fetcher when false.
     */
    private Boolean useAcxLog;

    private Map<String, String> headers;

    public RequestThread(Context context, Handler handler, boolean showLog, boolean cacheResult, Boolean useAcxLog) {
        this.handler = handler;
        this.showLog = showLog;
        this.cacheResult = cacheResult;
        this.useAcxLog = useAcxLog;
    }

    @Override
    public void run() {
        if (useAcxLog) {
            HttpFetcher fetcher = new HttpFetcher();
            int i = fetcher.fetch(this.url, this.paramNames, this.paramValues);
            String response = fetcher.getResponse();
            // response is null when no 200 response was stored.
            LogUtil.w(this, "" + response);
            // With no handler the result is fetched and logged but not delivered.
            if (this.handler != null) {
                Message msg = this.handler.obtainMessage();
                Bundle data = new Bundle();
                data.putString("webContent", response);
                msg.setData(data);
                // Receivers tell success from what: 200 from HttpFetcher, -1 otherwise.
                msg.what = i;
                msg.obj = url;
                this.handler.sendMessage(msg);
            }
        } else {
            HttpPostFetcher fetcher = new HttpPostFetcher();
            // The POST fetcher receives the same url and parameter arrays as the GET path, and its
            // status is passed on unchanged as what.
            int i = fetcher.fetch(this.url, this.paramNames, this.paramValues);

            System.out.println("url:"+this.url);

            String response = fetcher.getResponse();
            Log.d("get response data", "" + response);
            if (this.handler != null) {
                Message msg = this.handler.obtainMessage();
                Bundle data = new Bundle();
                data.putString("webContent", response);
                msg.setData(data);
                msg.obj = url;
                msg.what = i;
                this.handler.sendMessage(msg);
            }
        }
    }

    public String getUrl() {
        return url;
    }

    public ArrayList<String> getStringList() {
        return stringList;
    }

    public void setStringList(ArrayList<String> stringList) {
        this.stringList = stringList;
    }


    public void setUrl(String url) {
        this.url = url;
    }

    public String[] getParamNames() {
        return paramNames;
    }

    public void setParamNames(String[] paramNames) {
        this.paramNames = paramNames;
    }

    public String[] getParamValues() {
        return paramValues;
    }

    public void setParamValues(String[] paramValues) {
        this.paramValues = paramValues;
    }

    public ArrayList<File> getFiles() {
        return files;
    }

    public void setFiles(ArrayList<File> files) {
        this.files = files;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

}
