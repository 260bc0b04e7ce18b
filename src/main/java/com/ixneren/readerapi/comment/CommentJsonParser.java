package com.ixneren.readerapi.comment;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.ixneren.dbservice.entity.comment.CommentBean;

import org.json.JSONException;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * A comment list as the JSON array kept in the CHAPTER_COMMENT cache (and sent by the server).
 * Text that is not such an array throws JSONException.
 */
public class CommentJsonParser {

    public static List<CommentBean> fromJson(String json) throws JSONException, UnsupportedEncodingException {
        try {
            return new Gson().fromJson(json, new TypeToken<List<CommentBean>>() {
            }.getType());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        }
    }

    public static String toJson(List<CommentBean> comments) throws JSONException, UnsupportedEncodingException {
        return comments == null ? null : new Gson().toJson(comments);
    }
}
