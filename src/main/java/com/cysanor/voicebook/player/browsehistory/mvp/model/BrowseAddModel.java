/*
 * Produces the OkHttp call that adds a book to browse history; the presenter enqueues the returned
 * call.
 */
package com.cysanor.voicebook.player.browsehistory.mvp.model;

import com.cysanor.voicebook.common.okhttp.CommonOkHttpClient;
import com.cysanor.voicebook.common.okhttp.CommonRequest;
import com.cysanor.voicebook.common.okhttp.RequestParams;
import com.cysanor.voicebook.player.browsehistory.mvp.contract.BrowseAddContract;

import okhttp3.Call;

/**
 *** 添加历史记录 Model
 */
public class BrowseAddModel implements BrowseAddContract.Model {
    @Override
    public Call buildAddRequest(String bookId, String bookName, int bookType) {
        RequestParams params = new RequestParams();
        params.put("bookId", bookId);
        params.put("bookName", bookName);
        // The type is sent as its decimal string, so 2 becomes "2".
        params.put("bookType", String.valueOf(bookType));
        params.put("appCode", "1");
        // A GET request is built from the escaped string constant and the four parameters above.
        return CommonOkHttpClient.sendRequest(CommonRequest.createGetRequest("\u6dfb\u52a0\u5386\u53f2\u8bb0\u5f55", params));
    }
}
