/*
 * Moves a book onto the main shelf, or adds it there, on a background HandlerThread, and then
 * starts its chapter download. startSync quits any running thread, starts a new one with a new
 * handler and posts MSG_SYNC_SHELF. The handler reads the book's stored JSON from the database: if
 * present, it deletes the record and, on success, moves a copy to empty group strings and clears
 * related cover and reader state; if absent, it adds the passed book with an empty group. Either
 * way it asks the shelf to reload and posts MSG_START_DOWNLOAD to itself, which starts
 * ChapterDownloadManager with the book id and name.
 */
package com.ixneren.reader.ui.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.RemoteException;

import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.reader.util.ShelfCoverGenerator;
import com.ixneren.readerapi.content.ChapterDownloadManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.library.M17kPlainTxtBook;

public class ShelfSyncManager {

    private HandlerThread syncThread; //下载js列表数据线程
    private ShelfSyncHandler syncHandler;
    /**
     * MSG_SYNC_SHELF is posted only from startSync, while MSG_START_DOWNLOAD is public.
     */
    private static final int MSG_SYNC_SHELF = 0x100;
    public static final int MSG_START_DOWNLOAD = 0x200;

    private static ShelfSyncManager instance;
    /**
     * Lazily creates the single shared instance on first call.
     */
    public static ShelfSyncManager getInstance() {
        if (instance == null) {
            instance = new ShelfSyncManager();
        }
        return instance;
    }

    public void startSync(ShelfBook book) {
        // HandlerThread.quit drops the old looper's pending messages, so a sync or download start
        // from an earlier call that has not run yet is abandoned.
        if (syncThread != null && syncThread.isAlive()) {
            syncThread.quit();
        }
        syncThread = null;
        syncThread = new HandlerThread("sync_js_download_data_work", Process.THREAD_PRIORITY_BACKGROUND);
        syncThread.start();
        // The handler is bound to the new thread's looper and replaces the previous handler in the
        // field.
        syncHandler = new ShelfSyncHandler(syncThread.getLooper(), book, ShelfSyncManager.this);

        Message msg = Message.obtain();
        msg.what = MSG_SYNC_SHELF;
        syncHandler.sendMessage(msg);
    }

    /**
     * The handler field is kept, but its looper has quit, so messages sent to it afterwards are
     * not delivered.
     */
    public void stopSync() {
        if (syncThread != null) {
            syncThread.quit();
        }
        syncThread = null;
    }

    private class ShelfSyncHandler extends Handler {
        private WeakReference<ShelfSyncManager> managerRef;
        private ShelfBook book;
        public ShelfSyncHandler(Looper looper, ShelfBook book, ShelfSyncManager manager) {
            super(looper);
            managerRef = new WeakReference<>(manager);
            this.book = book;
        }

        @Override
        public void handleMessage(Message msg) {

            // Once the manager is no longer reachable through the weak reference, messages are
            // ignored.
            if (managerRef == null || managerRef.get() == null) return;

            switch (msg.what) {
                case MSG_SYNC_SHELF: {
                    // A null book skips the whole sync, so no download message is posted either.
                    if (book == null) return;
                    BookShelfManager shelfManager = BookShelfManager.startThreadIfNeeded();

                    try {
                        // The database is reached over a remote interface, and a RemoteException
                        // here skips the reload and the download start.
                        String book_str = GlobalApp.getDbManager().getShelfBookJson(book.getBookId());
                        ShelfBook bookCache = null;
                        if (book_str != null && !book_str.isEmpty()) {
                            bookCache = com.ixneren.dbservice.common.JsonUtils.fromJson(book_str, ShelfBook.class);
                        }
                        if (bookCache != null) {
                            // The move happens only when deletion succeeds; if it fails, the code
                            // still goes on to reload the shelf and start the download.
                            boolean isDeleteSuc = GlobalApp.getDbManager().deleteShelfBookById(bookCache.getBookId());
                            if (isDeleteSuc) {//如果删除成功，说明这本书本地有
                                List<ShelfBook> shelfBookList = new ArrayList<>();
                                bookCache.setLastReadTime(System.currentTimeMillis());
                                shelfBookList.add(bookCache);
                                // A copy with a fresh last-read time is re-added through moveBooks
                                // with empty strings, and the cached cover for its old group is
                                // dropped.
                                shelfManager.moveBooks(shelfBookList, "", "");
                                ShelfCoverGenerator.removeCachedBitmap(bookCache.getGroupId());

                                FBReaderApp fbreader = (FBReaderApp) FBReaderApp.Instance();
                                // The group of whichever plain-text book the reader currently has
                                // open is cleared, without comparing its id to this book.
                                if (fbreader != null && fbreader.Model != null && fbreader.Model.Book instanceof M17kPlainTxtBook) {
                                    M17kPlainTxtBook txtBook = (M17kPlainTxtBook) fbreader.Model.Book;
                                    if (txtBook != null) {
                                        ShelfBook mShelfBook = txtBook.getShelfBook();
                                        if (mShelfBook != null) {
                                            mShelfBook.setGroupId("");
                                        }
                                    }
                                }
                            }
                        } else {
                            //本地没有此书，加入到书架
                            book.setLastReadTime(System.currentTimeMillis());
                            book.setGroupId("");
                            shelfManager.addBook(book);
                        }
                        // The shelf reload is requested in both branches, before the download
                        // starts.
                        shelfManager.requestLoadShelf(false);

                        Message msg2 = Message.obtain();
                        msg2.what = MSG_START_DOWNLOAD;
                        // Posted through the syncHandler field, so it goes to the current handler,
                        // which is this one unless startSync has run again since.
                        syncHandler.sendMessage(msg2);

                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                    break;
                case MSG_START_DOWNLOAD: {
                    Context context = GlobalApp.getInstance();
                    Intent intent = new Intent(context, ChapterDownloadManager.class);
                    // Reached only after a successful sync, so book is non-null here; its id and
                    // name are passed as extras to the service.
                    intent.putExtra("download_task_command", 3127);
                    intent.putExtra("bookId", book.getBookId());
                    intent.putExtra("bookName", book.getBookName());
                    context.startService(intent);
                }
                    break;
            }
        }
    }
}
