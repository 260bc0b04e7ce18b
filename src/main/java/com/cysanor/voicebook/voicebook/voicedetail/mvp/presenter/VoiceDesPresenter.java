/*
 * Loads books related to a given book and category and turns the raw JSON reply into
 * VoiceJpBangdanBookBean objects for the view. The callback asks for the body as a String, so
 * parseBooks reads the code, info and data fields by hand with org.json. A zero code with at least
 * one parsed item goes to showBooks. A nonzero code shows the server's info, an empty list shows a
 * separate fixed message, and a failed request, an empty body or any JSON error shows a fixed
 * message.
 */
package com.cysanor.voicebook.voicebook.voicedetail.mvp.presenter;

import android.text.TextUtils;

import com.cysanor.voicebook.common.okhttp.CommonCallback;
import com.cysanor.voicebook.voicebook.home.bean.VoiceJpBangdanBookBean;
import com.cysanor.voicebook.voicebook.voicedetail.mvp.contract.VoiceDesContract;
import com.cysanor.voicebook.voicebook.voicedetail.mvp.model.VoiceDesModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceDesPresenter extends VoiceDesContract.Presenter {

    /**
     * The view and model fields are inherited from BasePresenter and set here.
     */
    public VoiceDesPresenter(VoiceDesContract.View view) {
        this.view = view;
        this.model = new VoiceDesModel();
    }

    @Override
    public void loadCategoryBooks(String bookId, int categoryId) {
        // Uses the raw CommonCallback type, so onSuccess receives an Object that is cast to the
        // String requested by getResponseClass.
        model.requestCategoryBooks(bookId, categoryId).enqueue(new CommonCallback(true) {
            @Override
            protected Class<String> getResponseClass() {
                return String.class;
            }

            @Override
            protected void onSuccess(Object o) {
                parseBooks((String) o);
            }

            @Override
            protected void onFailure(String s) {
                if (VoiceDesPresenter.this.view != null) {
                    view.showMessage("请检查网络");
                }
            }

            protected void parseBooks(String s) {
                if (VoiceDesPresenter.this.view == null) return;
                // An empty or null body is treated like a failed request.
                if (TextUtils.isEmpty(s)) {
                    view.showMessage("请检查网络");
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // getInt throws JSONException when the key is missing or not a number, which
                    // lands in the catch below.
                    int code = jsonObject.getInt("code");
                    if (code != 0) {
                        view.showMessage(jsonObject.getString("info"));
                    } else {
                        List<VoiceJpBangdanBookBean> bookBeans = new ArrayList<>();
                        JSONArray data = jsonObject.getJSONArray("data");
                        // A present but empty data array skips the loop and falls through to the
                        // empty-list message.
                        if (data != null && data.length() > 0) {
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject jsonObject1 = data.getJSONObject(i);
                                if (jsonObject1 != null) {
                                    VoiceJpBangdanBookBean bangdanDetail = new VoiceJpBangdanBookBean();
                                    // Each key read below must be present with the right type; the
                                    // first missing one aborts the whole parse.
                                    int bookType = jsonObject1.getInt("bookType");
                                    String bookId = jsonObject1.getString("bookId");
                                    String bookName = jsonObject1.getString("bookName");
                                    String imgUrl = jsonObject1.getString("imgUrl");
                                    String introduction = jsonObject1.getString("introduction");
                                    String authorName = jsonObject1.getString("authorName");
                                    String lecturer = jsonObject1.getString("lecturer");
                                    // read but not used; a missing field still fails the parse
                                    jsonObject1.getInt("status");
                                    int bookStatus = jsonObject1.getInt("bookStatus");
                                    jsonObject1.getString("bookStatusName");
                                    int categoryId = jsonObject1.getInt("categoryId");
                                    String categoryName = jsonObject1.getString("categoryName");
                                    bangdanDetail.setBookType(bookType);
                                    bangdanDetail.setBookId(bookId);
                                    bangdanDetail.setBookName(bookName);
                                    bangdanDetail.setImgUrl(imgUrl);
                                    bangdanDetail.setIntro(introduction);
                                    bangdanDetail.setAuthorName(authorName);
                                    bangdanDetail.setLecturer(lecturer);
                                    bangdanDetail.setBookStatus(bookStatus);
                                    // The bangdan name is filled from bookName, not from a
                                    // separate field.
                                    bangdanDetail.setBangDanName(bookName);
                                    bangdanDetail.setCategoryName(categoryName);
                                    bangdanDetail.setCategoryId(categoryId);
                                    bookBeans.add(bangdanDetail);
                                }
                            }
                        }
                        if (bookBeans != null && bookBeans.size() > 0) {
                            view.showBooks(bookBeans);
                        } else {
                            view.showMessage("内容为空");
                        }
                    }
                } catch (JSONException e) {
                    // One bad item discards every book: in a data array of three where the second
                    // lacks bookType, getInt throws at index 1, nothing reaches showBooks, and
                    // only this message is shown.
                    view.showMessage("请检查网络");
                    e.printStackTrace();
                }

            }
        });
    }
}
