/*
 * Builds GET requests for the audio category list and for a category's paged book list, returning
 * OkHttp Calls that the presenter then enqueues.
 */
package com.cysanor.voicebook.voicebook.classify.model;

import com.cysanor.voicebook.common.UrlManager;
import com.cysanor.voicebook.common.base.BaseModel;
import com.cysanor.voicebook.common.okhttp.CommonOkHttpClient;
import com.cysanor.voicebook.common.okhttp.CommonRequest;
import com.cysanor.voicebook.common.okhttp.RequestParams;

import okhttp3.Call;
import okhttp3.Request;

public class VoiceClassifyModel implements BaseModel{

    /**
     * One parameter set shared by both requests; each method clears it first so keys from the
     * previous request, such as parentId, are not sent with the next.
     */
    RequestParams params = new RequestParams();

    public Call requestClassifies(int id) {
        params.urlParams.clear();
        params.put("parentId", String.valueOf(id));
        Request request = CommonRequest.createGetRequest(UrlManager.getAudioCategoryListUrl(), params);
        return CommonOkHttpClient.sendRequest(request);
    }

    public Call requestDetails(String id, int page, int size) {
        params.urlParams.clear();
        params.put("categoryId", id);
        params.put("pageNo", String.valueOf(page));
        params.put("pageSize", String.valueOf(size));
        Request request = CommonRequest.createGetRequest(UrlManager.getAudioCategoryBookListUrl(), params);
        return CommonOkHttpClient.sendRequest(request);
    }
}
