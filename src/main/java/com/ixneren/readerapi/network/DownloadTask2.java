/*
 * Base for a download job that runs as its own thread: subclasses supply run, and the manager
 * starts each job and matches jobs by book id and file path.
 */
package com.ixneren.readerapi.network;

import android.content.Context;
import android.os.Handler;

/**
 * 下载任务
 */
public abstract class DownloadTask2 extends Thread {
    public Context context;

    public Handler handler;

    public String bookId;

    public String filePath;

    DownloadManager2 manager;

    public Handler getHandler() {
        return this.handler;
    }

    public String getBookId() {
        return this.bookId;
    }

    public String getFilePath() {
        return this.filePath;
    }

    @Override
    public abstract void run();
}
