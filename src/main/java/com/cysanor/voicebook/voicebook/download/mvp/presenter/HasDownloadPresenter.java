/*
 * Runs the model's two calls asynchronously and hands successful results to the view. Each
 * callback first skips everything when view is null. It then acts only when retCode equals "0000".
 * Any other code, and any failure, ends without a view callback. deleteVoice passes the caller's
 * VoiceDesInfo back beside the server result.
 */
package com.cysanor.voicebook.voicebook.download.mvp.presenter;

import com.cysanor.voicebook.common.okhttp.CommonCallback;
import com.cysanor.voicebook.voicebook.batchdownload.entity.BaseVipFlagInfo;
import com.cysanor.voicebook.voicebook.batchdownload.entity.VoiceDesInfo;
import com.cysanor.voicebook.voicebook.download.entity.BaseChapterStatusInfo;
import com.cysanor.voicebook.voicebook.download.mvp.contract.HasDownloadContract;
import com.cysanor.voicebook.voicebook.download.mvp.model.HasDownloadModel;

import okhttp3.Call;

public class HasDownloadPresenter extends HasDownloadContract.Presenter {

    /**
     * The model is created here rather than injected. view and model are not declared in this
     * class and come from the contract's Presenter base.
     */
    public HasDownloadPresenter(HasDownloadContract.View view) {
        this.view = view;
        this.model = new HasDownloadModel();
    }

    @Override
    public void loadData() {
        model.getCall().enqueue(new CommonCallback<BaseVipFlagInfo>() {
            @Override
            protected void onSuccess(BaseVipFlagInfo response) {
                if (null != view) {
                    // A String switch compares with equals. Only "0000" reaches the view, and
                    // every other code falls to default.
                    switch (response.getRetCode()) {
                        case "0000":
                            view.onVipFlagLoaded(response.getResult());
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            protected void onFailure(String error) {
                // 不处理
            }

            // Supplies the type that onSuccess receives as its response.
            @Override
            protected Class<BaseVipFlagInfo> getResponseClass() {
                return BaseVipFlagInfo.class;
            }
        });
    }

    @Override
    public void deleteVoice(String bookId, String chapterId, final VoiceDesInfo voiceDesInfo) {
        Call call = model.createDeleteCall(bookId, chapterId);
        call.enqueue(new CommonCallback<BaseChapterStatusInfo>() {

            @Override
            protected void onSuccess(BaseChapterStatusInfo response) {
                if(null != view) {
                    switch (response.getRetCode()) {
                        case "0000":
                            // The view gets the parsed status result together with the same
                            // VoiceDesInfo object the caller passed in.
                            view.onVoiceUpdated(response.getResult(), voiceDesInfo);
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            protected void onFailure(String error) {
                // 不做处理
            }

            @Override
            protected Class<BaseChapterStatusInfo> getResponseClass() {
                return BaseChapterStatusInfo.class;
            }
        });
    }
}
