/*
 * Builds the two home-screen HTTP requests and returns them as OkHttp Calls, which the presenter
 * then enqueues. One is a GET on the home URL with no parameters; the other is a POST carrying two
 * integer form fields.
 */
package com.cysanor.voicebook.voicebook.home.model;

import com.cysanor.voicebook.common.UrlManager;
import com.cysanor.voicebook.common.base.BaseModel;
import com.cysanor.voicebook.common.okhttp.CommonOkHttpClient;
import com.cysanor.voicebook.common.okhttp.CommonRequest;
import com.cysanor.voicebook.common.okhttp.RequestParams;

import okhttp3.Call;
import okhttp3.Request;

public class VoiceHomeModel implements BaseModel {

    public Call requestHome() {
        String url = UrlManager.getHomeUrl();
        Request request = CommonRequest.createGetRequest(url, null);
        Call call = CommonOkHttpClient.sendRequest(request);
        return call;
    }

    /**
     * breakNum is sent as keyId and breakTime as currentRandomkey, each as a decimal string, so 3
     * is sent as "3".
     */
    public Call requestItemChange(int breakNum, int breakTime) {
        RequestParams params = new RequestParams();
        params.put("keyId", String.valueOf(breakNum));
        params.put("currentRandomkey", String.valueOf(breakTime));
        Request request = CommonRequest.createPostRequest(UrlManager.getBangdanRandomBooksUrl(), params);
        return CommonOkHttpClient.sendRequest(request);
    }
}
