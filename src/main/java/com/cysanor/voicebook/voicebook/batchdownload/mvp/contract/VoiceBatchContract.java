/*
 * Defines the batch-download screen's MVP roles. The Model starts two HTTP calls: the full chapter
 * list for a book and the VIP flag. The Presenter triggers them, and the View receives grouped
 * chapters with the overall chapter count, an error text, or the VIP flag result.
 */
package com.cysanor.voicebook.voicebook.batchdownload.mvp.contract;

import com.cysanor.voicebook.common.base.BaseModel;
import com.cysanor.voicebook.common.base.BasePresenter;
import com.cysanor.voicebook.common.base.BaseView;
import com.cysanor.voicebook.voicebook.batchdownload.entity.GroupVoiceBatchInfo;
import com.cysanor.voicebook.voicebook.batchdownload.entity.VipFlagInfo;

import java.util.List;

import okhttp3.Call;

/**
 * 批量下载页契约类
 */
public interface VoiceBatchContract {

    interface View extends BaseView {

        /**
         * chapterTotal is the number of ungrouped chapters, not the number of groups.
         */
        void responseGroupChapterListData(List<GroupVoiceBatchInfo> groupList, int chapterTotal);

        void responseGroupChapterListDataError(String error);

        void responseVipFlagSuccess(VipFlagInfo result);
    }

    interface Model extends BaseModel {

        Call requestChapterList(String bookId);

        Call requestVipFlag();
    }

    abstract class Presenter extends BasePresenter<View, Model> {

        public abstract void loadChapterList(String bookId);

        public abstract void loadVipFlag();
    }
}
