/*
 * Drives purchases for a book: each public method asks VoiceBuyModel for a Call and enqueues it
 * with a CommonCallback, which parses the reply into the class returned by getResponseClass, then
 * reports the outcome to the view. A retCode of "0000" is the only value that triggers a success
 * callback. For other codes, chapter and batch purchases show the server's retInfo, and a failed
 * request shows a fixed message; state checks and book purchases show nothing for either outcome.
 */
package com.cysanor.voicebook.voicebook.voicedetail.mvp.presenter;

import com.cysanor.voicebook.common.okhttp.CommonCallback;
import com.cysanor.voicebook.voicebook.batchdownload.entity.BaseSubInfo;
import com.cysanor.voicebook.voicebook.batchdownload.entity.SubCashInfo;
import com.cysanor.voicebook.voicebook.voicedetail.entity.BaseBuyStateInfo;
import com.cysanor.voicebook.voicebook.voicedetail.entity.ChapterInfo;
import com.cysanor.voicebook.voicebook.voicedetail.mvp.contract.VoiceBuyContract;
import com.cysanor.voicebook.voicebook.voicedetail.mvp.model.VoiceBuyModel;

import java.util.List;

public class VoiceBuyPresenter extends VoiceBuyContract.Presenter {
    /**
     * Held here because VoiceBuyContract.Presenter has no base fields; the model is always a new
     * VoiceBuyModel created in the constructor.
     */
    private VoiceBuyContract.Model model;
    private VoiceBuyContract.View view;

    public VoiceBuyPresenter(VoiceBuyContract.View view) {
        this.view = view;
        model = new VoiceBuyModel();
    }

    @Override
    public void checkBuyState(String bookId) {
        model.requestBuyState(bookId).enqueue(new CommonCallback<BaseBuyStateInfo>() {
            @Override
            protected void onSuccess(BaseBuyStateInfo baseBuyStateInfo) {
                // Each callback checks the view first, because the field is read only when the
                // reply arrives, after the request was enqueued.
                if (VoiceBuyPresenter.this.view == null) return;
                String retCode = baseBuyStateInfo.getRetCode();
                switch (retCode) {
                    case "0000":
                        // The result int is passed to the view unchanged; its meaning is left to
                        // showBuyState.
                        VoiceBuyPresenter.this.view.showBuyState(baseBuyStateInfo.getResult());
                        break;
                    default:
                        break;
                }
            }

            @Override
            protected void onFailure(String s) {

            }

            @Override
            protected Class<BaseBuyStateInfo> getResponseClass() {
                return BaseBuyStateInfo.class;
            }
        });
    }

    @Override
    public void buyBook(String bookId, int payPrice) {

        // payPrice is forwarded to requestBuy, which sends it as the flag parameter; success is
        // reported through onBookBought.
        model.requestBuy(bookId, payPrice).enqueue(new CommonCallback<BaseSubInfo>() {
            @Override
            protected void onSuccess(BaseSubInfo baseSubInfo) {
                if (VoiceBuyPresenter.this.view == null) return;
                String retCode = baseSubInfo.getRetCode();
                switch (retCode) {
                    case "0000":
                        VoiceBuyPresenter.this.view.onBookBought();
                        break;
                    default:
                        break;
                }
            }

            @Override
            protected void onFailure(String s) {

            }

            @Override
            protected Class<BaseSubInfo> getResponseClass() {
                return BaseSubInfo.class;
            }
        });
    }

    @Override
    public void buyChapter(String bookId, int payPrice, ChapterInfo chapterInfo, List<SubCashInfo> cashInfos) {
        // The model wraps the chapter and cash list into one payment JSON; any retCode other than
        // "0000" shows the server's retInfo text.
        model.requestChapterBuy(bookId, payPrice, chapterInfo, cashInfos).enqueue(new CommonCallback<BaseSubInfo>() {
            @Override
            protected Class<BaseSubInfo> getResponseClass() {
                return BaseSubInfo.class;
            }

            @Override
            protected void onFailure(String s) {
                if (VoiceBuyPresenter.this.view == null) return;
                // A transport failure shows a fixed message rather than the string passed to
                // onFailure.
                VoiceBuyPresenter.this.view.showMessage("请检查网络");
            }

            @Override
            protected void onSuccess(BaseSubInfo baseSubInfo) {
                if (VoiceBuyPresenter.this.view == null) return;
                String retCode = baseSubInfo.getRetCode();
                switch (retCode) {
                    case "0000":
                        VoiceBuyPresenter.this.view.onChapterBought();
                        break;
                    default:
                        VoiceBuyPresenter.this.view.showMessage(baseSubInfo.getRetInfo());
                        break;
                }
            }
        });
    }

    @Override
    public void buyBatch(String bookId, int payPrice, List<SubCashInfo> cashInfos) {
        // Same handling as buyChapter, but success calls onBatchBought and the request carries no
        // chapter entries.
        model.requestBatchBuy(bookId, payPrice, cashInfos).enqueue(new CommonCallback<BaseSubInfo>() {
            @Override
            protected Class<BaseSubInfo> getResponseClass() {
                return BaseSubInfo.class;
            }

            @Override
            protected void onFailure(String s) {
                if (VoiceBuyPresenter.this.view == null) return;
                VoiceBuyPresenter.this.view.showMessage("请检查网络");
            }

            @Override
            protected void onSuccess(BaseSubInfo baseSubInfo) {
                if (VoiceBuyPresenter.this.view == null) return;
                String retCode = baseSubInfo.getRetCode();
                switch (retCode) {
                    case "0000":
                        VoiceBuyPresenter.this.view.onBatchBought();
                        break;
                    default:
                        VoiceBuyPresenter.this.view.showMessage(baseSubInfo.getRetInfo());
                        break;
                }
            }
        });
    }
}
