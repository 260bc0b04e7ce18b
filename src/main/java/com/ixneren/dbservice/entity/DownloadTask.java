package com.ixneren.dbservice.entity;

import java.util.ArrayList;

/**
 * A request to download chapters of one book, as the download service works on it. Stored through
 * ChapterDownloadTask.
 */
public class DownloadTask {
    private static long lastId;

    public Long id;
    public String bookId;
    public String bookName;
    public ArrayList<Chapter> needDownloadChapters = new ArrayList<>();
    public int totalNeedChapterCount;
    public int forceDownloadChapterCount;
    public boolean isDownloadAllFreeChapters;
    // set once the task's chapters have been moved into its download session
    public boolean mConsumed;

    public DownloadTask(String bookId, String bookName) {
        this.id = nextId();
        this.bookId = bookId;
        this.bookName = bookName;
    }

    /**
     * Ids are creation times in milliseconds, made unique within the process.
     */
    private static synchronized long nextId() {
        lastId = Math.max(System.currentTimeMillis(), lastId + 1);
        return lastId;
    }

    public String getBookId() {
        return bookId;
    }

    public ArrayList<Chapter> getNeedDownloadChapters() {
        return needDownloadChapters;
    }

    public void setNeedDownloadChapters(ArrayList<Chapter> needDownloadChapters) {
        this.needDownloadChapters = needDownloadChapters;
    }
}
