/*
 * Defines the purchase flow for a book. The Model builds OkHttp calls that read and change the
 * auto-buy state, or pay for one chapter or a batch. The Presenter enqueues these calls, and the
 * View is told the result through one callback per kind of purchase, or through a message.
 */
package com.cysanor.voicebook.voicebook.voicedetail.mvp.contract;

import com.cysanor.voicebook.voicebook.batchdownload.entity.SubCashInfo;
import com.cysanor.voicebook.voicebook.voicedetail.entity.ChapterInfo;

import java.util.List;

import okhttp3.Call;

public interface VoiceBuyContract {
    interface Model {
        Call requestBuyState(String bookId);

        Call requestBuy(String bookId, int flag);

        Call requestChapterBuy(String bookId, int payPrice, ChapterInfo chapterInfo, List<SubCashInfo> cashInfos);

        Call requestBatchBuy(String bookId, int payPrice, List<SubCashInfo> cashInfos);
    }

    interface View {
        void showMessage(String msg);

        void showBuyState(int state);

        void onChapterBought();

        void onBatchBought();

        void onBookBought();
    }

    /**
     * Does not extend the common BasePresenter, so an implementation must keep its own view and
     * model references.
     */
    abstract class Presenter {
        public abstract void checkBuyState(String bookId);

        public abstract void buyBook(String bookId, int payPrice);

        public abstract void buyChapter(String bookId, int i, ChapterInfo chapterInfo, List<SubCashInfo> cashInfos);

        public abstract void buyBatch(String bookId, int payPrice, List<SubCashInfo> cashInfos);
    }
}
