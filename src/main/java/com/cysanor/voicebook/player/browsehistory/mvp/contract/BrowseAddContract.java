/*
 * Contract pairing a model that builds the add-history HTTP call with a presenter that issues that
 * call.
 */
package com.cysanor.voicebook.player.browsehistory.mvp.contract;

import okhttp3.Call;

/**
 *** 添加历史记录契约类
 */
public interface BrowseAddContract {
    interface Model {
        Call buildAddRequest(String bookId, String bookName, int bookType);
    }

    abstract class Presenter {
        public abstract void addHistory(String bookId, String bookName, int bookType);
    }
}
