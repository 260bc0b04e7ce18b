/*
 * Builds the HTTP requests behind the purchase contract and returns the OkHttp Call for the
 * presenter to enqueue. Auto-buy state is read and written with GET requests keyed by bookid.
 * Chapter and batch payments serialize a SubBatchInfo to JSON with Gson and POST it as the single
 * form field payJson, each to its own endpoint.
 */
package com.cysanor.voicebook.voicebook.voicedetail.mvp.model;

import com.google.gson.Gson;
import com.cysanor.voicebook.common.UrlManager;
import com.cysanor.voicebook.common.okhttp.CommonOkHttpClient;
import com.cysanor.voicebook.common.okhttp.CommonRequest;
import com.cysanor.voicebook.common.okhttp.RequestParams;
import com.cysanor.voicebook.voicebook.batchdownload.entity.SubBatchInfo;
import com.cysanor.voicebook.voicebook.batchdownload.entity.SubCashInfo;
import com.cysanor.voicebook.voicebook.batchdownload.entity.SubChapterInfo;
import com.cysanor.voicebook.voicebook.voicedetail.entity.ChapterInfo;
import com.cysanor.voicebook.voicebook.voicedetail.mvp.contract.VoiceBuyContract;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class VoiceBuyModel implements VoiceBuyContract.Model {
    @Override
    public Call requestBuyState(String bookId) {
        RequestParams params = new RequestParams();
        params.put("bookid", bookId);
        return CommonOkHttpClient.sendRequest(CommonRequest.createGetRequest(UrlManager.getAutoBuyUrl(), params));
    }

    @Override
    public Call requestBuy(String bookId, int flag) {
        RequestParams params = new RequestParams();
        params.put("bookid", bookId);
        // The int flag is sent as its decimal string; the model does not check its value.
        params.put("flag", String.valueOf(flag));
        return CommonOkHttpClient.sendRequest(CommonRequest.createGetRequest(UrlManager.updateAutoBuyUrl(), params));
    }

    @Override
    public Call requestChapterBuy(String bookId, int payPrice, ChapterInfo chapterInfo, List<SubCashInfo> cashInfos) {
        // The single chapter becomes a one-element chapter list, copying only id, title and price
        // from ChapterInfo; a null chapterInfo would throw here before any request is made.
        List<SubChapterInfo> chapterInfos = new ArrayList<>();
        chapterInfos.add(new SubChapterInfo(chapterInfo.getId(), chapterInfo.getTitle(), chapterInfo.getPrice()));
        SubBatchInfo batchInfo = new SubBatchInfo();
        batchInfo.setBookId(bookId);
        // The rule id is fixed at 0 for both chapter and batch payments.
        batchInfo.setRuleId(0);
        batchInfo.setPayPrice(payPrice);
        batchInfo.setChapter(chapterInfos);
        batchInfo.setCash(cashInfos);
        // Gson serializes the whole batch, including the cash list as given, into the payJson form
        // value.
        String payJson = new Gson().toJson(batchInfo);
        RequestParams params = new RequestParams();
        params.put("payJson", payJson);
        return CommonOkHttpClient.sendRequest(CommonRequest.createPostRequest(UrlManager.getToPaySingleUrl(), params));
    }

    @Override
    public Call requestBatchBuy(String bookId, int payPrice, List<SubCashInfo> cashInfos) {
        // A batch purchase sends an empty chapter list; it differs from the chapter request only
        // in that and in the URL it posts to.
        ArrayList<SubChapterInfo> chapterInfos = new ArrayList<>();
        SubBatchInfo batchInfo = new SubBatchInfo();
        batchInfo.setBookId(bookId);
        batchInfo.setRuleId(0);
        batchInfo.setPayPrice(payPrice);
        batchInfo.setChapter(chapterInfos);
        batchInfo.setCash(cashInfos);
        String payJson = new Gson().toJson(batchInfo);
        RequestParams params = new RequestParams();
        params.put("payJson", payJson);
        return CommonOkHttpClient.sendRequest(CommonRequest.createPostRequest(UrlManager.getToPayBookUrl(), params));
    }
}
