/*
 * Declares the MVP contract for the downloaded-chapters screen, which HasDownloadFragment
 * implements as the View. The View receives chapter updates and the VIP flag, the Model supplies
 * OkHttp Calls, and the Presenter offers loading and deletion.
 */
package com.cysanor.voicebook.voicebook.download.mvp.contract;

import com.cysanor.voicebook.common.base.BaseModel;
import com.cysanor.voicebook.common.base.BasePresenter;
import com.cysanor.voicebook.common.base.BaseView;
import com.cysanor.voicebook.voicebook.batchdownload.entity.VipFlagInfo;
import com.cysanor.voicebook.voicebook.batchdownload.entity.VoiceDesInfo;

import okhttp3.Call;

public interface HasDownloadContract {
    interface View extends BaseView {
        void onVoiceUpdated(int position, VoiceDesInfo chapter);

        void onVipFlagLoaded(VipFlagInfo desInfo);

    }

    interface Model extends BaseModel {
        Call createDeleteCall(String strIdList, String bookIdList);
        Call getCall();
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void loadData();
        /**
         * Takes the two id strings that Model.createDeleteCall also receives, plus the
         * VoiceDesInfo being deleted.
         */
        public abstract void deleteVoice(final String strIdList, final String bookIdList, final VoiceDesInfo info);
    }
}
