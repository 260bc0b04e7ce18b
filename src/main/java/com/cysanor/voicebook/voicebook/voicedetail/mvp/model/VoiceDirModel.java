/*
 * Builds the GET request for one page of a book's chapter list and returns the Call for the
 * presenter to enqueue.
 */
package com.cysanor.voicebook.voicebook.voicedetail.mvp.model;

import com.cysanor.voicebook.common.UrlManager;
import com.cysanor.voicebook.common.okhttp.CommonOkHttpClient;
import com.cysanor.voicebook.common.okhttp.CommonRequest;
import com.cysanor.voicebook.common.okhttp.RequestParams;
import com.cysanor.voicebook.voicebook.voicedetail.mvp.contract.VoiceDirContract;

import okhttp3.Call;

public class VoiceDirModel implements VoiceDirContract.Model {

    @Override
    public Call requestChapters(String bookId, int pageNo, int pageSize) {
        RequestParams params = new RequestParams();
        params.put("bookId", bookId);
        // Page number and size are sent as decimal strings without range checks, so a zero or
        // negative value reaches the server unchanged.
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));
        return CommonOkHttpClient.sendRequest(CommonRequest.createGetRequest(UrlManager.getChapterListPageUrl(), params));
    }
}
