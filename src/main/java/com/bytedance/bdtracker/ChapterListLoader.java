/*
 * Last step of the chapter chain: it posts the book and chapter ids through
 * NetworkApi.postStringSecure and waits for the reply in place. On an error_code of "0" it copies
 * the content, id, name and isVip of the chapterList entry flagged "curr" into the chapter and
 * sets content status 1. It never calls task.next(), so a missing or failed reply leaves the
 * chapter as it was.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;

import com.ixneren.readerapi.network.request.NetworkApi;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChapterListLoader implements ChapterLoadStep {

    @Override
    public void process(ChapterTask task) {
        if (task == null || task.getChapter() == null) {
            return;
        }
        String result = NetworkApi.postStringSecure(task.getChapter().getBookId(), task.getChapter().getId());
        try {
            if (!TextUtils.isEmpty(result)) {
                JSONObject json = new JSONObject(result);
                String errorCode = json.optString("error_code");
                // optString yields an empty string for a missing key, so this comparison cannot
                // throw and a missing code counts as failure.
                if (errorCode.equals("0")) {
                    JSONArray jsonArray = json.optJSONArray("chapterList");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        String content = null;
                        String id = null;
                        String isVip = null;
                        String name = null;
                        // Every entry is scanned and each "curr" match overwrites the one before,
                        // so the last flagged entry wins; with flags [prev, curr, next], entry 1
                        // is used.
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject list = jsonArray.getJSONObject(j);
                            String temp = list.optString("content");
                            String isNew = list.optString("flag");
                            if ("curr".equals(isNew)) {
                                content = temp;
                                id = list.optString("id");
                                name = list.optString("name");
                                isVip = list.optString("isVip");
                            }
                        }

                        // An empty or absent content also leaves id, name, isVip and status
                        // untouched.
                        if (!TextUtils.isEmpty(content)) {
                            task.getChapter().setContent(content);
                            task.getChapter().setId(id);
                            task.getChapter().setIsVip(isVip);
                            task.getChapter().setName(name);
                            task.getChapter().setContentStatus(1);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Malformed JSON or a non-object array element is only logged; the chapter keeps
            // whatever it had.
            e.printStackTrace();
        }
    }
}
