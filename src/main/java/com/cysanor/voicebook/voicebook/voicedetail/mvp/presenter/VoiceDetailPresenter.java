/*
 * Loads one book's detail through VoiceDetailModel and routes the reply by its numeric code: 0
 * shows the detail, 2006 asks the view to require a purchase, any other code shows the server's
 * info text, and a failed request shows a fixed message.
 */
package com.cysanor.voicebook.voicebook.voicedetail.mvp.presenter;

import com.cysanor.voicebook.common.okhttp.CommonCallback;
import com.cysanor.voicebook.voicebook.voicedetail.entity.BaseVoiceDetailInfo;
import com.cysanor.voicebook.voicebook.voicedetail.entity.VoiceDetailInfo;
import com.cysanor.voicebook.voicebook.voicedetail.mvp.contract.VoiceDetailContract;
import com.cysanor.voicebook.voicebook.voicedetail.mvp.model.VoiceDetailModel;

public class VoiceDetailPresenter extends VoiceDetailContract.Presenter {

    public VoiceDetailPresenter(VoiceDetailContract.View view) {
        this.view = view;
        this.model = new VoiceDetailModel();
    }

    @Override
    public void loadDetail(String bookId) {
        model.requestDetail(bookId).enqueue(new CommonCallback<BaseVoiceDetailInfo>() {
            @Override
            protected void onFailure(String s) {
                if (VoiceDetailPresenter.this.view == null) return;
                view.showMessage("请检查网络");
            }

            @Override
            protected void onSuccess(BaseVoiceDetailInfo baseVoiceDetailInfo) {
                if (view == null) return;
                int code = baseVoiceDetailInfo.getCode();
                switch (code) {
                    case 0:
                        VoiceDetailInfo detailInfo = baseVoiceDetailInfo.getData();
                        // The data object is passed on as parsed, without a null check, so the
                        // view must handle a missing data field.
                        view.showDetail(detailInfo);
                        break;
                    case 2006:
                        // Code 2006 carries no detail; the view only learns that a purchase is
                        // needed.
                        view.showBuyRequired();
                        break;
                    default:
                        view.showMessage(baseVoiceDetailInfo.getInfo());
                        break;
                }
            }

            @Override
            protected Class<BaseVoiceDetailInfo> getResponseClass() {
                return BaseVoiceDetailInfo.class;
            }
        });
    }
}
