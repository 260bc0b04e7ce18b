package com.ixneren.readerapi.comment;

import android.text.TextUtils;

import com.bytedance.bdtracker.TopicPostsRequest;
import com.ixneren.dbservice.common.JsonUtils;
import com.ixneren.dbservice.entity.comment.CommentItem;
import com.ixneren.readerapi.network.AppApiRequest;
import com.ixneren.readerapi.network.request.NetworkApi;
import com.ixneren.readerapi.network.request.RequestDataException;
import com.ixneren.readerapi.network.request.ResponseCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Book comments for the detail page and its hot / newest lists: loads one page of a topic
 * ("book_<id>") and hands it to every registered callback on the main thread. The reply is
 * {code, count, showStatus, data:[comment...]}; code 0 is success.
 */
public class CommentManager {

    public interface CommentCallback {
        /** firstPage: the answer to a request from the start of the list (it replaces what is shown; a later page adds to it). */
        void onCommentsLoaded(boolean firstPage, CommentItem item);
    }

    private static CommentManager instance;
    private final List<CommentCallback> callbacks = new ArrayList<>();

    public static synchronized CommentManager getInstance() {
        if (instance == null) {
            instance = new CommentManager();
        }
        return instance;
    }

    public synchronized void addListener(CommentCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public synchronized void removeListener(CommentCallback callback) {
        callbacks.remove(callback);
    }

    public void addCallback(CommentCallback callback) {
        addListener(callback);
    }

    public void removeCallback(CommentCallback callback) {
        removeListener(callback);
    }

    /**
     * funType tells the server which list it is (detail preview, hot, newest); pageSize is the
     * page the caller shows, the server decides how many it sends.
     */
    public void requestComments(int funType, String topicId, String userId, int start, int pageSize, int sortType) {
        if (TextUtils.isEmpty(topicId)) {
            return;
        }
        TopicPostsRequest spec = new TopicPostsRequest(topicId, userId, start, funType, sortType);
        NetworkApi.executeTask(new AppApiRequest<String>(String.class, new ResponseCallback<String>() {
            @Override
            public void onResponse(String response, RequestDataException error) {
                CommentItem item = null;
                try {
                    if (error == null && !TextUtils.isEmpty(response) && new JSONObject(response).optInt("code") == 0) {
                        item = JsonUtils.fromJson(response, CommentItem.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                notifyLoaded(start == 0, item);
            }
        }, spec));
    }

    public void loadComments(int funType, String topicId, String userId, int start, int pageSize, int sortType) {
        requestComments(funType, topicId, userId, start, pageSize, sortType);
    }

    private void notifyLoaded(boolean firstPage, CommentItem item) {
        List<CommentCallback> targets;
        synchronized (this) {
            targets = new ArrayList<>(callbacks);
        }
        for (CommentCallback callback : targets) {
            callback.onCommentsLoaded(firstPage, item);
        }
    }
}
