/*
 * Runs chapter downloads as an Android Service around one DownloadManager2 created in onCreate. A
 * start intent carrying COMMAND_START_DOWNLOAD plus bookId and bookName extras becomes a
 * DownloadTask handed to that downloader; other intents are ignored. Binding returns a
 * LocalBinder, through which in-process callers reach the service and query a book's
 * DownloadState. onDestroy stops the downloader's thread and drops it.
 */
package com.ixneren.readerapi.content;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.ixneren.dbservice.entity.DownloadTask;

public class ChapterDownloadManager extends Service {

    public static final String TASK_BUNDLE_KEY = "download_task_bundle";
    public static final String TASK_COMMAND_KEY = "download_task_command";
    private static final int COMMAND_CODE_3125 = 3125;
    private static final int COMMAND_CODE_3126 = 3126;
    public static final int COMMAND_START_DOWNLOAD = 3127;

    private DownloadManager2 downloader;

    public ChapterDownloadManager() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // A new binder on each bind; it hands out the service object itself, so it works only for
        // callers in the same process.
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        downloader = new DownloadManager2();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || intent.getIntExtra(TASK_COMMAND_KEY, -1) != COMMAND_START_DOWNLOAD
                || !intent.hasExtra("bookId") || !intent.hasExtra("bookName"))
            return super.onStartCommand(intent, flags, startId);
        DownloadTask task = new DownloadTask(intent.getStringExtra("bookId"), intent.getStringExtra("bookName"));
        // Dispatched only when the new task's list of chapters to download is null or empty.
        if(task != null && (task.getNeedDownloadChapters() == null || task.getNeedDownloadChapters().isEmpty())){
            dispatchTask(task);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void dispatchTask(DownloadTask task){
        if(downloader != null){
            downloader.requestLoadChapters(task);
        }
    }

    public DownloadState queryState(String bookId) throws RemoteException {
        return findState(bookId);
    }

    private DownloadState findState(String bookId){
        if(downloader != null){
            return downloader.getDownloadState(bookId);
        }
        // Null before onCreate or after onDestroy, when no downloader exists.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (downloader != null) {
            downloader.quitThread();
        }
        // Nulled so later queries and dispatches see no downloader.
        downloader = null;
    }

    public final class LocalBinder extends Binder {
        public LocalBinder() {
        }

        public ChapterDownloadManager getService() {
            return ChapterDownloadManager.this;
        }
    }
}
