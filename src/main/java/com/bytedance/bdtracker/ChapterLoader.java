/*
 * Downloads one chapter file and reports the outcome to a LoadCallback. A caller configures the
 * loader (sync or async, and the callback), fills a LoadRequest through its fluent setters, and
 * calls execute. execute prefixes the domain onto the URL and runs load either on the calling
 * thread or on a new Thread. load picks the file type from the path's last dot, fetches the bytes
 * with HttpFetcher, and turns them into text for txt or into a marker string for dat. Async runs
 * report through a main-looper Handler, while sync runs call the callback directly.
 */
package com.bytedance.bdtracker;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.nio.charset.Charset;

public class ChapterLoader {
    public static final String SIGN_KEY = "YOUR_SIGN_KEY";

    private static final String DAT_SUFFIX = "dat";
    private static final String DAT_CHAPTER_TYPE = "dat_chapter";

    private static final int MSG_SUCCESS = 1;
    private static final int MSG_FAILURE = 2;

    private static final String LOCK_DIR_NAME = "chapterlock";
    private static final String TXT_SUFFIX = "txt";
    /**
     * Shared by every request from this loader; load installs a DefaultCallback if it is still
     * null.
     */
    private LoadCallback callback;
    /**
     * Read by execute when it chooses the thread; false runs the whole download on the caller's
     * thread.
     */
    private boolean async = false;
    /**
     * Async mode reports through this main-thread handler: MSG_SUCCESS carries the text result,
     * MSG_FAILURE nothing.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        // Async delivery drops the raw bytes: onSuccess always gets null data and type 0 here, so
        // a dat result reaches an async caller only as its marker text.
        @Override
        public void handleMessage(Message msg) {
            if (callback == null) {
                return;
            }
            if (msg.what == MSG_SUCCESS) {
                callback.onSuccess((String) msg.obj, null, 0);
            } else if (msg.what == MSG_FAILURE) {
                callback.onFailure();
            }
        }
    };

    public ChapterLoader setAsync(boolean async) {
        this.async = async;
        return this;
    }

    public ChapterLoader setCallback(LoadCallback callback) {
        this.callback = callback;
        return this;
    }

    public LoadRequest newRequest() {
        return new LoadRequest();
    }

    /**
     * An inner class, so each request uses the callback and async flag of the loader that created
     * it.
     */
    public class LoadRequest {
        public String bookId;
        public String chapterId;
        public String version;
        public String path;  //路径
        private String sign = "";
        public String fileName;
        public String dir;


        public String getBookId() {
            return bookId;
        }

        public LoadRequest setBookId(String bookId) {
            this.bookId = bookId;
            return this;
        }

        public String getChapterId() {
            return chapterId;
        }

        public LoadRequest setChapterId(String chapterId) {
            this.chapterId = chapterId;
            return this;
        }

        public String getVersion() {
            return version;
        }

        public LoadRequest setVersion(String version) {
            this.version = version;
            return this;
        }

        public String getPath() {
            return path;
        }

        public LoadRequest setDomain(String dir) {
            this.dir = dir;
            return this;
        }

        public String getDir() {
            return dir;
        }

        /**
         * Stores the relative path in both path and fileName; load fails early if either is empty.
         */
        public LoadRequest setUrl(String path) {
            this.path = path;
            this.fileName = path;
            return this;
        }

        public void execute() {
            // Joins the ids and version with hyphens and appends SIGN_KEY, e.g. "b1-c2-v3-"
            // followed by the key.
            sign = bookId + "-" + chapterId + "-" + version + "-" + SIGN_KEY;
            path = dir + "/" + path;
            if (isAsync()) {
                new Thread(new RequestRunner(this)).start();
            } else {
                load(this, false);
            }
        }

    }

    public boolean isAsync() {
        return async;
    }

    public class RequestRunner implements Runnable {
        private LoadRequest request;

        public RequestRunner(LoadRequest request) {
            this.request = request;
        }

        @Override
        public void run() {
            load(request, true);
        }
    }

    /**
     * @param isCallHandler 加载完成后是否使用handler回调
     */
    private void load(LoadRequest request, boolean isCallHandler) {

        // Ensures callback is non-null for the direct-call branches of notifySuccess and
        // notifyFailure.
        if (callback == null) {
            callback = new DefaultCallback();
        }

        if (TextUtils.isEmpty(request.path) || TextUtils.isEmpty(request.fileName)) {
            notifyFailure(isCallHandler);
            return;
        }
        String suffix = request.path.lastIndexOf(".") < 0 ? "" : request.path.substring(request.path.lastIndexOf("."));
        if (TextUtils.isEmpty(suffix)) {
            notifyFailure(isCallHandler);
            return;
        }
        String fileName = "";
        // Matching uses contains, so any suffix holding "txt" or "dat" qualifies, and txt is
        // tested first; a suffix with neither leaves fileName empty.
        if (suffix.contains(TXT_SUFFIX)) {
            fileName = LOCK_DIR_NAME + "." + TXT_SUFFIX;
        } else if (suffix.contains(DAT_SUFFIX)) {
            fileName = request.getChapterId() + "-" + request.getVersion() + "." + DAT_SUFFIX;
        }

        // getPath returns the domain-prefixed path set by execute; null covers both non-200
        // responses and request errors.
        byte[] data = new HttpFetcher().fetchChapter(request.getPath(), "", fileName, suffix);
        if (data != null) {
            try {
                String content = "";
                int type = 0;//0:txt正文  1:dat正文

                if (suffix.contains(TXT_SUFFIX)) {
                    content = new String(data, Charset.forName("UTF-8"));
                    type = 0;
                } else if (suffix.contains(DAT_SUFFIX)) {
                    // dat bodies are not decoded: the content is a fixed marker, and the raw bytes
                    // go to the callback with type 1. A suffix matching neither branch still
                    // reports success, with empty text and type 0.
                    content = (data != null && data.length > 0) ? DAT_CHAPTER_TYPE : "";
                    type = 1;
                }
                notifySuccess(isCallHandler, content, data, type);
            } catch (RuntimeException e) {
                e.printStackTrace();
                notifyFailure(isCallHandler);
            }
        } else {
            notifyFailure(isCallHandler);
        }
    }

    /**
     * Either posts MSG_FAILURE to the main thread or calls onFailure directly on the current
     * thread.
     */
    public void notifyFailure(boolean isCallHandler) {
        if (isCallHandler) {
            Message message = new Message();
            message.what = MSG_FAILURE;
            if (handler != null) {
                handler.sendMessage(message);
            }
        } else {
            callback.onFailure();
        }
    }

    /**
     * waterRead is passed through as the callback's type argument; only result travels in the
     * handler message.
     */
    public void notifySuccess(boolean isCallHandler, String result, byte[] data, int waterRead) {
        if (isCallHandler) {
            Message message = new Message();
            message.obj = result;
            message.what = MSG_SUCCESS;
            if (handler != null) {
                handler.sendMessage(message);
            }
        } else {
            callback.onSuccess(result, data, waterRead);
        }
    }

    public interface LoadCallback {
        void onSuccess(String result, byte[] data, int type);

        void onFailure();
    }

    /**
     * Fallback used when no callback was set: it logs the result text under the loader's class
     * name and ignores failures.
     */
    public class DefaultCallback implements LoadCallback {

        @Override
        public void onSuccess(String result, byte[] data, int type) {
            LogUtil.log(ChapterLoader.this.getClass().getName(), result);
        }

        @Override
        public void onFailure() {
        }
    }

}
