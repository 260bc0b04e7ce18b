/*
 * Builds the GET request for books related to a book, sending bookId and categoryId as query
 * parameters and returning the Call for the presenter to enqueue.
 */
package com.cysanor.voicebook.voicebook.voicedetail.mvp.model;

import com.cysanor.voicebook.common.UrlManager;
import com.cysanor.voicebook.common.okhttp.CommonOkHttpClient;
import com.cysanor.voicebook.common.okhttp.CommonRequest;
import com.cysanor.voicebook.common.okhttp.RequestParams;
import com.cysanor.voicebook.voicebook.voicedetail.mvp.contract.VoiceDesContract;

import okhttp3.Call;

public class VoiceDesModel implements VoiceDesContract.Model {

    @Override
    public Call requestCategoryBooks(String bookId, int categoryId) {

        RequestParams params = new RequestParams();
        params.put("bookId", bookId);
        // The category id is sent as its decimal string, so 12 becomes "12".
        params.put("categoryId", String.valueOf(categoryId));
        return CommonOkHttpClient.sendRequest(CommonRequest.createGetRequest(UrlManager.getStillListeningUrl(), params));
    }
}
