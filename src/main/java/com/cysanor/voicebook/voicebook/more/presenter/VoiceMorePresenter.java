/*
 * Fetches a page of books for the more-list screen through VoiceMoreModel and routes the parsed
 * VoiceMoreBean to the IVoiceMore view, either as list data or as a coded error. The constructor
 * wires up the view and a fresh model, so loadVoiceMore can be called right away, and results
 * arrive later through the enqueued callback. markPlayingBook works on its own, on a list the
 * caller already holds, flagging the book that is playing.
 */
package com.cysanor.voicebook.voicebook.more.presenter;

import android.text.TextUtils;

import com.cysanor.voicebook.common.base.BasePresenter;
import com.cysanor.voicebook.common.okhttp.CommonCallback;
import com.cysanor.voicebook.voicebook.home.bean.VoiceJpBangdanBookBean;
import com.cysanor.voicebook.voicebook.more.bean.VoiceMoreBean;
import com.cysanor.voicebook.voicebook.more.model.VoiceMoreModel;
import com.cysanor.voicebook.voicebook.more.view.IVoiceMore;

import java.util.List;

public class VoiceMorePresenter extends BasePresenter<IVoiceMore, VoiceMoreModel> {


    public VoiceMorePresenter(IVoiceMore view) {
        this.view = view;
        this.model = new VoiceMoreModel();
    }

    /**
     * Reports code 1 when the request fails and code 2 when a reply arrives that is null or
     * carries a nonzero code. The view is checked for null in each branch because the callback
     * runs later and the field may be empty by then.
     */
    public void loadVoiceMore(int pageNo, int pageSize,int type, int classtypeid){

        model.requestVoiceMoreList(pageNo, pageSize, type, classtypeid).enqueue(new CommonCallback<VoiceMoreBean>() {
            @Override
            protected Class<VoiceMoreBean> getResponseClass() {
                return VoiceMoreBean.class;
            }

            @Override
            protected void onSuccess(VoiceMoreBean response) {
                if (view != null) {
                    if (response != null) {
                        if (response.getCode() == 0) {
                            view.showVoiceMoreList(response.getData());
                        } else {
                            view.showError(2, response.getInfo());
                        }
                    } else {
                        view.showError(2, "获取不到资源");
                    }
                }
            }

            @Override
            protected void onFailure(String message) {
                if (view != null) {
                    view.showError(1, "请检查网络");
                }
            }
        });
    }


    /**
     * Sets play on every book whose id equals bookId, skipping null books and blank ids. It never
     * clears the flag on other books, so earlier flags stay as they were. An empty list or a blank
     * bookId returns without changing anything.
     */
    public void markPlayingBook(List<VoiceJpBangdanBookBean> data, String bookId) {
        if(data == null || data.size() <= 0){
            return;
        }

        if(TextUtils.isEmpty(bookId)){
            return;
        }

        for(int i = 0; i < data.size(); i++){
            VoiceJpBangdanBookBean book = data.get(i);
            if(book == null){
                continue;
            }

            if(TextUtils.isEmpty(book.getBookId())){
                continue;
            }

            if(book.getBookId().equals(bookId)){
                book.setPlay(true);
            }
        }
    }
}
