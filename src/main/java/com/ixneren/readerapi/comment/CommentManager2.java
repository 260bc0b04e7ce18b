/*
 * Loads, posts and likes comments on books and chapters, keeping a local database copy of chapter
 * comments. The public methods check their arguments, pack them into a Message bundle and queue it
 * with sendToWorker. handleWorkerMessage reads the same bundle keys back and calls fetchComments,
 * sendPostComment or sendThumbup, which talk to the server and update the database. Results reach
 * every registered CommentListener through notify methods that wrap the listener loop in a
 * Runnable passed to postToMain. The static fields bookId, chapterId, commentCount and cachedData
 * are shared by all instances: parseTopicId and server responses write them, and later requests
 * read them. startThreadIfNeeded hands out one instance, and quitThread drops it.
 */
package com.ixneren.readerapi.comment;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.RequestFuture;
import com.bytedance.bdtracker.LogUtil;
import com.bytedance.bdtracker.TopicListRequest;
import com.ixneren.dbservice.common.JsonUtils;
import com.ixneren.dbservice.entity.comment.CommentBean;
import com.ixneren.dbservice.entity.comment.CommentBeanForDB;
import com.ixneren.reader.common.SafeHandlerThread;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.util.CommentDbParser;
import com.ixneren.reader.util.JsonFieldReader;
import com.ixneren.reader.util.MessageCenter;
import com.ixneren.readerapi.common.CommentConstants;
import com.ixneren.readerapi.network.AppApiRequest;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.network.request.BlockRequest;
import com.ixneren.readerapi.network.request.NetworkApi;
import com.ixneren.readerapi.network.request.ParamRequestSpec;
import com.ixneren.readerapi.network.request.RequestDataException;
import com.ixneren.readerapi.network.request.ResponseCallback;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.mianfeia.book.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs comment work off the caller's thread by extending SafeHandlerThread: requests go in through
 * sendToWorker and come back out through postToMain.
 */
public class CommentManager2 extends SafeHandlerThread {

    /**
     * Used both as the log tag and as the tag passed to NetworkApi.cancelByTag before each post or
     * like request is queued.
     */
    private static final String TAG = "e";
    //加载评论
    private static final int MSG_LOAD_COMMENTS = 10001;
    //发送评论
    private static final int MSG_WRITE_COMMENT = 10002;
    //点赞评论
    private static final int MSG_THUMBUP = 10003;
    //取消点赞评论
    private static final int MSG_CANCEL_THUMBUP = 10004;

    /**
     * Shared by every instance. requestComments sets it from the local database before queueing,
     * and fetchComments overwrites it with the server count.
     */
    private static int commentCount = 0;

    /**
     * Callbacks are invoked from Runnables handed to postToMain, in the order the listeners were
     * added; doGotComments can receive a null list when loading fails or the server returns
     * nothing.
     */
    public interface CommentListener {
        /**
         * 获取评论
         * @param isRefresh true 刷新，false不是刷新
         * @param count 评论数量
         * @param commentBeans 评论的结果
         */
        void doGotComments(boolean isRefresh, int count, List<CommentBean> commentBeans);

        /**
         * 写评论的是否成功
         * @param success true 成功，false 失败
         * @param errorCode 错误码
         * @param message 错误信息
         */
        void doWriteComment(boolean success, final int errorCode, final String message);

        /**
         * 评论
         * @param success true 评论成功，false 评论失败
         * @param bookId 书籍Id
         * @param chapterId 章节Id
         * @param content 评论内容
         * @param topicId topicId
         */
        void doPosted(boolean success, String bookId, String chapterId, String content, String topicId);

        /**
         * 点赞或者取消赞的成功或者失败的信息
         * @param success true 点赞成功或者取消点赞成功，false 点赞或者取消点赞失败
         * @param errorCode 错误码
         * @param message 错误信息
         */
        void doThumbupOrNoComment(boolean success, final int errorCode, final String message);
    }

    /**
     * Created lazily by startThreadIfNeeded and set back to null by quitThread, so the next call
     * after quitting builds a fresh instance.
     */
    private static CommentManager2 mInstance = null;

    /**
     * Static, so every instance shares it; parseTopicId sets it from the topic id and
     * fetchComments may overwrite it with the server's value, for example "chapter_12_34" gives
     * "12".
     */
    private static String bookId = "";
    /**
     * Set only for three-part chapter topics, so after a two-part book topic it still holds the
     * previous chapter's id.
     */
    private static String chapterId = "";
    /**
     * Replaced by the result of each parseTopicId split.
     */
    private String[] topicId3 = {"", "", ""};

    //message cached data for comments
    private static String cachedData = "";

    /**
     * synchronized so that callers racing on the first call still end up with one shared instance.
     */
    public static synchronized CommentManager2 startThreadIfNeeded() {
        if (mInstance == null) {
            mInstance = new CommentManager2();
        }
        return mInstance;
    }

    /**
     * Guarded by its own monitor in addListener and removeListener.
     */
    private final List<CommentListener> listeners = new ArrayList<CommentListener>();

    public void addListener(CommentListener listener) {
        synchronized (listeners) {
            // Null and already-registered listeners are ignored, so each listener gets each event
            // once.
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(CommentListener listener) {
        synchronized (listeners) {
            // Removing a listener that was never added does nothing.
            if (listener != null && listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    @Override
    public void quitThread() {
        // The base class quits first, then the listeners and the singleton are dropped so no later
        // callback reaches a stale listener.
        super.quitThread();
        listeners.clear();
        mInstance = null;
    }

    /**
     * Splits the topic id on "_" and fills the shared ids only for two shapes: "book_7" sets
     * bookId to "7", and "chapter_7_9" sets bookId "7" and chapterId "9". Any other prefix or part
     * count leaves both ids unchanged.
     */
    private void parseTopicId(String newTopicId) {
        topicId3 = newTopicId.split("_");
        if (topicId3 != null && 2 == topicId3.length) {
            //书籍评论
            if ("book".equalsIgnoreCase(topicId3[0])) {
                bookId = topicId3[1];
            }

        } else if (topicId3 != null && 3 == topicId3.length) {
            //章节评论
            if ("chapter".equalsIgnoreCase(topicId3[0])) {
                bookId = topicId3[1];
                chapterId = topicId3[2];
            }
        }
    }


    /**
     * 加载评论
     */
    public void requestComments(int funType, String topicId, String userId, int startIndex, int pageSize, int sortType, int dataType) {
        // Invalid arguments return silently: no message is queued and no listener is called;
        // funType and dataType are not checked.
        if (TextUtils.isEmpty(topicId) || TextUtils.isEmpty(userId) || startIndex < 0 || pageSize <= 0 || sortType < 0) {
            return;
        }
        // The count is read from the local database before queueing, so getCommentCount reflects
        // the stored count right away, until fetchComments replaces it with the server's count.
        commentCount = queryCommentCount(topicId);
        // The bundle keys written here must match the ones read in the MSG_LOAD_COMMENTS case of
        // handleWorkerMessage.
        Message msg = Message.obtain();
        msg.what = MSG_LOAD_COMMENTS;
        Bundle data = new Bundle();
        data.putInt("funType", funType);
        data.putString("topicId", topicId);
        data.putString("userId", userId);
        data.putInt("startIndex", startIndex);
        data.putInt("pageSize", pageSize);
        data.putInt("sortType", sortType);
        data.putInt("dataType", dataType);
        msg.setData(data);
        sendToWorker(msg);
    }

    /**
     * Looks only at the number of parts, not the prefix: "chapter_12_34" queries (12, 34),
     * "book_12" queries (12, "0"), and any other shape, an empty id or a RemoteException gives 0.
     */
    private int queryCommentCount(String topicId) {
        int count = 0;
        if (TextUtils.isEmpty(topicId)) {
            return count;
        }
        String[] topicArr = topicId.split("_");
        try {
            if (3 == topicArr.length) {
                count = GlobalApp.getDbManager().getCommentCount(topicArr[1], topicArr[2]);
            } else if (2 == topicArr.length) {
                count = GlobalApp.getDbManager().getCommentCount(topicArr[1], "0");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 用于请求评论的方法
     */
    private void fetchComments(int funType, String topicId, String userId, int startIndex, int pageSize, int sortType, int dataType) {
        // Only the first page (startIndex 0) counts as a refresh; later pages are appended to the
        // stored list.
        boolean isRefresh = (startIndex == 0 ? true : false);
        if (!TextUtils.isEmpty(topicId)) {
            // Sets the shared ids that the cache read just below uses.
            parseTopicId(topicId);
        }
        //如果是刷新评论，那么先直接去读取缓存的数据
        if (!TextUtils.isEmpty(topicId) && topicId.startsWith("chapter_") && isRefresh) {
            CommentBeanForDB commentBean = null;
            try {
                String commentJson = GlobalApp.getDbManager().getCommentData(bookId, chapterId);
                if (commentJson != null) {
                    commentBean = JsonUtils.fromJson(commentJson, CommentBeanForDB.class);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // The stored chapter list is sent to listeners before the network call, so they may
            // get two refresh callbacks: first the cached data, then the server's data. An empty
            // or unparseable cache sends nothing here.
            if (commentBean != null && !TextUtils.isEmpty(commentBean.getData())) {
                try {
                    List<CommentBean> commentBeans = CommentJsonParser.fromJson(commentBean.getData());
                    if (commentBeans != null && !commentBeans.isEmpty()) {
                        notifyGotComments(true, commentBean.getCount(), commentBeans);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        // When offline, nothing more happens: listeners see at most the cached result from above.
        if (DeviceInfo2.isOnline()) {
            if (TextUtils.isEmpty(topicId) || TextUtils.isEmpty(userId)) {
                return;
            }
            // The Volley RequestFuture lets this worker call wait for the response body as a
            // string instead of getting it through a callback.
            TopicListRequest request = new TopicListRequest(topicId, userId, startIndex, pageSize, sortType, dataType);
            RequestFuture<String> future = RequestFuture.newFuture();
            BlockRequest blockRequest = new BlockRequest(request, future);
            String result = null;
            try {
                result = NetworkApi.executeRequest(blockRequest);
                if (result != null && !TextUtils.isEmpty(result)) {
                    LogUtil.d(TAG, " requestComments result = " + result);
                    // Only chapter topics are parsed and cached; a non-empty response for a book
                    // topic produces no listener callback.
                    if (!TextUtils.isEmpty(topicId) && topicId.startsWith("chapter_")) {
                        CommentBeanForDB commentBeanForDB = CommentDbParser.parse(result, topicId);
                        if (commentBeanForDB != null) {
                            // The server's ids, count and raw data replace the shared static
                            // values that later posts, likes and getCommentCount read.
                            bookId = commentBeanForDB.getBookId();
                            chapterId = commentBeanForDB.getChapterId();
                            commentCount = commentBeanForDB.getCount();
                            cachedData = commentBeanForDB.getData();
                            List<CommentBean> commentBeans = commentBeanForDB.getCommentBeanList();
                            if (isRefresh) {
                                try {
                                    // A refresh replaces the whole stored record with this first
                                    // page; a failure to save is printed and the listeners are
                                    // still notified.
                                    GlobalApp.getDbManager().saveChapterComment(JsonUtils.toJson(commentBeanForDB));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                notifyGotComments(isRefresh, commentCount, commentBeans);
                            } else {
                                //合并评论list
                                List<CommentBean> oldList = null;
                                try {
                                    // For later pages, the stored list is read, the new page is
                                    // appended, and the combined list and server count are written
                                    // back. For example, 20 stored plus 20 new gives listeners all
                                    // 40, not just the new 20.
                                    String commentJson = GlobalApp.getDbManager().getCommentData(bookId, chapterId);
                                    CommentBeanForDB cachedCommentBean = JsonUtils.fromJson(commentJson, CommentBeanForDB.class);
                                    // With no stored record, oldList stays null and listeners
                                    // receive a null list even though a page arrived.
                                    if (cachedCommentBean != null) {
                                        oldList = CommentJsonParser.fromJson(cachedCommentBean.getData());
                                    }
                                    if (oldList != null && commentBeans != null) {
                                        oldList.addAll(commentBeans);
                                    }
                                    String commentData = CommentJsonParser.toJson(oldList);
                                    if (TextUtils.isEmpty(commentData)) {
                                        commentData = "";
                                    }
                                    GlobalApp.getDbManager().updateComment(bookId, chapterId, commentCount, commentData);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                notifyGotComments(isRefresh, commentCount, oldList);
                            }
                        }
                    }
                } else {
                    //如果数据为空话
                    notifyGotComments(isRefresh, 0, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while requesting or parsing is reported to listeners as count 0 with
                // a null list, the same as an empty response.
                notifyGotComments(isRefresh, 0, null);
                return;
            }
        }
    }

    /**
     * 发送评论
     */
    public void postComment(int funType, int sortType, String topicId, String userId
            , String parentCommentId, String content) {
        // parentCommentId and funType are not checked, so a top-level comment can pass a null or
        // empty parent id.
        if (sortType < 0 || TextUtils.isEmpty(topicId) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(content)) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = MSG_WRITE_COMMENT;
        Bundle data = new Bundle();
        data.putInt("funType", funType);
        data.putInt("sortType", sortType);
        data.putString("topicId", topicId);
        data.putString("userId", userId);
        data.putString("parentCommentId", parentCommentId);
        data.putString("content", content);
        msg.setData(data);
        sendToWorker(msg);
    }

    /**
     * 发送评论（带有评分）
     */
    public void postCommentWithGrade(int funType, int sortType, String topicId, String userId
            , String parentCommentId, String content, String grade) {
        // Uses the same checks and bundle keys as postComment, plus grade, which is not validated
        // here.
        if (sortType < 0 || TextUtils.isEmpty(topicId) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(content)) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = MSG_WRITE_COMMENT;
        Bundle data = new Bundle();
        data.putInt("funType", funType);
        data.putInt("sortType", sortType);
        data.putString("topicId", topicId);
        data.putString("userId", userId);
        data.putString("parentCommentId", parentCommentId);
        data.putString("content", content);
        data.putString("grade", grade);
        msg.setData(data);
        sendToWorker(msg);
    }

    /**
     * 发送评论的请求和解析
     */
    private void sendPostComment(int funType, int sortType, String topicId, String userId
            , String parentCommentId, String content, String grade) {
        // When offline, nothing is sent and no listener is told.
        if (DeviceInfo2.isOnline()) {
            // The domain and the path both come from writeCommentUrl; the request is described by
            // overriding getPath and getParams.
            ParamRequestSpec paramRequestSpec = new ParamRequestSpec(UrlManager.Urls.writeCommentUrl().getDomainName(),
                    1) {
                @Override
                public String getPath() {
                    return UrlManager.Urls.writeCommentUrl().getRequestAddress();
                }

                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("topicId", topicId);
                    params.put("userId", userId);
                    // String.valueOf turns a null parentCommentId into the text "null" rather than
                    // leaving the key out.
                    params.put("parentCommentId", String.valueOf(parentCommentId));
                    params.put("grade", grade);
                    try {
                        // The content is URL-encoded as UTF-8 before it goes into the map; if
                        // encoding throws, the content key is missing from the request.
                        params.put("content", URLEncoder.encode(content, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    return params;
                }

                @Override
                public Map<String, String> getExtraParams() {
                    return null;
                }
            };

            AppApiRequest<String> request = new AppApiRequest<String>(String.class, new ResponseCallback<String>() {
                @Override
                public void onResponse(String result, RequestDataException exception) {
                    LogUtil.d(TAG, " postWriteCommentToNet result = " + result);
                    boolean success = false;
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // A code of 0 is the only value treated as success; any other code,
                            // such as -1, is passed on as the error code.
                            int code = JsonFieldReader.getInt(jsonObject, "code");
                            if (code == 0) {
                                success = true;
                            }
                            String msg = JsonFieldReader.getString(jsonObject, "message");
                            if (success) {
                                // The chapter topic is parsed again because the shared ids may
                                // have been changed by other requests since this one was queued;
                                // for a book topic the ids are used as they stand.
                                if (!TextUtils.isEmpty(topicId) && topicId.startsWith("chapter_")) {
                                    parseTopicId(topicId);
                                }
                                notifyPosted(success, bookId, chapterId, content, topicId);
                            }
                            // notifyWriteComment does nothing when the server sends an empty
                            // message, so such a response reaches no listener even on success.
                            notifyWriteComment(success, code, msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            notifyWriteComment(false, -1, "发布失败");
                        }
                    } else {
                        success = false;
                        notifyWriteComment(false, -1, "发布失败");
                    }

                }
            }, paramRequestSpec);
            // Volley retry policy: a 60,000 ms timeout, zero retries and a backoff multiplier of
            // 1, so a slow post fails once instead of being sent twice.
            request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
            // Requests registered under TAG are cancelled before this one is queued.
            NetworkApi.cancelByTag(TAG);
            NetworkApi.executeTask(request);
        }
    }

    /**
     * 点赞与取消点赞
     *
     * @param isThumbup 是否是点赞
     */
    public void thumbupComment(boolean isThumbup, String commentId, String userId, String topicId) {
        // All three ids must be non-empty; topicId is not sent to the server and is used only to
        // update the local cache.
        if (TextUtils.isEmpty(commentId) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(topicId)) {
            return;
        }
        Message msg = Message.obtain();
        // The two message codes differ, but handleWorkerMessage handles them in one branch and
        // takes the direction from the isThumbup bundle value.
        if (isThumbup) {
            msg.what = MSG_THUMBUP;
        } else {
            msg.what = MSG_CANCEL_THUMBUP;
        }
        Bundle data = new Bundle();
        data.putBoolean("isThumbup", isThumbup);
        data.putString("commentId", commentId);
        data.putString("userId", userId);
        data.putString("topicId", topicId);
        msg.setData(data);
        sendToWorker(msg);
    }

    //进行点赞与取消点赞的操作
    private void sendThumbup(boolean isThumbup, String commentId, String userId, String topicId) {
        // When offline, nothing is sent and no listener is told.
        if (DeviceInfo2.isOnline()) {
            // isThumbup chooses both the domain and the path between the like and cancel
            // endpoints.
            String domian = isThumbup ? UrlManager.Urls.thumbupUrl().getDomainName() : UrlManager.Urls.cancelThumbupUrl().getDomainName();
            ParamRequestSpec paramRequestSpec = new ParamRequestSpec(domian, 1) {
                @Override
                public String getPath() {
                    return isThumbup ? UrlManager.Urls.thumbupUrl().getRequestAddress() : UrlManager.Urls.cancelThumbupUrl().getRequestAddress();
                }

                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    // Only commentId and userId go to the server.
                    params.put("commentId", commentId);
                    params.put("userId", userId);
                    return params;
                }

                @Override
                public Map<String, String> getExtraParams() {
                    return null;
                }
            };

            AppApiRequest<String> request = new AppApiRequest<String>(String.class, new ResponseCallback<String>() {
                @Override
                public void onResponse(String result, RequestDataException exception) {
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = JsonFieldReader.getInt(jsonObject, "code");
                            String msg;
                            boolean roseOrNo = false;
                            // The message shown is built locally rather than taken from the
                            // server, so it is never empty and notifyThumbupOrNo always reaches
                            // the listeners.
                            if (code == 0) {
                                msg = isThumbup ? "点赞成功" : "取消点赞成功";
                                roseOrNo = true;
                            } else {
                                msg = isThumbup ? "点赞失败" : "取消点赞失败";
                                roseOrNo = false;
                            }
                            notifyThumbupOrNo(roseOrNo, code, msg);
                            // After a successful like or cancel on a chapter topic, the stored
                            // list is edited in place, so the next cached load shows the new state
                            // without a fetch.
                            if (roseOrNo) {
                                if (!TextUtils.isEmpty(topicId)) {
                                    parseTopicId(topicId);
                                }

                                if (topicId.startsWith("chapter")) {
                                    String commentJson = GlobalApp.getDbManager().getCommentData(bookId, chapterId);
                                    CommentBeanForDB commentBeanForDB = null;
                                    List<CommentBean> commentBeans = null;
                                    commentBeanForDB = JsonUtils.fromJson(commentJson, CommentBeanForDB.class);
                                    // With no stored record, an empty one for the current ids is
                                    // created so the update below still has something to write.
                                    if (commentBeanForDB == null) {
                                        commentBeanForDB = new CommentBeanForDB();
                                        commentBeanForDB.setChapterId(chapterId);
                                        commentBeanForDB.setBookId(bookId);
                                        commentBeanForDB.setCount(0);
                                    }
                                    commentBeanForDB.setCount(commentBeanForDB.getCount());
                                    try {
                                        commentBeans = CommentJsonParser.fromJson(commentBeanForDB.getData());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    if (commentBeans == null) {
                                        commentBeans = new ArrayList<CommentBean>();
                                    }
                                    // Comment ids are compared as strings, ignoring case. A like
                                    // adds one and sets THUMBUP; a cancel subtracts one but stops
                                    // at zero, so 5 becomes 6 on a like and 0 stays 0 on a cancel.
                                    for (int i = 0, size = commentBeans.size(); i < size; i++) {
                                        CommentBean childBean = commentBeans.get(i);
                                        if (commentId.equalsIgnoreCase(String.valueOf(childBean.getCommentId()))) {
                                            if (isThumbup) {
                                                childBean.setThumbupCount(childBean.getThumbupCount() + 1);
                                                childBean.setThumbupStatus(CommentConstants.THUMBUP_STATUS.THUMBUP.value);
                                            } else {
                                                int thumbupCount = childBean.getThumbupCount();
                                                thumbupCount = thumbupCount - 1 >= 0 ? thumbupCount - 1 : 0;
                                                childBean.setThumbupCount(thumbupCount);
                                                childBean.setThumbupStatus(CommentConstants.THUMBUP_STATUS.THUMBUP_NO.value);
                                            }
                                            // The bean is removed and put back at index i, so the
                                            // list keeps its size and order and the loop bound
                                            // stays valid.
                                            commentBeans.remove(childBean);
                                            commentBeans.add(i, childBean);
                                        }
                                    }
                                    try {
                                        commentBeanForDB.setData(CommentJsonParser.toJson(commentBeans));
                                        // Writes the count read from the stored record.
                                        GlobalApp.getDbManager().updateComment(bookId, chapterId, commentBeanForDB.getCount(), commentBeanForDB.getData());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            notifyThumbupOrNo(false, -1, isThumbup ? "点赞失败" : "取消点赞失败");
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    } else {
                        String msg = isThumbup ? "点赞失败" : "取消点赞失败";
                        notifyThumbupOrNo(false, -1, msg);
                    }


                }
            }, paramRequestSpec);
            // As with posting, requests under TAG are cancelled before queueing; this request
            // keeps Volley's default retry policy.
            NetworkApi.cancelByTag(TAG);
            NetworkApi.executeTask(request);
        }
    }

    //失败时提示错误信息，没有信息时提示网络异常
    private void showErrorToast(boolean success, String message) {
        // Only failures raise a toast; an empty message falls back to the network-exception string
        // resource.
        if (!success) {
            if (TextUtils.isEmpty(message)) {
                ToastUtils.showShort(R.string.txt_network_exception);
            } else {
                ToastUtils.showShort(message);
            }
        }
    }

    @Override
    protected void handleWorkerMessage(Message workerMsg) {
        // Each case reads back the bundle keys written by the matching public method.
        switch (workerMsg.what) {
            case MSG_LOAD_COMMENTS:
                Bundle loadCommentsData = workerMsg.getData();
                fetchComments(loadCommentsData.getInt("funType"),
                        loadCommentsData.getString("topicId"),
                        loadCommentsData.getString("userId"),
                        loadCommentsData.getInt("startIndex"),
                        loadCommentsData.getInt("pageSize"),
                        loadCommentsData.getInt("sortType"),
                        loadCommentsData.getInt("dataType"));
                break;
            case MSG_WRITE_COMMENT:
                Bundle writeCommentData = workerMsg.getData();
                // Sets the shared ids from the topic before sending, so they are in place for the
                // response callback.
                parseTopicId(writeCommentData.getString("topicId"));
                // postComment never puts a grade, so its comments are sent with grade "0".
                String grade = writeCommentData.getString("grade");
                grade = TextUtils.isEmpty(grade) ? "0" : grade;
                sendPostComment(writeCommentData.getInt("funType"),
                        writeCommentData.getInt("sortType"),
                        writeCommentData.getString("topicId"),
                        writeCommentData.getString("userId"),
                        writeCommentData.getString("parentCommentId"),
                        writeCommentData.getString("content"),
                        grade);
                break;
            case MSG_THUMBUP:
            // Like and cancel share one path; the bundle's isThumbup flag decides which endpoint
            // is used.
            case MSG_CANCEL_THUMBUP:
                Bundle thumbupData = workerMsg.getData();
                sendThumbup(thumbupData.getBoolean("isThumbup"),
                        thumbupData.getString("commentId"),
                        thumbupData.getString("userId"),
                        thumbupData.getString("topicId"));
                break;
        }
    }

    /**
     * Unlike the other notifiers this one has no guard, so listeners are called even with a count
     * of 0 and a null list.
     */
    private void notifyGotComments(final boolean isRefresh, final int count, final List<CommentBean> commentBeans) {
        postToMain(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                // Broadcast to other processes before the local listeners are called.
                msg.what = 1793;
                MessageCenter.broadcastToOtherProcesses(msg);
                for (Iterator iterator = listeners.iterator(); iterator
                        .hasNext(); ) {
                    CommentListener listener = (CommentListener) iterator
                            .next();
                    listener.doGotComments(isRefresh, count, commentBeans);
                }
            }
        });
    }

    /**
     * A result with an empty message is dropped entirely, so callers cannot rely on getting a
     * callback for every post.
     */
    private void notifyWriteComment(final boolean success, final int errorCode, final String message) {
        if (!TextUtils.isEmpty(message)) {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    for (Iterator iterator = listeners.iterator(); iterator
                            .hasNext(); ) {
                        CommentListener listener = (CommentListener) iterator
                                .next();
                        listener.doWriteComment(success, errorCode, message);
                    }
                }
            });
        }
    }

    private void notifyPosted(final boolean success, final String bookId, final String chapterId, final String content, final String topicId) {
        // Skipped when bookId or content is empty, so a post whose shared bookId was never set
        // produces no doPosted callback.
        if (!TextUtils.isEmpty(bookId) && !TextUtils.isEmpty(content)) {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    for (Iterator iterator = listeners.iterator(); iterator
                            .hasNext(); ) {
                        CommentListener listener = (CommentListener) iterator
                                .next();
                        listener.doPosted(success, bookId, chapterId, content, topicId);
                    }
                }
            });
        }
    }

    private void notifyThumbupOrNo(final boolean success, final int errorCode, final String message) {
        // The messages built in sendThumbup are never empty, so this guard only matters for other
        // callers.
        if (!TextUtils.isEmpty(message)) {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    for (Iterator iterator = listeners.iterator(); iterator
                            .hasNext(); ) {
                        CommentListener listener = (CommentListener) iterator
                                .next();
                        listener.doThumbupOrNoComment(success, errorCode, message);
                    }
                }
            });
        }
    }

    /**
     * Overwrites the shared count that the next requestComments or a fetched chapter page will
     * replace again.
     */
    public static void setCommentCount(int commentCount) {
        CommentManager2.commentCount = commentCount;
    }

    /**
     * Returns the shared count: the stored count after requestComments, or the server count once a
     * chapter page has been fetched.
     */
    public static int getCommentCount() {
        return commentCount;
    }
}
