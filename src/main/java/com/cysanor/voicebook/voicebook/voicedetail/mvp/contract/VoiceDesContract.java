/*
 * Declares how related books are loaded: the Model returns an OkHttp Call for a book id and
 * category id, the Presenter enqueues it and parses the reply, and the View receives either the
 * list of books or a message to show.
 */
package com.cysanor.voicebook.voicebook.voicedetail.mvp.contract;

import com.cysanor.voicebook.common.base.BaseModel;
import com.cysanor.voicebook.common.base.BasePresenter;
import com.cysanor.voicebook.common.base.BaseView;
import com.cysanor.voicebook.voicebook.home.bean.VoiceJpBangdanBookBean;

import java.util.List;

import okhttp3.Call;

public interface VoiceDesContract {
    interface Model extends BaseModel {
        Call requestCategoryBooks(String bookId, int categoryId);
    }

    interface View extends BaseView {
        void showMessage(String msg);

        void showBooks(List<VoiceJpBangdanBookBean> data);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void loadCategoryBooks(String bookId, int categoryId);
    }
}
