/*
 * Builds two GET calls for the presenter. One asks the VIP flag URL with no parameters. The other
 * sends bookId and chapterId to the chapter status URL. The presenter enqueues each returned call.
 */
package com.cysanor.voicebook.voicebook.download.mvp.model;

import com.cysanor.voicebook.common.UrlManager;
import com.cysanor.voicebook.common.okhttp.CommonOkHttpClient;
import com.cysanor.voicebook.common.okhttp.CommonRequest;
import com.cysanor.voicebook.common.okhttp.RequestParams;
import com.cysanor.voicebook.voicebook.download.mvp.contract.HasDownloadContract;

import okhttp3.Call;

public class HasDownloadModel implements HasDownloadContract.Model {

    @Override
    public Call getCall() {
        return CommonOkHttpClient.sendRequest(CommonRequest.createGetRequest(UrlManager.getVipFlagUrl(), null));
    }

    /**
     * Both ids go out as query parameters, and the reply is read by the presenter as
     * BaseChapterStatusInfo.
     */
    @Override
    public Call createDeleteCall(String bookId, String chapterId) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("bookId", bookId);
        requestParams.put("chapterId", chapterId);
        return CommonOkHttpClient.sendRequest(CommonRequest.createGetRequest(UrlManager.getChapterStatusUrl(), requestParams));
    }
}
