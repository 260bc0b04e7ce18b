/*
 * Builds the paged GET request for the more-books endpoint named in UrlManager and returns the
 * resulting OkHttp Call. VoiceMorePresenter enqueues that Call and parses the reply.
 */
package com.cysanor.voicebook.voicebook.more.model;

import com.cysanor.voicebook.common.UrlManager;
import com.cysanor.voicebook.common.base.BaseModel;
import com.cysanor.voicebook.common.okhttp.CommonOkHttpClient;
import com.cysanor.voicebook.common.okhttp.CommonRequest;
import com.cysanor.voicebook.common.okhttp.RequestParams;

import okhttp3.Call;

public class VoiceMoreModel implements BaseModel {

    /**
     * All four ints are sent as decimal strings, with classtypeid going out under the key keyId.
     * For example, pageNo 2 and pageSize 20 become the parameters pageNo=2 and pageSize=20.
     */
    public Call requestVoiceMoreList(int pageNo, int pageSize,int type, int classtypeid) {
        RequestParams params = new RequestParams();
        params.put("type",String.valueOf(type));
        params.put("keyId", String.valueOf(classtypeid));
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));
        return CommonOkHttpClient.sendRequest(CommonRequest.createGetRequest(UrlManager.getBangdanMoreBooksUrl(), params));
    }
}
