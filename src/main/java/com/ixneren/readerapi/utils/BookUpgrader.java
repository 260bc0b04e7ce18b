/*
 * Runs a one-time migration of cached chapter files under BOOKS_DIR, on a pool of five threads
 * that is shared by book-level and chapter-level tasks. start() creates the singleton and queues
 * loadShelf. loadShelf reads the shelf JSON from the DB service and passes it to processShelf,
 * which deletes book folders that are not on the shelf and queues upgradeBook for the rest.
 * upgradeBook queues one ChapterUpgradeTask for each cached chapter and tracks the count in a
 * BookProgress. When a book's finished count catches up, the book is dropped from bookCounters;
 * when the map empties, shutdown sets the preference flag so start() never runs the migration
 * again.
 */
package com.ixneren.readerapi.utils;

import android.content.SharedPreferences;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bytedance.bdtracker.LogUtil;
import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.common.FileUtils;
import com.ixneren.dbservice.common.JsonUtils;
import com.ixneren.dbservice.entity.Chapter;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.util.ChapterLoader;
import com.ixneren.readerapi.common.GlobalConstants;
import com.ixneren.readerapi.entity.Volume;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BookUpgrader {
    private static BookUpgrader instance;
    /**
     * Threads are named book_upgrade_thread#0, #1 and so on; count is only touched inside the
     * pool's own thread creation.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(5, new ThreadFactory() {
        int count = 0;
        @Override
        public Thread newThread(@NonNull Runnable r) {
            Thread thread = new Thread(r, "book_upgrade_thread#" + count);
            thread.setPriority(Thread.NORM_PRIORITY);
            count++;
            return thread;
        }
    });
    /**
     * Maps each book id being migrated to its progress; it is created in processShelf and set to
     * null by shutdown.
     */
    private Map<String, BookProgress> bookCounters;
    /**
     * Written when the load task starts; the shown code never reads it.
     */
    private long lastRunTime;

    private static final String PREFS_NAME = "book_upgrade";
    private static final String KEY_IS_UPGRADED = "is_upgraded";

    /**
     * Synchronized so two callers cannot both create an instance; once the flag is set or a run is
     * active, the call does nothing.
     */
    public static synchronized void start() {
        if (!isUpgraded() && instance == null) {
            instance = new BookUpgrader();
            instance.loadShelf();
        }
    }

    public static boolean isUpgraded() {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences prefs = GlobalApp.getInstance().getSharedPreferences(PREFS_NAME, 0);
        return prefs.getBoolean(KEY_IS_UPGRADED, false);
    }

    public static void markUpgraded() {
        SharedPreferences prefs = GlobalApp.getInstance().getSharedPreferences(PREFS_NAME, 0);
        // apply() writes to disk asynchronously, so the flag is visible in memory at once.
        prefs.edit().putBoolean(KEY_IS_UPGRADED, true).apply();
    }

    private BookUpgrader() {
    }

    private void loadShelf() {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                lastRunTime = System.currentTimeMillis();
                try {
                    String shelfJson = GlobalApp.getDbManager().getShelfBookList();
                    // An empty shelf means no cached book is worth keeping, so the whole books
                    // directory is cleared and the migration is marked done.
                    if (shelfJson == null || shelfJson.isEmpty()) {
                        FileUtils.clearDir(GlobalConstants.BOOKS_DIR);
                        shutdown();
                    } else {
                        Type type = new TypeToken<List<ShelfBook>>() {
                        }.getType();
                        List<ShelfBook> shelfBooks = JsonUtils.fromJson(shelfJson, type);
                        processShelf(shelfBooks);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    // A remote failure tears down the pool and singleton without marking the
                    // migration done, so a later start() retries.
                    executor.shutdownNow();
                    executor = null;
                    instance = null;
                }
            }
        });
    }

    private void processShelf(List<ShelfBook> shelfBooks) {
        // A set gives constant-time lookups when each directory entry is checked against the
        // shelf.
        Set<String> shelfSet = new HashSet<>(shelfBooks.size());
        for (ShelfBook shelfBook : shelfBooks) {
            shelfSet.add(shelfBook.getBookId());
        }
        File booksFile = new File(GlobalConstants.BOOKS_DIR);
        if (!(booksFile.exists() && booksFile.isDirectory())) {
            shutdown();
        } else {
            File[] fileChilds = booksFile.listFiles();
            if (fileChilds == null || fileChilds.length <= 0) {
                shutdown();
            } else {
                // 循环放入bookId的Map
                bookCounters = new ConcurrentHashMap<>();
                List<String> bookIds = new ArrayList<>();
                for (File fileChild : fileChilds) {
                    String fileName = fileChild.getName();
                    // An entry named "storage" is neither migrated nor deleted.
                    if (!"storage".equals(fileName)) {
                        if (shelfSet.contains(fileName)) {
                            bookCounters.put(fileName, new BookProgress(fileName));
                            bookIds.add(fileName);
                        } else {
                            // Folders for books no longer on the shelf are deleted instead of
                            // migrated.
                            FileUtils.deleteFile(fileChild);
                        }
                    }
                }

                // Reached when every entry was "storage" or was deleted, so nothing is left to
                // migrate.
                if (bookCounters.isEmpty()) {
                    shutdown();
                } else {
                    // 循环提交线程处理更新
                    for (final String bookId : bookIds) {
                        executor.submit(new Runnable() {
                            @Override
                            public void run() {
                                upgradeBook(bookId);
                            }
                        });
                    }
                    bookIds.clear();
                }
            }
        }
        // The lists are cleared to release their references once the book tasks are queued.
        shelfBooks.clear();
        shelfSet.clear();
    }

    private void upgradeBook(String bookId) {
        ChapterLoader chapterLoader = ChapterLoader.startThreadIfNeeded();
        List<Volume> volumeList = chapterLoader.loadCachedVolumes(bookId);
        if (volumeList == null || volumeList.isEmpty()) {
            finishBook(bookId);
        } else {
            List<Chapter> chapterList = new ArrayList<>();
            for (Volume volume : volumeList) {
                if (volume != null) {
                    chapterList.addAll(volume.getChapters());
                }
            }
            volumeList.clear();
            int size = chapterList.size();
            Chapter pre, next;
            BookProgress bookProgress = bookCounters.get(bookId);
            boolean isSubmitted = false;
            List<Chapter> pendingChapters = new ArrayList<>();
            String firstChapterId = null;
            String lastChapterId = null;
            // For chapters a, b and c, firstChapterId ends as a and lastChapterId as c, whether or
            // not they are cached.
            for (int i = 0; i < size; i++) {
                Chapter chapter = chapterList.get(i);
                if (i == 0) {
                    firstChapterId = chapter.getId();
                }
                if (i == size - 1) {
                    lastChapterId = chapter.getId();
                }

                // Only chapters with a cached directory are counted as submitted and queued for
                // upgrade.
                if (ChapterCache.hasChapterDir(bookId, chapter.getId())) {
                    bookProgress.addSubmitted();
                    // 判断章节升级前后
                    pre = i > 0 ? chapterList.get(i - 1) : null;
                    next = i < size - 1 ? chapterList.get(i + 1) : null;

                    chapter.setBookId(bookId);
                    chapter.setPreChapter(pre);
                    chapter.setNextChapter(next);
                    pendingChapters.add(chapter);
                    isSubmitted = true;
                }
            }
            // Tasks are submitted only after every addSubmitted call. If they were submitted
            // inside the loop, a fast task could see finished equal to a partial submitted count
            // and finish the book early.
            for (Chapter pending : pendingChapters) {
                executor.submit(new ChapterUpgradeTask(pending));
            }
            chapterList.clear();
            LogUtil.w(this, "update book bookid:" + bookId);
            try {
                String bookJson = GlobalApp.getDbManager().getShelfBookJson(bookId);
                if (bookJson != null && !bookJson.isEmpty()) {
                    ShelfBook shelfBook = JsonUtils.fromJson(bookJson, ShelfBook.class);
                    boolean needChanged = false;
                    // Only empty first and last chapter fields are filled; existing values are
                    // never overwritten.
                    if (TextUtils.isEmpty(shelfBook.getFirstChapter()) && !TextUtils.isEmpty(firstChapterId)) {
                        shelfBook.setFirstChapter(firstChapterId);
                        needChanged = true;
                    }

                    if (TextUtils.isEmpty(shelfBook.getLastChapter()) && !TextUtils.isEmpty(lastChapterId)) {
                        shelfBook.setLastChapter(lastChapterId);
                        needChanged = true;
                    }

                    if(needChanged){
                        // The shelf record is written back only when at least one field changed.
                        GlobalApp.getDbManager().updateShelfBook(JsonUtils.toJson(shelfBook));
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            // With no cached chapters, no chapter task will ever call finishBook, so the book is
            // finished here.
            if (!isSubmitted) {
                finishBook(bookId);
            }
        }
    }

    /**
     * Synchronized so the removal and the empty check act as one step across pool threads; only
     * the last book to finish triggers shutdown.
     */
    private synchronized void finishBook(String bookId) {
        bookCounters.remove(bookId);
        if (bookCounters.isEmpty()) {
            shutdown();
        }
    }

    private void upgradeChapter(Chapter chapter) {
        File chapterFile = new File(ChapterCache.getChapterDir(chapter.getBookId(), chapter.getId()));
        // If the path is missing or is not a regular file, nothing is read and this chapter adds
        // nothing to its book's finished count.
        if (chapterFile.exists() && chapterFile.isFile()) {
            InputStream in = null;
            ByteArrayOutputStream bos = null;
            try {
                in = new FileInputStream(chapterFile);
                byte[] buf = new byte[1024];
                int len;
                bos = new ByteArrayOutputStream(1024);
                // Copies the whole file into memory in 1024-byte chunks; read returns -1 at end of
                // file.
                while ((len = in.read(buf, 0, buf.length)) >= 0) {
                    bos.write(buf, 0, len);
                }

                ChapterCache.saveChapterBytes(chapter, bos.toByteArray());
                // The old file is deleted only after saveChapterBytes returns without throwing.
                chapterFile.delete();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The finally block counts the chapter as finished even when reading or saving
                // failed, so finished can still reach submitted.
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                BookProgress progress = bookCounters.get(chapter.getBookId());
                if (progress != null) {
                    boolean complete;
                    // Several chapter tasks of one book update the same counters, and ++ is not
                    // atomic, so the increment and the check share a lock.
                    synchronized (progress) {
                        progress.addFinished();
                        complete = progress.isComplete();
                    }
                    // 判断一本书是否更新完毕
                    if (complete) {
                        File bookFile = new File(GlobalConstants.BOOKS_DIR + "/" + chapter.getBookId());
                        File[] files = bookFile.listFiles(new FilenameFilter() {
                            @Override
                            public boolean accept(File dir, String filename) {
                                // Accepts every name not ending in .FBZ or .ski, so those two
                                // kinds stay while other loose files are deleted.
                                if (!filename.endsWith(".FBZ") && !filename.endsWith(".ski")) {
                                    return true;
                                }
                                return false;
                            }
                        });

                        for (File file : files) {
                            // Subdirectories are skipped, so only plain files in the book folder
                            // are removed.
                            if (file.isFile()) {
                                file.delete();
                            }
                        }
                        finishBook(chapter.getBookId());
                    }
                }
            }
        }
    }

    /**
     * The flag is set before teardown. shutdownNow interrupts running tasks and discards queued
     * ones, so any chapter tasks still waiting are dropped.
     */
    private synchronized void shutdown() {
        markUpgraded();
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
            instance = null;
        }
        if (bookCounters != null) {
            bookCounters.clear();
            bookCounters = null;
        }
    }

    /**
     * Does nothing once instance is null after shutdown. It clears the neighbour links afterwards
     * so the chapters do not keep each other reachable.
     */
    static class ChapterUpgradeTask implements Runnable {
        private Chapter chapter;

        public ChapterUpgradeTask(Chapter chapter) {
            this.chapter = chapter;
        }

        @Override
        public void run() {
            if (instance != null) {
                instance.upgradeChapter(chapter);
            }
            chapter.setPreChapter(null);
            chapter.setNextChapter(null);
            chapter = null;
        }
    }

    /**
     * isComplete is only checked right after addFinished, so its initial 0 == 0 state never ends a
     * book.
     */
    static class BookProgress {
        private String bookId;
        private int finished;
        private int submitted;

        public BookProgress(String bookId) {
            this.bookId = bookId;
        }

        public String getBookId() {
            return bookId;
        }

        public void addSubmitted() {
            submitted++;
        }

        public void addFinished() {
            finished++;
        }

        public boolean isComplete() {
            return finished == submitted;
        }
    }
}
