/*
 * Static entry point that records a browsed book by creating a new presenter for each call and
 * sending its history request.
 */
package com.cysanor.voicebook.player.browsehistory;

import com.cysanor.voicebook.player.browsehistory.mvp.presenter.BrowseAddPresenter;

/*
 *** 历史记录工具类
 */
public class BrowseHistoryUtils {

    /*
     ***添加历史记录
     */
    public static void addBrowseHistory (String bookId, String bookName, int bookType){
        // A new presenter on each call means no state is shared between calls.
        BrowseAddPresenter mPresenter = new BrowseAddPresenter();
        if (mPresenter != null){
            mPresenter.addHistory(bookId, bookName, bookType);
        }
    }
}
