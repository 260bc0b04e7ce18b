/*
 * Builds GET requests for the batch-download screen and passes them to the shared OkHttp client.
 * It returns the Call unexecuted-by-caller so the presenter can enqueue it with its own callback.
 */
package com.cysanor.voicebook.voicebook.batchdownload.mvp.model;

import com.cysanor.voicebook.common.UrlManager;
import com.cysanor.voicebook.common.okhttp.CommonOkHttpClient;
import com.cysanor.voicebook.common.okhttp.CommonRequest;
import com.cysanor.voicebook.common.okhttp.RequestParams;
import com.cysanor.voicebook.voicebook.batchdownload.mvp.contract.VoiceBatchContract;

import okhttp3.Call;

public class VoiceBatchModel implements VoiceBatchContract.Model {

    @Override
    public Call requestVipFlag() {
        // The VIP flag request carries no query parameters.
        return CommonOkHttpClient.sendRequest(CommonRequest.createGetRequest(UrlManager.getVipFlagUrl(), null));
    }

    @Override
    public Call requestChapterList(String bookId) {
        RequestParams params = new RequestParams();
        // bookId is the only parameter, and the endpoint returns every chapter of the book in one
        // response.
        params.put("bookId", bookId);
        return CommonOkHttpClient.sendRequest(CommonRequest.createGetRequest(UrlManager.getChapterListAllUrl(),
                params));
    }
}
