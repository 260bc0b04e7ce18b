package com.ixneren.readerapi.content;

import com.ixneren.dbservice.entity.Chapter;
import com.ixneren.dbservice.entity.DownloadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * All download work for one book in DownloadManager2: its tasks, the chapters still to fetch and
 * the progress that the download screens read (max chapters, chapters done, waiting / downloading
 * / paused). The manager moves it between its pending, downloading and paused maps.
 */
public class DownloadSession {
    public String bookId;
    public String bookName;
    public final List<DownloadTask> tasks = new ArrayList<>();
    public final List<Chapter> needDownloadChapters = new ArrayList<>();
    public int maxCount;
    /** Set once a task has been added; a restored session without one is dropped. */
    public boolean valid;

    private volatile boolean paused;
    private volatile boolean deleted;
    private final DownloadState state = new DownloadState();

    public DownloadSession(String bookId, String bookName) {
        this.bookId = bookId;
        this.bookName = bookName;
        state.bookId = bookId;
    }

    public String getBookId() {
        return bookId;
    }

    /**
     * A task adds its chapter total to the maximum and its listed chapters to what is left, until
     * initProgress sets both from the catalogue.
     */
    public synchronized void addTask(DownloadTask task) {
        tasks.add(task);
        valid = true;
        int remaining = task.needDownloadChapters == null ? 0 : task.needDownloadChapters.size();
        int total = Math.max(task.totalNeedChapterCount, remaining);
        initProgress(maxCount + total, maxCount - state.process + remaining);
    }

    public synchronized void initProgress(int max, int remaining) {
        maxCount = max;
        state.max = max;
        state.process = Math.max(0, max - remaining);
    }

    public synchronized void updateRemaining(int remaining) {
        state.process = Math.max(0, maxCount - remaining);
    }

    public void start() {
        state.downloadState = 1;
    }

    public void pause() {
        paused = true;
        state.downloadState = 2;
    }

    public void resume() {
        paused = false;
        state.downloadState = 0;
    }

    public boolean isPaused() {
        return paused;
    }

    public void markDeleted() {
        deleted = true;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public DownloadState getDownloadState() {
        return state;
    }
}
