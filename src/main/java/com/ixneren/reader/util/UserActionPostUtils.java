/*
 * Turns recommendation events into XjPostEnity objects and posts them as JSON text to the main
 * server url plus ACTION_PATH. postSimpleAction and postActionDetailed each build one entity, and
 * postAction wraps it in a one-element list. postActions serializes the list on the caller's
 * thread and hands the request to the lazily created singleton's worker thread.
 */
package com.ixneren.reader.util;

import com.cysanor.freebook.common.enity.XjPostEnity;
import com.ixneren.dbservice.common.JsonUtils;
import com.ixneren.readerapi.network.ErrorMsgException;
import com.ixneren.readerapi.network.HttpRequester;
import com.ixneren.readerapi.network.UrlManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends what the user does with recommended books (shown, clicked, read, shared, commented,
 * collected) to the recommendation server, on one background thread, as a JSON array.
 */
public class UserActionPostUtils {

    private static final String ACTION_PATH = "/cx/itf/userAction";

    private static UserActionPostUtils instance;

    /**
     * A single worker thread means posts are sent one at a time, in the order they were submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized UserActionPostUtils getInstance() {
        if (instance == null) {
            instance = new UserActionPostUtils();
        }
        return instance;
    }

    private UserActionPostUtils() {
    }

    public void postAction(XjPostEnity action) {
        if (action != null) {
            postActions(Collections.singletonList(action));
        }
    }

    public void postActions(List<XjPostEnity> actions) {
        if (actions == null || actions.isEmpty()) {
            return;
        }
        // The JSON text is fixed before the task is queued, so changing the caller's list
        // afterwards does not alter what is sent.
        final String body = JsonUtils.toJson(new ArrayList<>(actions));
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpRequester.postText(UrlManager.getMainUrl() + ACTION_PATH, body);
                } catch (ErrorMsgException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** An action on a book with no recommendation context (e.g. "collect"). */
    public void postSimpleAction(String action, String bookId) {
        // Context, item set id and scene id are sent as empty strings.
        postActionDetailed(action, bookId, "", "", "");
    }

    public void postActionDetailed(String action, String bookId, String context, String itemSetId, String sceneId) {
        XjPostEnity entity = new XjPostEnity();
        entity.setAction(action);
        entity.setBookId(bookId);
        entity.setContext(context);
        entity.setItemSetId(itemSetId);
        entity.setScenceID(sceneId);
        postAction(entity);
    }
}
