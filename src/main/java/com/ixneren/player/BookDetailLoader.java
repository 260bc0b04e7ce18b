/*
 * Fetches one book's detail over the network and reports it to a single BookDetailCallback as the
 * book itself plus at most three books from the "everyoneLookBookList" array. loadBookDetail
 * builds a request whose path carries the book id, calls NetworkApi.cancelByTag with the tag, and
 * executes the request. The response string goes to handleResponse, which runs parseBookDetail on
 * the "bookVo" object and on each list item. Being offline, an empty body, a code other than
 * "SUCCESS" or a missing "data" object all report null to both callback methods. One instance is
 * shared through getInstance, so only the listener set last receives results.
 */
package com.ixneren.player;

import android.graphics.Color;
import android.text.TextUtils;

import com.ixneren.reader.util.JsonFieldReader;
import com.ixneren.readerapi.entity.BookDetail;
import com.ixneren.readerapi.network.AppApiRequest;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.network.request.NetworkApi;
import com.ixneren.readerapi.network.request.ParamRequestSpec;
import com.ixneren.readerapi.network.request.RequestDataException;
import com.ixneren.readerapi.network.request.ResponseCallback;
import com.ixneren.readerapi.utils.DeviceInfo2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookDetailLoader {

    public static volatile BookDetailLoader instance;

    private static final String requestTag = "a";
    private static final int MAX_LIST_SIZE = 3;
    private BookDetailCallback listener;
    /**
     * Number of list items accepted in the current response; it is reset for each response and
     * caps the list at MAX_LIST_SIZE.
     */
    private int listCount;

    private BookDetailLoader() {

    }

    public static BookDetailLoader getInstance() {
        if (instance == null) {
            synchronized (BookDetailLoader.class) {
                if (instance == null) {
                    instance = new BookDetailLoader();
                }
            }
        }
        return instance;
    }

    public void setListener(BookDetailCallback l) {
        this.listener = l;
    }

    public void loadBookDetail(String bookId) {
        if (DeviceInfo2.isOnline()) {
            ParamRequestSpec p = new ParamRequestSpec(UrlManager.UrlConfig.getBookDetailUrl().getDomainName(), 0) {

                @Override
                public String getPath() {
                    // For bookId "123" the path is the configured request address followed by
                    // "?bookid=123".
                    return UrlManager.UrlConfig.getBookDetailUrl().getRequestAddress() + "?bookid=" + bookId;
                }

                @Override
                public Map<String, String> getParams() {
                    return null;
                }

                @Override
                public Map<String, String> getExtraParams() {
                    return null;
                }
            };
            AppApiRequest<String> request = new AppApiRequest<>(String.class, new ResponseCallback<String>() {
                public void handleResult(String result, RequestDataException exception) {
                    // Only the result string is used; a failed request surfaces here as a null or
                    // empty result.
                    handleResponse(result);
                }

                @Override
                public void onResponse(String result, RequestDataException exception) {
                    handleResult(result, exception);

                }
            }, p);
            NetworkApi.cancelByTag(requestTag);
            NetworkApi.executeTask(request);
        } else if (listener != null) {
            listener.onBookDetail(null);
            listener.onEveryoneList(null);
        }
    }

    private void handleResponse(String result) {
        if (TextUtils.isEmpty(result)) {
            if (listener != null) {
                listener.onBookDetail(null);
                listener.onEveryoneList(null);
            }
            return;
        }
        BookDetail BookDetail = null;
        List<BookDetail> list = null;
        try {
            JSONObject json = new JSONObject(result);
            // Any other code skips parsing, and the finally block then reports null for both.
            if ("SUCCESS".equals(JsonFieldReader.getString(json, "code"))) {
                JsonFieldReader.getString(json, "msg");
                JSONObject dataObj = JsonFieldReader.getJSONObject(json, "data");
                if (dataObj == null) {
                    // Returning here still runs the finally block, so the listener receives null
                    // for both.
                    return;
                }
                BookDetail = parseBookDetail(JsonFieldReader.getJSONObject(dataObj, "bookVo"));

                // Locking on this keeps listCount and the item list consistent if two responses
                // are handled at the same time.
                synchronized (this) {
                    JSONArray arrays = JsonFieldReader.getJSONArray(dataObj, "everyoneLookBookList");
                    if (arrays != null && arrays.length() > 0) {
                        listCount = 0;
                        // only handed out once the whole array has been parsed
                        List<BookDetail> items = new ArrayList<>();
                        BookDetail temp;
                        for (int i = 0; i < arrays.length(); i++) {
                            temp = parseBookDetail(arrays.getJSONObject(i));
                            if (temp != null) {
                                // Position is the index in the server array. With five entries,
                                // only the items at positions 0, 1 and 2 are kept; the rest are
                                // parsed and then discarded.
                                temp.setPosition(i);
                                if (listCount < MAX_LIST_SIZE) {
                                    items.add(temp);
                                    listCount++;
                                }
                            }
                        }
                        // list stays null when the array is missing or empty.
                        list = items;
                    }
                }
            }
        } catch (JSONException e) {
            // The finally block still reports whatever was parsed before the error, e.g. a parsed
            // book with a null list when a list entry fails.
            e.printStackTrace();
        } finally {
            // Both callbacks always run back to back, book first, unless no listener is set.
            if (listener != null) {
                listener.onBookDetail(BookDetail);
                listener.onEveryoneList(list);
            }
        }
    }

    /**
     * Maps one JSON object to a BookDetail, returning null only for a null object. "categoryName"
     * fills both categoryName and category, and "bookStatue" fills the book status.
     */
    private BookDetail parseBookDetail(JSONObject json) {
        if (json == null) {
            return null;
        }
        BookDetail vo = new BookDetail();
        vo.setBookId(JsonFieldReader.getString(json, "bookId"));
        vo.setAuthorName(JsonFieldReader.getString(json, "authorName"));
        vo.setBookImg(JsonFieldReader.getString(json, "bookImg"));
        vo.setBookStatus(JsonFieldReader.getString(json, "bookStatue"));
        vo.setBookName(JsonFieldReader.getString(json, "bookName"));
        vo.setCategoryName(JsonFieldReader.getString(json, "categoryName"));
        vo.setIntroduction(JsonFieldReader.getString(json, "introduction"));
        vo.setUpdateDate(JsonFieldReader.getString(json, "updateDate"));
        vo.setPopularity(JsonFieldReader.getString(json, "popularity"));
        vo.setOnline(JsonFieldReader.getString(json, "online"));
        vo.setGrade(JsonFieldReader.getString(json, "grade"));
        try {
            vo.setUpdateDateTime(JsonFieldReader.getString(json, "updateDateTime"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        vo.setCategory(JsonFieldReader.getString(json, "categoryName"));
        vo.setChapterCount(JsonFieldReader.getInt(json, "bookChapterCount"));
        String categoryColor = JsonFieldReader.getString(json, "categoryColor");
        // Only values starting with "#" are parsed, e.g. "#FF5722". Other values leave the color
        // unset, and a malformed value is caught below.
        if (!TextUtils.isEmpty(categoryColor) && categoryColor.startsWith("#")) {
            try {
                vo.setCategoryColor(Color.parseColor(categoryColor.trim()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        vo.setWordCount(JsonFieldReader.getString(json, "wordCount"));
        vo.setFreeChapterNumber(JsonFieldReader.getInt(json, "freeChapterNumber"));
        vo.setListenBookState(JsonFieldReader.getInt(json, "listenBookState"));
        vo.setSecCategoryNumber(JsonFieldReader.getInt(json, "secCategoryNumber"));
        return vo;
    }

    public interface BookDetailCallback {
        void onBookDetail(BookDetail BookDetail);

        void onEveryoneList(List<BookDetail> list);

    }
}
