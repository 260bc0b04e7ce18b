/*
 * A single process-wide instance owns the task maps and lets at most one OkHttp call run at a
 * time. addTask, startDownload and startAll put tasks into state 0, and scheduleNext starts the
 * first waiting task only when calls is empty. run enqueues the request, and the callback writes
 * the file on the OkHttp thread. deliver then posts the outcome to the main thread, drops results
 * of calls that were paused or removed, and ends in finish or scheduleNext. After loading, each
 * change to a map is followed by save.
 */
package com.cysanor.voicebook.voicebook.downloadmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.bdtracker.LogUtil;
import com.cysanor.voicebook.common.manager.DownloadMsgManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the chapter files one after another. Tasks are kept by url in two maps (unfinished and
 * finished) and stored together under "DOWNLOAD_MAPS", so they survive a restart. A file is written
 * to targetUrl + ".tmp" and renamed to targetUrl once complete; a paused task resumes with a Range
 * request. Each request goes through CheckTokenInterceptor, which signs it and counts the bytes.
 */
public class DownloadManager {

    /**
     * Key under which save stores both maps merged into one, and under which the constructor reads
     * them back.
     */
    private static final String MAPS_KEY = "DOWNLOAD_MAPS";

    private static final String TEMP_SUFFIX = ".tmp";

    /**
     * Created lazily in getInstance from the application context, so the singleton keeps no
     * Activity alive.
     */
    private static DownloadManager instance;

    private final Context context;

    /**
     * Unfinished tasks in insertion order; scheduleNext walks this order, so the earliest added
     * waiting task runs first.
     */
    private final Map<String, DownloadInfo> downloadingMap = new LinkedHashMap<String, DownloadInfo>();

    /**
     * Finished tasks (state 4), keyed by url like downloadingMap; addTask and finish keep each url
     * in at most one of the two maps.
     */
    private final Map<String, DownloadInfo> downloadedMap = new LinkedHashMap<String, DownloadInfo>();

    /**
     * The running call for each url. scheduleNext keeps this map to at most one entry, and deliver
     * compares against it to tell a live result from one that was paused or removed.
     */
    private final Map<String, Call> calls = new HashMap<String, Call>();

    /**
     * Carries status notifications and download results over to the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Shared base client; run derives a per-task client from it with newBuilder, which shares the
     * connection pool and dispatcher.
     */
    private final OkHttpClient baseClient = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public static synchronized DownloadManager getInstance(Context context) {
        // The method is synchronized on the class, so concurrent first calls still create a single
        // instance.
        if (instance == null) {
            instance = new DownloadManager(context.getApplicationContext());
        }
        return instance;
    }

    private DownloadManager(Context context) {
        this.context = context;
        // Reads back the merged map written by save; when nothing comes back, both maps start
        // empty.
        Map<String, DownloadInfo> saved = SpTool.getMap(context, MAPS_KEY);
        if (saved != null) {
            for (DownloadInfo info : saved.values()) {
                // Splits the restored tasks by state: 4 goes to the finished map, any other state
                // to the unfinished one.
                if (info.getDownloadState() == 4) {
                    downloadedMap.put(info.getUrl(), info);
                } else {
                    // Tasks that were running when the app ended wait to be started again.
                    if (info.getDownloadState() == 0 || info.getDownloadState() == 1) {
                        // After this, no restored task is in state 0, so nothing downloads on its
                        // own after a restart until startDownload or startAll is called.
                        info.setDownloadState(2);
                    }
                    downloadingMap.put(info.getUrl(), info);
                }
            }
        }
    }

    public Context getContext() {
        return context;
    }

    public synchronized Map<String, DownloadInfo> getDownloadingMap() {
        // Returns a copy so callers can iterate while the manager changes its maps; the
        // DownloadInfo objects inside are still the shared ones.
        return new LinkedHashMap<String, DownloadInfo>(downloadingMap);
    }

    public synchronized Map<String, DownloadInfo> getDownloadedMap() {
        return new LinkedHashMap<String, DownloadInfo>(downloadedMap);
    }

    /**
     * Adds a task and starts it in turn. A url that is already a task is left as it is.
     */
    public synchronized void addTask(String url, String targetUrl, Serializable des) {
        // For example, adding a url that finished earlier does nothing; it must be removed with
        // deleteDownload before it can be downloaded again.
        if (downloadingMap.containsKey(url) || downloadedMap.containsKey(url)) {
            return;
        }
        DownloadInfo info = new DownloadInfo(url, targetUrl, des);
        downloadingMap.put(url, info);
        save();
        // notifyStatus posts to the main thread, so listeners hear state 0 only after this method
        // has returned.
        notifyStatus(url, 0);
        // The new task starts now only if no call is running and no earlier waiting task is ahead
        // of it.
        scheduleNext();
    }

    public synchronized void startDownload(String url, String targetUrl) {
        DownloadInfo info = downloadingMap.get(url);
        // A url with a live call is already downloading and is left alone; urls that are not
        // unfinished tasks are ignored.
        if (info == null || calls.containsKey(url)) {
            return;
        }
        // Any state becomes waiting; the task runs now if nothing else is running, otherwise later
        // in map order.
        info.setDownloadState(0);
        save();
        notifyStatus(url, 0);
        scheduleNext();
    }

    public synchronized void pauseDownload(String url) {
        DownloadInfo info = downloadingMap.get(url);
        if (info == null) {
            return;
        }
        // cancelCall takes the call out of calls first, so a result OkHttp may still deliver fails
        // the identity check in deliver and is dropped.
        cancelCall(url);
        info.setDownloadState(2);
        save();
        notifyStatus(url, 2);
        // With the running call gone, the next waiting task can start.
        scheduleNext();
    }

    public synchronized void startAll() {
        for (DownloadInfo info : downloadingMap.values()) {
            // Paused, cancelled and failed tasks are queued again; tasks in states 0 and 1 are
            // left as they are.
            if (info.getDownloadState() == 2 || info.getDownloadState() == 3 || info.getDownloadState() == 5) {
                info.setDownloadState(0);
                notifyStatus(info.getUrl(), 0);
            }
        }
        // One save and one scheduleNext for the whole batch; only the first waiting task starts,
        // and the rest follow one by one as each ends.
        save();
        scheduleNext();
    }

    public synchronized void pauseAll() {
        for (DownloadInfo info : downloadingMap.values()) {
            // Both waiting and running tasks become paused, which leaves scheduleNext nothing to
            // start, so it is not called here.
            if (info.getDownloadState() == 0 || info.getDownloadState() == 1) {
                cancelCall(info.getUrl());
                info.setDownloadState(2);
                notifyStatus(info.getUrl(), 2);
            }
        }
        save();
    }

    /**
     * Removes an unfinished task and its partial file.
     */
    public synchronized void deleteDownload(String url) {
        DownloadInfo info = downloadingMap.get(url);
        if (info != null) {
            // Uses the stored target path; a finished task is not in downloadingMap, so it needs
            // the two-argument overload.
            deleteDownload(url, info.getTargetUrl());
        }
    }

    /**
     * Removes a task, finished or not, and its file.
     */
    public synchronized void deleteDownload(String url, String targetUrl) {
        // Tries both maps, since the caller may not know which one holds the url; each removal
        // saves only if it found something.
        removeDownloading(url);
        removeDownloaded(url);
        // Deletes both the finished file and the partial .tmp file; File.delete on a missing file
        // simply returns false.
        deleteTaskFile(url, targetUrl);
    }

    public synchronized void removeDownloading(String url) {
        // The call is cancelled before removal so that any pending result is dropped by deliver;
        // status 3 is reported only if a task was actually removed.
        cancelCall(url);
        if (downloadingMap.remove(url) != null) {
            save();
            notifyStatus(url, 3);
            scheduleNext();
        }
    }

    public synchronized void removeDownloaded(String url) {
        if (downloadedMap.remove(url) != null) {
            save();
        }
    }

    /**
     * Not synchronized, because it touches only the file system and never the maps.
     */
    public void deleteTaskFile(String url, String targetUrl) {
        new File(targetUrl).delete();
        new File(targetUrl + TEMP_SUFFIX).delete();
    }

    private void cancelCall(String url) {
        // Does nothing when the url has no registered call.
        Call call = calls.remove(url);
        if (call != null) {
            call.cancel();
        }
    }

    private void save() {
        // Each url sits in only one map, so putAll adds entries and never overwrites one.
        Map<String, DownloadInfo> all = new LinkedHashMap<String, DownloadInfo>(downloadingMap);
        all.putAll(downloadedMap);
        SpTool.putMap(context, MAPS_KEY, all);
    }

    private void notifyStatus(final String url, final int status) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DownloadMsgManager.getInstance().notifyStatus(url, status);
            }
        });
    }

    /**
     * Starts the first waiting task when nothing is downloading.
     */
    private void scheduleNext() {
        // Any entry in calls means a task is running, so nothing new starts.
        if (!calls.isEmpty()) {
            return;
        }
        for (DownloadInfo info : downloadingMap.values()) {
            // For example, with tasks A(2), B(0), C(0) in insertion order, B starts; C waits until
            // B finishes, fails or is paused, each of which calls scheduleNext again.
            if (info.getDownloadState() == 0) {
                run(info);
                return;
            }
        }
    }

    private void run(final DownloadInfo info) {
        // Resuming depends on the partial file: its length becomes the byte offset requested in
        // the Range header.
        final File temp = new File(info.getTargetUrl() + TEMP_SUFFIX);
        if (!temp.exists()) {
            // Without a partial file the download starts from byte 0 with a plain request.
            info.setProgress(0);
        } else {
            info.setProgress(temp.length());
        }
        // onStart is called just below in run. onFinish, onFailure and onCancel are reached only
        // from deliver, on the main thread with the manager's lock held.
        final DownloadResponseHandler handler = new DownloadResponseHandler() {
            @Override
            public void onStart(DownloadInfo downloadInfo) {
                // run has already set state 1; onStart notifies DownloadMsgManager directly on the
                // thread that called run, without posting.
                downloadInfo.setDownloadState(1);
                DownloadMsgManager.getInstance().notifyStatus(downloadInfo.getUrl(), 1);
            }

            @Override
            public void onProgress(long progress, long total) {
                // Progress is only kept in memory here; save is not called.
                info.setProgress(progress);
            }

            @Override
            public void onFinish(File file) {
                finish(info, 4);
            }

            @Override
            public void onFailure(String error_msg) {
                LogUtil.e("DownloadManager", "download failed: " + error_msg);
                finish(info, 5);
            }

            @Override
            public void onCancel(DownloadInfo downloadInfo) {
                // Taking the lock again is re-entrant, because deliver already holds it; this lets
                // the next waiting task start after a dropped result.
                synchronized (DownloadManager.this) {
                    scheduleNext();
                }
            }
        };
        // The client is built per task because the interceptor holds this task's info and handler.
        OkHttpClient client = baseClient.newBuilder()
                .addInterceptor(new CheckTokenInterceptor(context, handler, info))
                .build();
        Request.Builder request = new Request.Builder().url(info.getUrl());
        if (info.getProgress() > 0) {
            // For example, a 1,000,000-byte .tmp file gives Range: bytes=1000000-, which asks only
            // for the rest of the file.
            request.header("Range", "bytes=" + info.getProgress() + "-");
        }
        Call call = client.newCall(request.build());
        // Registered before enqueue, so that a pause or removal during the request can cancel it
        // and deliver can recognize it.
        calls.put(info.getUrl(), call);
        info.setDownloadState(1);
        handler.onStart(info);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(call, info, handler, null, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = null;
                String error = null;
                try {
                    // A 206 means the server honoured the Range, so the body is appended; a 2xx at
                    // progress 0 is a fresh download that overwrites any temp file.
                    if (response.code() == 206 || (response.isSuccessful() && info.getProgress() == 0)) {
                        file = write(response, temp, response.code() == 206, info);
                    } else if (response.isSuccessful()) {
                        // The server sent the whole file again: start over.
                        info.setProgress(0);
                        info.setTotal(0);
                        temp.delete();
                        // With the temp file gone, the rerun requests from byte 0; this marker
                        // makes deliver put the task back to waiting instead of failing it.
                        error = "restart";
                    } else {
                        // For example, a 404 response ends the task as failed with the message
                        // HTTP 404.
                        error = "HTTP " + response.code();
                    }
                } catch (IOException e) {
                    error = e.getMessage();
                } finally {
                    // The response is closed in every case so its connection is released before
                    // the result goes to deliver.
                    response.close();
                }
                deliver(call, info, handler, file, error);
            }
        });
    }

    /**
     * Runs on the OkHttp thread and copies the whole body before renaming, so a download cut short
     * leaves only the .tmp file for a later Range request.
     */
    private File write(Response response, File temp, boolean append, DownloadInfo info) throws IOException {
        File target = new File(info.getTargetUrl());
        File dir = target.getParentFile();
        if (dir != null && !dir.exists()) {
            // The temp file lives beside the target, so creating the target's folder also makes
            // room for it.
            dir.mkdirs();
        }
        InputStream in = response.body().byteStream();
        OutputStream out = new FileOutputStream(temp, append);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            out.close();
            in.close();
        }
        // An older file at the target is removed first so that the rename can replace it.
        if (target.exists()) {
            target.delete();
        }
        // A failed rename surfaces as an IOException, which onResponse turns into a failed task.
        if (!temp.renameTo(target)) {
            throw new IOException("rename failed");
        }
        return target;
    }

    private void deliver(final Call call, final DownloadInfo info, final DownloadResponseHandler handler,
                         final File file, final String error) {
        // Results are applied on the main thread under the manager's lock, so they are ordered
        // with the public methods.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (DownloadManager.this) {
                    // A result whose call is no longer the registered one changes nothing about
                    // the task's state.
                    if (calls.get(info.getUrl()) != call) {
                        // Paused or removed meanwhile.
                        handler.onCancel(info);
                        return;
                    }
                    // The call is removed before finish runs scheduleNext, which needs calls to be
                    // empty to start the next task.
                    calls.remove(info.getUrl());
                    if ("restart".equals(error)) {
                        // Back to waiting; scheduleNext restarts this task at once unless an
                        // earlier waiting task comes first in map order.
                        info.setDownloadState(0);
                        scheduleNext();
                    } else if (file != null) {
                        handler.onFinish(file);
                    } else {
                        handler.onFailure(error);
                    }
                }
            }
        });
    }

    private synchronized void finish(DownloadInfo info, int state) {
        info.setDownloadState(state);
        if (state == 4) {
            // A finished task reports progress equal to its recorded total and moves from the
            // unfinished map to the finished one under the same url key.
            info.setProgress(info.getTotal());
            downloadingMap.remove(info.getUrl());
            downloadedMap.put(info.getUrl(), info);
        }
        save();
        // finish is reached only through deliver on the main thread, so this notification is sent
        // directly without posting.
        DownloadMsgManager.getInstance().notifyStatus(info.getUrl(), state);
        // Failed tasks (state 5) stay in the unfinished map; scheduleNext then starts the next
        // waiting task.
        scheduleNext();
    }
}
