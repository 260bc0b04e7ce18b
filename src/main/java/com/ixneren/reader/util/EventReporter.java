/*
 * Builds JSON property objects for reading, search, comment, click and push events, with one
 * public method per event family that takes a book entity or loose strings plus an event name that
 * picks which keys are added. The class is a lazily created process-wide singleton reached through
 * getInstance. Each method builds its JSONObject in a local variable and returns nothing. A
 * JSONException from put is caught and printed, while other exceptions, such as a missing vararg,
 * propagate to the caller.
 */
package com.ixneren.reader.util;

import android.text.TextUtils;
import android.webkit.WebView;

import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.reader.search.SearchBookItem;
import com.ixneren.readerapi.entity.BookDetail;

import org.json.JSONException;
import org.json.JSONObject;

public class EventReporter {
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static EventReporter instance;

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test under the class lock stops two racing first callers from each creating one.
     */
    public static EventReporter getInstance() {
        if (instance == null) {
            synchronized (EventReporter.class) {
                if (instance == null) {
                    instance = new EventReporter();
                }
            }
        }
        return instance;
    }

    public void reportBindType(String type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bind_type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 书籍阅读相关统计事件，params 的含义随 eventName 而定
     */
    public void reportBookEvent(ShelfBook bookInfo, String eventName, String... params) {
        // Every event gets book_id, book_name and author from bookInfo, so a null bookInfo throws
        // NullPointerException before any key is added.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("book_id", bookInfo.getBookId());
            jsonObject.put("book_name", bookInfo.getBookName());
            jsonObject.put("author", bookInfo.getAuthorName());
            // eventName decides how many params are read: startReadBook, finishReadBook,
            // readChapter and addBookshelf need at least one, and addBookmark needs two. Fewer
            // throws ArrayIndexOutOfBoundsException, which the JSONException catch does not stop.
            // An unknown name keeps only the three base keys.
            if (eventName.equals("startReadBook")) {
                // is_finished is true only when getStatus() is non-null and equals the string
                // "03". The null check comes first, so a missing status yields false instead of
                // throwing.
                jsonObject.put("is_finished", bookInfo.getStatus() != null && bookInfo.getStatus().equals("03"));
                jsonObject.put("last_page", params[0]);
            } else if (eventName.equals("finishReadBook")) {
                jsonObject.put("is_finished", bookInfo.getStatus() != null && bookInfo.getStatus().equals("03"));
                jsonObject.put("chapter_amount", params[0]);
            } else if (eventName.equals("readChapter")) {
                jsonObject.put("chapter_id", params[0]);
            } else if (eventName.equals("readAccomplish")) {
                jsonObject.put("is_finished", bookInfo.getStatus() != null && bookInfo.getStatus().equals("03"));
            } else if (eventName.equals("addBookshelf")) {
                jsonObject.put("position", params[0]);
            } else if (eventName.equals("addBookmark")) {
                jsonObject.put("chapter_id", params[0]);
                jsonObject.put("bookmark_id", params[1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 精品板块展示统计事件
     */
    public void reportBoutiqueShow(String eventName, String plateIdOrPosition, String plateName) {
        try {
            JSONObject jsonObject = new JSONObject();
            // plateIdOrPosition fills banner_position for banner shows and plate_id for page
            // shows; plateName is read only for page shows, and any other event name leaves the
            // object empty.
            if (eventName.equals("boutiqueBannerShow")) {
                jsonObject.put("banner_position", plateIdOrPosition);
            } else if (eventName.equals("boutiquePageShow")) {
                jsonObject.put("plate_id", plateIdOrPosition);
                jsonObject.put("plate_name", plateName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * progressName is not read. The keys match reportBookDetailProgress, and the author key here
     * is author_name rather than the author used in reportBookEvent.
     */
    public void reportBookProgress(ShelfBook bookInfo, String progressName, String lastPage) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("book_id", bookInfo.getBookId());
            jsonObject.put("book_name", bookInfo.getBookName());
            jsonObject.put("author_name", bookInfo.getAuthorName());
            jsonObject.put("last_page", lastPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same four keys as reportBookProgress, read from a BookDetail instead of a ShelfBook.
     */
    public void reportBookDetailProgress(BookDetail bookInfo, String progressName, String lastPage) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("book_id", bookInfo.getBookId());
            jsonObject.put("book_name", bookInfo.getBookName());
            jsonObject.put("author_name", bookInfo.getAuthorName());
            jsonObject.put("last_page", lastPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void reportPosition(String positionName) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("position", positionName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * content_amount is put as an int, so it stays a JSON number, unlike the String content_amount
     * in reportComment.
     */
    public void reportSearch(String eventName, String keyword, int amount) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("keyword", keyword);
            jsonObject.put("content_amount", amount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * position_number and content_amount stay JSON numbers, and the book fields come from
     * itemBean, so itemBean must be non-null.
     */
    public void reportSearchClick(SearchBookItem itemBean, String eventName, int position, String keyword, int amount) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("position_number", position);
            jsonObject.put("book_id", itemBean.getBookId());
            jsonObject.put("book_name", itemBean.getBookName());
            jsonObject.put("author", itemBean.getAuthorName());
            jsonObject.put("book_type", itemBean.getTypeName());
            jsonObject.put("keyword", keyword);
            jsonObject.put("content_amount", amount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void reportComment(String eventName, String bookId, String bookName, String author, String position, String contentAmount, String likedId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("book_id", bookId);
            // Null or empty names are replaced by "" so the key is always present, because
            // org.json's put with a null value removes the key instead of storing it.
            jsonObject.put("book_name", TextUtils.isEmpty(bookName) ? "" : bookName);
            jsonObject.put("author", TextUtils.isEmpty(author) ? "" : author);
            jsonObject.put("content_amount", contentAmount);
            // favoriteComment records liked_id and skips position; every other event name records
            // position and ignores likedId.
            if (eventName.equals("favoriteComment")) {
                jsonObject.put("liked_id", likedId);
            } else {
                jsonObject.put("position", position);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void reportClick(String eventName, String button1, String button2, String... args) {
        try {
            JSONObject jsonObject = new JSONObject();
            // button1 and button2 change meaning with the event: banner type and position, icon id
            // and button name, or book id and name. boutique_book_click and details_click read
            // args[0] to args[2], so they need three extra arguments.
            if (eventName.equals("boutique_banner_click")) {
                jsonObject.put("banner_type", button1);
                jsonObject.put("banner_position", button2);
            } else if (eventName.equals("boutique_button_click")
                    || eventName.equals("reader_button_click")) {
                jsonObject.put("icon_id", button1);
                jsonObject.put("button_name", button2);
            } else if (eventName.equals("boutique_book_click")) {
                jsonObject.put("book_id", button1);
                jsonObject.put("book_name", button2);
                jsonObject.put("author", args[0]);
                jsonObject.put("list_id", args[1]);
                jsonObject.put("plate_name", args[2]);
            } else if (eventName.equals("details_click")) {
                jsonObject.put("icon_id", button1);
                jsonObject.put("button_name", button2);
                jsonObject.put("book_id", args[0]);
                jsonObject.put("book_name", args[1]);
                jsonObject.put("author", args[2]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void reportBookPosition(String eventName, String bookId, String bookName, String author, String position) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("book_id", bookId);
            jsonObject.put("book_name", TextUtils.isEmpty(bookName) ? "" : bookName);
            jsonObject.put("author", TextUtils.isEmpty(author) ? "" : author);
            jsonObject.put("position", position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void reportContentPush(String eventName, String contentId, String contentName, String pushType) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("content_id", contentId);
            jsonObject.put("content_name", contentName);
            // This key is camel case, pushType, unlike the snake_case keys used elsewhere.
            jsonObject.put("pushType", pushType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * trackWebView and trackFlag have empty bodies and getSource always returns an empty string,
     * so callers get no effect or data from them.
     */
    public void trackWebView(WebView webView) {
    }

    public void trackFlag(String userId, boolean isVip) {
    }

    public String getSource() {
        return "";
    }

}
