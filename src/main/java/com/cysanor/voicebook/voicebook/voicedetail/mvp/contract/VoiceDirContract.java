/*
 * Declares paged loading of a book's chapter list: the Model returns a Call for one page, and the
 * Presenter offers two entry points that differ only in which View methods receive the result.
 */
package com.cysanor.voicebook.voicebook.voicedetail.mvp.contract;

import com.cysanor.voicebook.common.base.BaseModel;
import com.cysanor.voicebook.common.base.BasePresenter;
import com.cysanor.voicebook.common.base.BaseView;
import com.cysanor.voicebook.voicebook.voicedetail.entity.ChapterPageInfo;

import okhttp3.Call;

public interface VoiceDirContract {
    interface Model extends BaseModel {
        Call requestChapters(String bookId, int pageNo, int pageSize);
    }

    interface View extends BaseView {
        void showChapters(ChapterPageInfo chapterPageInfo);

        void showMessage(String msg);

        void showChapterPage(ChapterPageInfo data);

        void showChapterError(String msg);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void loadChapters(String bookId, int pageNo, int pageSize);

        /**
         * Results go to showChapterPage and errors to showChapterError, rather than to
         * showChapters and showMessage.
         */
        public abstract void reloadChapters(String bookId, int pageNo, int pageSize);
    }
}
