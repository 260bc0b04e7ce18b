/*
 * Declares the book detail flow: the Presenter loads detail through the Model's Call and gives the
 * View either the parsed detail, a buy-required signal or a message, while the Model also offers
 * calls that read and update the book's auto-buy state.
 */
package com.cysanor.voicebook.voicebook.voicedetail.mvp.contract;

import com.cysanor.voicebook.common.base.BaseModel;
import com.cysanor.voicebook.common.base.BasePresenter;
import com.cysanor.voicebook.common.base.BaseView;
import com.cysanor.voicebook.voicebook.voicedetail.entity.VoiceDetailInfo;

import okhttp3.Call;

public interface VoiceDetailContract {
    interface Model extends BaseModel {
        Call requestDetail(String bookid);

        Call requestBookFlag(String bookId, int flag);

        Call requestBuyInfo(String bookId);
    }

    interface View extends BaseView {
        void showDetail(VoiceDetailInfo detailInfo);

        void showMessage(String msg);

        void showBuyRequired();
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void loadDetail(String bookId);
    }
}
