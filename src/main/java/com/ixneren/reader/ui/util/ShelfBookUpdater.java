/*
 * Refreshes chapter and update information for shelf books from the network on a background
 * handler thread, in batches. startUpdate posts UPDATE_WHAT only while updating is false, and
 * handleWorkerMessage loads all shelf books and keeps the eligible ones in pendingBooks.
 * requestNextBatch and updateBatch then call each other, sending up to ten books per request,
 * until pendingBooks is empty or the device goes offline. finishUpdate ends the run by quitting
 * the thread, dropping the singleton and dispatching a local message, so the next getInstance
 * builds a fresh thread.
 */
package com.ixneren.reader.ui.util;

import android.os.Message;

import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.entity.IBook;
import com.ixneren.reader.common.SafeHandlerThread;
import com.ixneren.reader.util.MessageCenter;
import com.ixneren.readerapi.entity.BookUpdateBean;
import com.ixneren.readerapi.entity.BookUpdateInfo;
import com.ixneren.readerapi.network.request.NetworkApi;
import com.ixneren.readerapi.utils.DeviceInfo2;

import java.util.ArrayList;
import java.util.List;

/**
 * 书更新
 */
public class ShelfBookUpdater extends SafeHandlerThread {
    private static final int UPDATE_WHAT = 100;
    private List<ShelfBook> pendingBooks = null;

    /**
     * Stops startUpdate from posting a second run while one is in progress; it is cleared by
     * finishUpdate or when the device is offline at the start.
     */
    private boolean updating = false;

    private ShelfBookUpdater() {
        super(false);
        pendingBooks = new ArrayList<ShelfBook>();
    }

    private static ShelfBookUpdater instance;

    public static synchronized ShelfBookUpdater getInstance() {
        if (instance == null)
            instance = new ShelfBookUpdater();
        return instance;
    }

    public void startUpdate() {
        if (updating)
            return;
        updating = true;
        sendEmptyToWorker(UPDATE_WHAT);
    }

    @Override
    protected void handleWorkerMessage(Message msg) {
        if (msg.what == UPDATE_WHAT) {
            if (DeviceInfo2.isOnline()) {
                updating = true;
                List<ShelfBook> books = BookShelfManager.startThreadIfNeeded().getAllShelfBooks();
                if (books == null || books.isEmpty()) {
                    finishUpdate();
                    return;
                }
                pendingBooks.clear();
                for (ShelfBook book : books) {
                    // Only Type_IxneRen books outside the "freebook_recommend" group are
                    // checked for updates.
                    if(book.getBookType() == IBook.BookType.Type_IxneRen.ordinal() && !"freebook_recommend".equals(book.getGroupId()))
                        pendingBooks.add(book);
                }
                books.clear();
                requestNextBatch();
            } else {
                // Offline at the start: only the flag is cleared, so a later startUpdate can post
                // again on this same instance.
                updating = false;
            }
        }
    }

    private void requestNextBatch() {
        if (pendingBooks == null || pendingBooks.isEmpty()) {
            finishUpdate();
            return;
        }
        if (DeviceInfo2.isOnline()) {
            List<ShelfBook> toUpdateBooks = new ArrayList<ShelfBook>();
            // Sends ten books per request, so 23 pending books go out as 10, 10 and 3. The slice
            // is copied before removeAll, which removes by equals.
            if (pendingBooks != null && !pendingBooks.isEmpty() && pendingBooks.size() >= 10) {
                toUpdateBooks.addAll(pendingBooks.subList(0, 10));
                pendingBooks.removeAll(toUpdateBooks);
            } else {
                toUpdateBooks.addAll(pendingBooks);
                pendingBooks.clear();
            }
            updateBatch(toUpdateBooks);
        } else {
            finishUpdate();
        }
    }

    private void updateBatch(List<ShelfBook> toUpdateBooks) {
        BookUpdateBean bean = NetworkApi.getBookUpdate(toUpdateBooks);
        // A null bean or a non-zero code skips the merge but still moves on to the next batch.
        if (bean != null && bean.getCode() == 0) {
            List<BookUpdateInfo> datas = bean.getData();
            if (datas != null && !datas.isEmpty()) {
                List<ShelfBook> books = new ArrayList<ShelfBook>();
                for (BookUpdateInfo info : datas) {
                    // Entries with no matching local shelf book are skipped.
                    ShelfBook book = BookShelfManager.startThreadIfNeeded().getShelfBook(info.getBookId());
                    if (book != null) {
                        book.setFirstChapter(info.getFirstChapter());
                        book.setLastChapter(info.getLastChapter());
                        // The server count adds to the stored count, so 3 new chapters on a stored
                        // 2 gives 5, which then sets the red mark; a total of zero leaves isRed
                        // unchanged.
                        book.setUpdateCount(info.getCount() + book.getUpdateCount());
                        book.setStatus(info.getStatus());
                        book.setBuyout(info.getBuyout());
                        book.setOffStatus(info.getReadFlag());
                        // 有更新时标记红点
                        if (book.getUpdateCount() > 0) {
                            book.setIsRed(1);
                        }
                        books.add(book);
                    }
                }
                if (!books.isEmpty()) {
                    BookShelfManager.startThreadIfNeeded().updateBooks(books, true);
                }
                datas.clear();
            }
            bean.setData(null);
        }
        requestNextBatch();
    }

    private void finishUpdate() {
        updating = false;
        quitThread();
        pendingBooks.clear();
        // Cleared so that getInstance creates a new thread for the next run, since this one has
        // been quit.
        instance = null;
        Message msg = Message.obtain();
        msg.what = 1056;
        MessageCenter.dispatchLocally(msg);
    }
}
