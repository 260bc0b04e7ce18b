/*
 * Builds the GET requests used by the detail screen: book detail by bookId, and reading or
 * updating the auto-buy state by bookid.
 */
package com.cysanor.voicebook.voicebook.voicedetail.mvp.model;

import com.cysanor.voicebook.common.UrlManager;
import com.cysanor.voicebook.common.okhttp.CommonOkHttpClient;
import com.cysanor.voicebook.common.okhttp.CommonRequest;
import com.cysanor.voicebook.common.okhttp.RequestParams;
import com.cysanor.voicebook.voicebook.voicedetail.mvp.contract.VoiceDetailContract;

import okhttp3.Call;

public class VoiceDetailModel implements VoiceDetailContract.Model {

    @Override
    public Call requestDetail(String bookid) {
        RequestParams params = new RequestParams();
        // This endpoint takes the key bookId, while the auto-buy requests below use lowercase
        // bookid.
        params.put("bookId", bookid);
        return CommonOkHttpClient.sendRequest(CommonRequest.createGetRequest(UrlManager.getBookDetailUrl(), params));
    }

    @Override
    public Call requestBuyInfo(String bookId) {
        // Sends the same URL and parameters as VoiceBuyModel.requestBuyState, so both models read
        // the same state.
        RequestParams params = new RequestParams();
        params.put("bookid", bookId);
        return CommonOkHttpClient.sendRequest(CommonRequest.createGetRequest(UrlManager.getAutoBuyUrl(), params));
    }

    @Override
    public Call requestBookFlag(String bookId, int flag) {
        // Matches VoiceBuyModel.requestBuy: it uses the same update URL and sends flag as its
        // decimal string.
        RequestParams params = new RequestParams();
        params.put("bookid", bookId);
        params.put("flag", String.valueOf(flag));
        return CommonOkHttpClient.sendRequest(CommonRequest.createGetRequest(UrlManager.updateAutoBuyUrl(), params));
    }
}
