/*
 * Runs the batch-download requests asynchronously and turns the responses into View calls. For the
 * VIP flag, only a success code reaches the view. For the chapter list, code 0 splits the flat
 * list into named groups of 20 chapters. A non-zero code sends the server's message to the view,
 * and a failed request sends a fixed network prompt. Each callback first checks view for null, so
 * a response arriving with no view set does nothing.
 */
package com.cysanor.voicebook.voicebook.batchdownload.mvp.presenter;

import com.cysanor.voicebook.common.okhttp.CommonCallback;
import com.cysanor.voicebook.voicebook.batchdownload.entity.BaseVipFlagInfo;
import com.cysanor.voicebook.voicebook.batchdownload.entity.GroupVoiceBatchInfo;
import com.cysanor.voicebook.voicebook.batchdownload.mvp.contract.VoiceBatchContract;
import com.cysanor.voicebook.voicebook.batchdownload.mvp.model.VoiceBatchModel;
import com.cysanor.voicebook.voicebook.voicedetail.entity.BaseVoiceBatchInfo;
import com.cysanor.voicebook.voicebook.voicedetail.entity.ChapterInfo;

import java.util.ArrayList;
import java.util.List;

public class VoiceBatchPresenter extends VoiceBatchContract.Presenter {

    /**
     * The presenter creates its own model, so callers supply only the view.
     */
    public VoiceBatchPresenter(VoiceBatchContract.View view) {
        this.view = view;
        this.model = new VoiceBatchModel();
    }

    @Override
    public void loadVipFlag() {
        model.requestVipFlag().enqueue(new CommonCallback<BaseVipFlagInfo>() {
            @Override
            protected void onFailure(String error) {
            }

            @Override
            protected void onSuccess(BaseVipFlagInfo response) {
                if (view != null) {
                    // "0000" is the only handled code; failures and any other code produce no view
                    // call.
                    switch (response.getRetCode()) {
                        case "0000":
                            view.responseVipFlagSuccess(response.getResult());
                            break;
                    }
                }
            }

            @Override
            protected Class<BaseVipFlagInfo> getResponseClass() {
                return BaseVipFlagInfo.class;
            }
        });
    }

    @Override
    public void loadChapterList(String bookId) {
        model.requestChapterList(bookId).enqueue(new CommonCallback<BaseVoiceBatchInfo>() {
            @Override
            protected void onFailure(String error) {
                if (view != null) {
                    // The transport error text is discarded and a fixed prompt asking the user to
                    // check the network is shown instead.
                    view.responseGroupChapterListDataError("请检查网络");
                }
            }

            @Override
            protected void onSuccess(BaseVoiceBatchInfo response) {
                if (view != null) {
                    if (response.getCode() != 0) {
                        // A non-zero code forwards the server's info text as the error.
                        view.responseGroupChapterListDataError(response.getInfo());
                    } else {
                        List<GroupVoiceBatchInfo> groupChapterList = new ArrayList<>();
                        List<ChapterInfo> currentChapterList = response.getData();
                        int currentGroupNumber = 0;
                        // Group size. Every group except possibly the last holds exactly this many
                        // chapters.
                        int chapterNumber = 20;
                        GroupVoiceBatchInfo groupInfo = null;
                        List<ChapterInfo> currentChapterList2 = null;
                        // True when the count divides evenly, including an empty list. In that
                        // case every group is closed by the full-group branch and the tail branch
                        // below never fires. An empty list yields no groups and a total of 0.
                        boolean matchResult = currentChapterList.size() % chapterNumber == 0;
                        int size = currentChapterList.size();
                        for (int i = 0; i < size; i++) {
                            ChapterInfo chapterInfo = currentChapterList.get(i);

                            // A counter of 0 means the previous group was closed (or none exists
                            // yet), so a fresh group and list are started.
                            if (currentGroupNumber == 0) {
                                groupInfo = new GroupVoiceBatchInfo();
                                currentChapterList2 = new ArrayList<>();
                            }
                            // The counter is reset as soon as it reaches 20, so here it is always
                            // below 20 and the chapter is always added.
                            if (currentGroupNumber != chapterNumber) {
                                currentChapterList2.add(chapterInfo);
                                currentGroupNumber++;
                            }

                            if (currentGroupNumber == chapterNumber) {
                                groupInfo.setIsFree(0);
                                // The counter is now 20, so the range starts at i-18. For i=19 the
                                // name covers chapters 1 to 20, using 1-based numbers.
                                groupInfo.setName("第" + (i - currentGroupNumber + 2) + "章~第" + (i + 1) + "章");
                                groupInfo.setChapterList(currentChapterList2);
                                groupChapterList.add(groupInfo);
                                currentGroupNumber = 0;
                            }
                            // 非均分的情况
                            if (!matchResult && currentChapterList.size() == i + 1) {
                                // Closes the final short group at the last index. For 45 chapters,
                                // i=44 and the counter is 5, so the name reads 41 to 45.
                                groupInfo.setIsFree(0);
                                groupInfo.setName("第" + (i - currentGroupNumber + 2) + "章~第" + (i + 1) + "章");
                                groupInfo.setChapterList(currentChapterList2);
                                groupChapterList.add(groupInfo);
                                currentGroupNumber = 0;
                            }
                        }

                        // Every group is marked with isFree 0, and the total passed is the raw
                        // chapter count.
                        view.responseGroupChapterListData(groupChapterList, currentChapterList.size());
                    }
                }
            }

            @Override
            protected Class<BaseVoiceBatchInfo> getResponseClass() {
                return BaseVoiceBatchInfo.class;
            }
        });
    }
}
