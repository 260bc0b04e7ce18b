/*
 * Presenter that gets the add-history call from its model and enqueues it asynchronously, with the
 * response typed as SignNetBean. Both the success and the failure callbacks are empty, so callers
 * get no feedback either way.
 */
package com.cysanor.voicebook.player.browsehistory.mvp.presenter;

import com.cysanor.voicebook.common.okhttp.CommonCallback;
import com.cysanor.voicebook.common.voice.SignNetBean;
import com.cysanor.voicebook.player.browsehistory.mvp.contract.BrowseAddContract;
import com.cysanor.voicebook.player.browsehistory.mvp.model.BrowseAddModel;

/**
 *** 添加历史记录 Presenter
 */
public class BrowseAddPresenter extends BrowseAddContract.Presenter {
    private BrowseAddContract.Model model;

    public BrowseAddPresenter () {
        model = new BrowseAddModel();
    }

    @Override
    public void addHistory(String bookId, String bookName, int bookType) {
        // enqueue returns at once; the callback runs later, when a response arrives or the request
        // fails.
        model.buildAddRequest(bookId, bookName, bookType).enqueue(new CommonCallback<SignNetBean>() {
            @Override
            protected void onSuccess(SignNetBean responseBean) {

            }

            @Override
            protected void onFailure(String message) {

            }

            @Override
            protected Class<SignNetBean> getResponseClass() {
                // Supplies the class the callback uses for the response.
                return SignNetBean.class;
            }
        });
    }
}
