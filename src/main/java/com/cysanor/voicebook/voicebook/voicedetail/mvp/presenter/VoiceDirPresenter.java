/*
 * Loads pages of a book's chapter list through VoiceDirModel. Both methods send the same request
 * and branch on the reply code the same way: 0 passes the ChapterPageInfo data on, and any other
 * code passes the server's info text. They differ only in the view methods they call: loadChapters
 * uses showChapters and showMessage, while reloadChapters uses showChapterPage and
 * showChapterError.
 */
package com.cysanor.voicebook.voicebook.voicedetail.mvp.presenter;

import com.cysanor.voicebook.common.okhttp.CommonCallback;
import com.cysanor.voicebook.voicebook.voicedetail.entity.BaseChapterInfo;
import com.cysanor.voicebook.voicebook.voicedetail.entity.ChapterPageInfo;
import com.cysanor.voicebook.voicebook.voicedetail.mvp.contract.VoiceDirContract;
import com.cysanor.voicebook.voicebook.voicedetail.mvp.model.VoiceDirModel;

public class VoiceDirPresenter extends VoiceDirContract.Presenter {

    public VoiceDirPresenter(VoiceDirContract.View view) {
        this.view = view;
        this.model = new VoiceDirModel();
    }

    @Override
    public void loadChapters(String bookId, int pageNo, int pageSize) {
        // A failed request shows a fixed message; the error string from onFailure is not shown.
        model.requestChapters(bookId, pageNo, pageSize).enqueue(new CommonCallback<BaseChapterInfo>() {
            @Override
            protected void onFailure(String s) {
                if (VoiceDirPresenter.this.view == null) return;
                view.showMessage("请检查网络");
            }

            @Override
            protected void onSuccess(BaseChapterInfo baseChapterInfo) {
                if (VoiceDirPresenter.this.view == null) return;
                int code = baseChapterInfo.getCode();
                switch (code) {
                    case 0:
                        // The page data is handed on as parsed, with no check that it holds any
                        // chapters.
                        ChapterPageInfo chapterPageInfo = baseChapterInfo.getData();
                        view.showChapters(chapterPageInfo);
                        break;
                    default:
                        view.showMessage(baseChapterInfo.getInfo());
                        break;
                }
            }

            @Override
            protected Class<BaseChapterInfo> getResponseClass() {
                return BaseChapterInfo.class;
            }
        });
    }

    @Override
    public void reloadChapters(String bookId, int pageNo, int pageSize) {
        // Failures and nonzero codes here go to showChapterError, so a reload error never reaches
        // showMessage.
        model.requestChapters(bookId, pageNo, pageSize).enqueue(new CommonCallback<BaseChapterInfo>() {
            @Override
            protected void onFailure(String s) {
                if (VoiceDirPresenter.this.view == null) return;
                view.showChapterError("请检查网络");
            }

            @Override
            protected void onSuccess(BaseChapterInfo baseChapterInfo) {
                if (VoiceDirPresenter.this.view == null) return;
                int code = baseChapterInfo.getCode();
                switch (code) {
                    case 0:
                        ChapterPageInfo chapterPageInfo = baseChapterInfo.getData();
                        // A successful reload goes to showChapterPage instead of showChapters.
                        view.showChapterPage(chapterPageInfo);
                        break;
                    default:
                        view.showChapterError(baseChapterInfo.getInfo());
                        break;
                }
            }

            @Override
            protected Class<BaseChapterInfo> getResponseClass() {
                return BaseChapterInfo.class;
            }
        });
    }
}
