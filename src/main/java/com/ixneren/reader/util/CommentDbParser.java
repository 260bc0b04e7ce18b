package com.ixneren.reader.util;

import com.ixneren.dbservice.entity.comment.CommentBeanForDB;
import com.ixneren.readerapi.comment.CommentJsonParser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns the server's comment list of a chapter topic ("chapter_<bookId>_<chapterId>") into the
 * record kept in the CHAPTER_COMMENT table.
 */
public class CommentDbParser {

    private CommentDbParser() {
    }

    /**
     * The record for the reply {code:0, data:{count, list:[comments]}}, or null for any other
     * code, a reply that is not JSON or a topic id without book and chapter.
     */
    public static CommentBeanForDB parse(String json, String topicId) {
        if (json == null || topicId == null) {
            return null;
        }
        String[] parts = topicId.split("_");
        if (parts.length != 3) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(json);
            if (JsonFieldReader.getInt(root, "code", -1) != 0) {
                return null;
            }
            JSONObject data = JsonFieldReader.getJSONObject(root, "data");
            JSONArray list = JsonFieldReader.getJSONArray(data, "list");
            String listJson = list == null ? "[]" : list.toString();
            CommentBeanForDB bean = new CommentBeanForDB();
            bean.setBookId(parts[1]);
            bean.setChapterId(parts[2]);
            bean.setCount(JsonFieldReader.getInt(data, "count"));
            bean.setData(listJson);
            bean.setCommentBeanList(CommentJsonParser.fromJson(listJson));
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
