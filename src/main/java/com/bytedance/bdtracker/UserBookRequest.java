/*
 * Describes a request to UrlManager's user-book entry that sends a user id as uid and a book id as
 * bookId.
 */
package com.bytedance.bdtracker;

import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.network.request.ParamRequestSpec;

import java.util.HashMap;
import java.util.Map;

public class UserBookRequest extends ParamRequestSpec {
    private String userId;
    private String bookId;

    public UserBookRequest(
            String userId,
            String bookId) {
        super(UrlManager.instance.getUserBookUrl().getDomainName(), 0);
        // Callers pass userId before bookId, and swapping the arguments would send the book id as
        // uid.
        this.bookId = bookId;
        this.userId = userId;
    }

    @Override
    public String getPath() {
        return UrlManager.instance.getUserBookUrl().getRequestAddress();
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        // Neither id is checked, so a null value goes into the map as is.
        map.put("uid",userId);
        map.put("bookId", bookId);
        return map;
    }

    @Override
    public Map<String, String> getExtraParams() {
        return null;
    }
}
