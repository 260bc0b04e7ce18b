/*
 * Connects the category screen to the network model: loadClassifies and loadDetails enqueue
 * requests and route each callback to the view as data or as an error code, 1 for a failed request
 * and 2 for a response without usable data. The view may be null by callback time, so every
 * callback checks it first. markPlaying updates the play flags on book beans in place so that an
 * adapter redraw can show which book is playing.
 */
package com.cysanor.voicebook.voicebook.classify.presenter;

import android.text.TextUtils;

import com.cysanor.voicebook.common.base.BasePresenter;
import com.cysanor.voicebook.common.okhttp.CommonCallback;
import com.cysanor.voicebook.voicebook.classify.bean.AudioBookListBean;
import com.cysanor.voicebook.voicebook.classify.bean.VoiceClassifyDetailsInfo;
import com.cysanor.voicebook.voicebook.classify.bean.VoiceClassifyInfo;
import com.cysanor.voicebook.voicebook.classify.model.VoiceClassifyModel;
import com.cysanor.voicebook.voicebook.classify.view.IVoiceClassifyView;

import java.util.List;

public class VoiceClassifyPresenter extends BasePresenter<IVoiceClassifyView, VoiceClassifyModel>{

    public VoiceClassifyPresenter(IVoiceClassifyView view) {
        super();
        this.view = view;
        this.model = new VoiceClassifyModel();
    }

    /**
     * 加载分类列表
     */
    public void loadClassifies() {
        // Always asks for the children of parent id 1.
        model.requestClassifies(1).enqueue(new CommonCallback<VoiceClassifyInfo>() {
            @Override
            protected void onFailure(String strMsg) {
                if (view != null) {
                    view.showError(1, "请检查网络");
                }
            }

            @Override
            protected void onSuccess(VoiceClassifyInfo info) {
                if (view != null) {
                    if (info != null) {
                        // Only code 0 with a non-empty list counts as success; code 0 with an
                        // empty or null list is reported as error 2 carrying the server's message.
                        if (info.getCode() == 0 && info.getData() != null && info.getData().size() > 0) {
                            view.showClassifies(info.getData());
                        } else {
                            view.showError(2, info.getInfo());
                        }
                    } else {
                        view.showError(2, "没有获取数据！");
                    }
                }
            }

            @Override
            protected Class<VoiceClassifyInfo> getResponseClass() {
                return VoiceClassifyInfo.class;
            }
        });
    }

    /**
     * 加载详情
     *
     * @param id   分类ID
     * @param page 页码
     * @param size 每页大小
     */
    public void loadDetails(String id, int page, int size) {
        model.requestDetails(id, page, size).enqueue(new CommonCallback<VoiceClassifyDetailsInfo>() {
            @Override
            protected void onFailure(String strMsg) {
                if (view != null) {
                    view.showError(1, "请检查网络");
                }
            }

            @Override
            protected void onSuccess(VoiceClassifyDetailsInfo info) {
                if (view != null) {
                    if (info != null) {
                        // Unlike the category load, code 0 forwards the data as it is, even when
                        // null or empty, leaving empty pages for the view to handle.
                        if (info.getCode() == 0) {
                            view.showDetails(info.getData());
                        } else {
                            view.showError(2, info.getInfo());
                        }
                    } else {
                        view.showError(2, "没有资源！");
                    }
                }
            }

            @Override
            protected Class<VoiceClassifyDetailsInfo> getResponseClass() {
                return VoiceClassifyDetailsInfo.class;
            }
        });
    }

    /**
     * 标记正在播放状态
     */
    public void markPlaying(List<AudioBookListBean> books, String bookId) {
        if (books != null && books.size() > 0) {
            for (AudioBookListBean book : books) {
                if (book != null) {
                    // Exactly the books whose non-empty id equals bookId get the flag and all
                    // others are cleared; a null bookId clears every flag, and null entries are
                    // skipped.
                    if (!TextUtils.isEmpty(book.getBookId()) && book.getBookId().equals(bookId)) {
                        book.setPlay(true);
                    } else {
                        book.setPlay(false);
                    }
                }
            }
        }
    }
}
