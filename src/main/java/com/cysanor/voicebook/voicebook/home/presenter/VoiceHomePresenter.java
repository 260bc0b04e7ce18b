/*
 * Loads the home list and replacement chart data through VoiceHomeModel and routes each
 * asynchronous result to the IVoiceView. It also keeps each book's play flag in step with the
 * playing book, editing the bean lists in place. Both network callbacks drop the result when the
 * view field is null. Error codes tell the view where a failure came from: 1 and 2 for the home
 * request (network, bad response), and 3 and 4 for the chart change. updatePlayState also prunes
 * and prepares home items, and refreshes the view only on the adapter-set pass.
 */
package com.cysanor.voicebook.voicebook.home.presenter;

import android.os.RemoteException;
import android.text.TextUtils;

import com.cysanor.voicebook.common.base.BasePresenter;
import com.cysanor.voicebook.common.okhttp.CommonCallback;
import com.cysanor.voicebook.common.util.StaticsLogService;
import com.cysanor.voicebook.voicebook.home.bean.JpBannerPositionBean;
import com.cysanor.voicebook.voicebook.home.bean.JpLimitFreeBangdanVOBean;
import com.cysanor.voicebook.voicebook.home.bean.JpSpecialBangdanVOBean;
import com.cysanor.voicebook.voicebook.home.bean.VoiceHomeBean;
import com.cysanor.voicebook.voicebook.home.bean.VoiceItemChangeBean;
import com.cysanor.voicebook.voicebook.home.bean.VoiceJpBangdan;
import com.cysanor.voicebook.voicebook.home.bean.VoiceJpBangdanBookBean;
import com.cysanor.voicebook.voicebook.home.model.VoiceHomeModel;
import com.cysanor.voicebook.voicebook.home.view.IVoiceView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class VoiceHomePresenter extends BasePresenter<IVoiceView, VoiceHomeModel> {

    /**
     * Each presenter owns its own model instance and keeps the view it was built with.
     */
    public VoiceHomePresenter(IVoiceView view) {
        this.view = view;
        model = new VoiceHomeModel();
    }

    public void loadHome() {
        Call call = this.model.requestHome();
        call.enqueue(new CommonCallback<VoiceHomeBean>() {
            @Override
            protected Class<VoiceHomeBean> getResponseClass() {
                return VoiceHomeBean.class;
            }

            @Override
            protected void onSuccess(VoiceHomeBean t) {
                // The view field may be null by the time the response arrives; the result is then
                // dropped rather than shown.
                if (VoiceHomePresenter.this.view == null) {
                    return;
                }
                if (t != null) {
                    // A retCode of 0 marks success. Any other code, or a null body, reaches the
                    // view as error 2, with the server's retInfo or a fixed message.
                    if (t.getRetCode() == 0) {
                        VoiceHomePresenter.this.view.showHomeItems(t.getResult());
                    } else {
                        VoiceHomePresenter.this.view.showError(2, t.getRetInfo());
                    }
                } else {
                    VoiceHomePresenter.this.view.showError(2, "资源没有找到！");
                }
            }

            @Override
            protected void onFailure(String exception) {
                if (VoiceHomePresenter.this.view == null) {
                    return;
                }
                // Network failures are always reported as code 1 with a fixed message; the
                // exception text is not passed on.
                VoiceHomePresenter.this.view.showError(1, "请检查网络");
            }
        });
    }


    /**
     * Mutates items in place, so the list must support remove. When isSetAdapter is false, banner
     * image lists are built and the banner type is logged, but the view is not refreshed. When it
     * is true, banner work is skipped and refreshList runs at the end. isBreak is the value
     * written into the play flag of every book whose id equals currentPlayBookId; an empty id
     * skips that step.
     */
    public void updatePlayState(List<VoiceHomeBean.VoiceHomeItem> items, String currentPlayBookId, boolean isBreak, boolean isSetAdapter) {
        for (int i = 0; i < items.size(); i++) {
            VoiceHomeBean.VoiceHomeItem item = items.get(i);
            if (item != null) {
                // Type-4 entries carry numeric date strings and stay only while end is later than
                // current. For example, current 1000 and end 1500 leave 500, so the entry stays,
                // while equal dates remove it. After a removal, the next element shifts into index
                // i and the loop visits index i again, so that element is checked in full.
                if (item.getType() == 4) {
                    // Precondition: a type-4 item must carry a limit-free chart, because it is
                    // read here without a null check. Dates that are not numeric make Long.valueOf
                    // throw NumberFormatException out of this method.
                    JpLimitFreeBangdanVOBean jpLimitFreeBangdanVO = item.getJpLimitFreeBangdanVO();
                    String curTime = jpLimitFreeBangdanVO.getCurrentDate();
                    String endTime = jpLimitFreeBangdanVO.getEndDate();
                    if (TextUtils.isEmpty(curTime) || TextUtils.isEmpty(endTime)) {
                        items.remove(i);
                        i--;
                        continue;
                    } else {
                        long longCurTime = Long.valueOf(curTime);
                        long longEndTime = Long.valueOf(endTime);
                        long result = longEndTime - longCurTime;
                        if (result <= 0) {
                            items.remove(i);
                            i--;
                            continue;
                        }
                    }

                }
                // For each banner item, the banner type is logged once. Only type-1 banners get an
                // images list, built from each banner's imgUrl in order; for example, two banners
                // give a two-entry list.
                if (item.getType() == 2 && !isSetAdapter) {
                    JpBannerPositionBean audioBannerPosition = item.getAudioBannerPosition();
                    if (audioBannerPosition != null) {
                        StaticsLogService.getInstance().logEventWithMsg("", "12004", "1-1", audioBannerPosition.getType() + "");
                    }
                    if (audioBannerPosition != null && audioBannerPosition.getType() == 1) {
                        List<JpBannerPositionBean.JpBannersBean> banners = audioBannerPosition.getBanners();
                        if (banners != null && banners.size() > 0) {
                            ArrayList<String> images = new ArrayList<>();
                            images.clear();
                            for (int j = 0; j < banners.size(); j++) {
                                String imgUrl = banners.get(j).getImgUrl();
                                images.add(imgUrl);
                            }
                            audioBannerPosition.setImages(images);
                        }
                    }
                }

                // Types 1, 4 and 5 keep their books in different holders. The matching holder's
                // list is picked, and only a non-empty list is scanned for the playing book id.
                if (item.getType() == 1 || item.getType() == 4 || item.getType() == 5) {
                    if (!TextUtils.isEmpty(currentPlayBookId)) {
                        List<VoiceJpBangdanBookBean> books = null;
                        if (item.getType() == 1) {
                            VoiceJpBangdan jpBangdan = item.getJpBangdan();
                            if (jpBangdan != null && jpBangdan.getBangdanBookVos().size() > 0) {
                                books = jpBangdan.getBangdanBookVos();
                            }
                        } else if (item.getType() == 4) {
                            JpLimitFreeBangdanVOBean jpLimitFreeBangdanVO = item.getJpLimitFreeBangdanVO();
                            if (jpLimitFreeBangdanVO != null && jpLimitFreeBangdanVO.getJpBangdanBooks().size() > 0) {
                                books = jpLimitFreeBangdanVO.getJpBangdanBooks();
                            }
                        } else {
                            JpSpecialBangdanVOBean jpSpecialBangdanVO = item.getJpSpecialBangdanVO();
                            if (jpSpecialBangdanVO != null && jpSpecialBangdanVO.getJpBangdanBooks().size() > 0) {
                                books = jpSpecialBangdanVO.getJpBangdanBooks();
                            }
                        }
                        if (books != null && books.size() > 0) {
                            for (VoiceJpBangdanBookBean book : books) {
                                if (book != null && book.getBookId().equals(currentPlayBookId)) {
                                    book.setPlay(isBreak);
                                }
                            }
                        }
                    }
                }

            }

        }
        // Only the adapter-set pass triggers a refresh, and only when a view is still attached.
        if (isSetAdapter) {
            if (view == null) {
                return;
            }
            view.refreshList();
        }
    }

    /**
     * Asks for a replacement set of books for one chart; the two ints are passed straight to the
     * model as form values.
     */
    public void loadItemChange(int beakNum, int breakTime) {
        Call call = this.model.requestItemChange(beakNum, breakTime);
        call.enqueue(new CommonCallback<VoiceItemChangeBean>() {
            @Override
            protected Class<VoiceItemChangeBean> getResponseClass() {
                return VoiceItemChangeBean.class;
            }

            @Override
            protected void onSuccess(VoiceItemChangeBean t) {
                if (VoiceHomePresenter.this.view == null) {
                    return;
                }
                if (t != null) {
                    // A code of 0 hands the new chart to showJpBangdan. Any other code, or a null
                    // body, is error 4, while a network failure is error 3.
                    if (t.getCode() == 0) {
                        VoiceHomePresenter.this.view.showJpBangdan(t.getData());
                    } else {
                        VoiceHomePresenter.this.view.showError(4, t.getInfo());
                    }
                } else {
                    VoiceHomePresenter.this.view.showError(4, "资源没有找到！");
                }
            }

            @Override
            protected void onFailure(String exception) {
                if (VoiceHomePresenter.this.view == null) {
                    return;
                }
                VoiceHomePresenter.this.view.showError(3, "请检查网络");

            }
        });
    }

    /**
     * Uses the bound book service's playing id instead of a passed-in id, and only looks at items
     * that hold a type-1 style chart (getJpBangdan). The view is used at the top without a null
     * check, so it must be set. The method returns early while the view is finishing or no service
     * is bound.
     */
    public void updateBookPlayState(List<VoiceHomeBean.VoiceHomeItem> jpBangdans, boolean isBreak) {
        if (view.isFinishing() || view.getBookService() == null)
            return;
        if (jpBangdans != null && jpBangdans.size() > 0) {
            for (int i = 0; i < jpBangdans.size(); i++) {
                VoiceJpBangdan jpBangdan = jpBangdans.get(i).getJpBangdan();
                if (jpBangdan != null) {
                    List<VoiceJpBangdanBookBean> list = jpBangdan.getBangdanBookVos();
                    if (list != null && list.size() > 0) {
                        for (int j = 0; j < list.size(); j++) {
                            VoiceJpBangdanBookBean book = list.get(j);
                            if (book != null) {
                                try {
                                    // Each book makes its own service call. A RemoteException
                                    // skips only that book, and the loop carries on with the rest.
                                    if (book.getBookId().equals(view.getBookService().getPlayingBookId())) {
                                        book.setPlay(isBreak);
                                    }
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
            if (view == null) {
                return;
            }
            // The refresh happens only when the list was non-empty.
            view.refreshList();
        }
    }
}
