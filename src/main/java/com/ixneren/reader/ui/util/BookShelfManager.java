/*
 * Keeps an in-memory view of the reading shelf (shelf books, book groups and an optional advert)
 * and keeps it in step with the database service, which holds the stored records as JSON. Public
 * request methods copy their input, park lists in ObjectCache under a string key and post a
 * message; handleWorkerMessage takes the list back out and runs the matching *InBackground method.
 * Nearly every write path ends in loadShelfData, which rebuilds the vectors from the database and
 * posts MSG_NOTIFY_CHANGED, which handleMainMessage turns into a listener call. The same class
 * also writes and reads an encrypted per-book meta file. It also keeps a map of bundled asset book
 * ids that other code can query.
 */
package com.ixneren.reader.ui.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.bdtracker.LogUtil;
import com.bytedance.bdtracker.AesCipher;
import com.bytedance.bdtracker.CloudShelfSync;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.dbservice.DBManagerService;
import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.aidl.ShelfBookGroup;
import com.ixneren.dbservice.common.FileUtils;
import com.ixneren.dbservice.common.JsonUtils;
import com.ixneren.dbservice.entity.IBook;
import com.ixneren.reader.common.SafeHandlerThread;
import com.ixneren.reader.util.EventReporter;
import com.ixneren.reader.util.MessageCenter;
import com.ixneren.reader.util.ShelfCoverGenerator;
import com.ixneren.reader.util.UserActionPostUtils;
import com.ixneren.readerapi.common.GlobalConstants;
import com.ixneren.readerapi.utils.ObjectCache;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书架管理类
 * 实际处理业务操作在子线程内，获取数据后再回调到主线程的 Listener
 */
public class BookShelfManager extends SafeHandlerThread {

    private final static String TAG = "m";
    private final static String ENCRYPT_KEY = "YOUR_FILE_ENCRYPT_KEY";
    /**
     * Lazily created by startThreadIfNeeded and cleared by release, so a call after release builds
     * a fresh instance.
     */
    private static BookShelfManager instance;
    /**
     * Called only from handleMainMessage; a null listener makes change notifications silent, and
     * saveGroup checks it to choose a different notification path.
     */
    private ShelfListener listener;

    // 书架数据对象
    private Vector<IBook> allBooks = new Vector<>();
    /**
     * Rebuilt from the database by loadShelfData and also edited directly by the add, remove and
     * delete paths; it doubles as the outer lock in loadShelfData and addBooksInBackground.
     */
    private Vector<ShelfBook> shelfBooks = new Vector<>();
    /**
     * Holds only groups whose stored book list was non-empty when loadShelfData last ran.
     */
    private Vector<ShelfBookGroup> shelfGroups = new Vector<>();
    /**
     * Set or cleared on the worker by setAdvertInBackground and cleared on the caller's thread by
     * clearAdvert; getShelfItems puts it first when present.
     */
    private AdvertData advert;

    private Context context;
    /**
     * Bundle key under which each batch request stores the ObjectCache key of its list.
     */
    private static final String BUNDLE_KEY_LIST = "list";

    // 子线程消息
    private static final int MSG_LOAD_SHELF = 256;
    private static final int MSG_DELETE_BOOKS = 257;
    private static final int MSG_ADD_BOOK = 258;
    private static final int MSG_UPDATE_BOOKS = 259;
    private static final int MSG_MOVE_BOOKS = 260;
    private static final int MSG_SET_ADVERT = 261;
    private static final int MSG_ADD_BOOKS = 262;
    private static final int MSG_LOAD_ASSETS = 263;

    // 主线程消息
    private static final int MSG_NOTIFY_CHANGED = 512;
    /**
     * Created on first use by saveBookMeta or readBookMeta and then shared by both, so each meta
     * file is read back with the same key it was written with.
     */
    private AesCipher cipher;
    /**
     * Replaced as a whole by loadBookAssets, never edited in place; volatile lets readers on other
     * threads see the finished map. Before the first load it is null and both asset queries return
     * false.
     */
    private volatile Map<String, List<String>> bookAssetFiles;

    /**
     * Synchronized so that two threads calling at once still share one instance.
     */
    public static synchronized BookShelfManager startThreadIfNeeded() {
        if (null == instance) {
            instance = new BookShelfManager();
        }
        return instance;
    }

    /**
     * Sets the database service's static context before any database call is made through this
     * class.
     */
    private BookShelfManager() {
        context = GlobalApp.getInstance();
        DBManagerService.appContext = context;
    }

    /**
     * 书架监听器，回调到主线程
     */
    public interface ShelfListener {
        void onShelfChanged();
    }

    public void setListener(ShelfListener listener) {
        this.listener = listener;
    }

    /**
     * 请求加载本地书架数据（请在主线程回调的 Listener 中获取数据）
     *
     * @param checkFileExists 是否检查书籍文件是否存在
     */
    public void requestLoadShelf(boolean checkFileExists) {
        // The flag travels boxed in obj and is unboxed again in handleWorkerMessage, so it must
        // never be null.
        Message msg = Message.obtain();
        msg.what = MSG_LOAD_SHELF;
        msg.obj = checkFileExists;
        sendToWorker(msg);
    }

    /**
     * 加载本地书架数据
     *
     * @param checkFileExists 是否检查书籍文件是否存在
     */
    public void loadShelfData(boolean checkFileExists) {
        // Holds the shelfBooks and then the allBooks lock for the whole rebuild, including the
        // notify, so two calls to this method never interleave their clear and add steps.
        // addBooksInBackground calls this while holding the shelfBooks lock, so any code taking
        // both locks must take shelfBooks first.
        synchronized (shelfBooks) {
        // The three collections are emptied first. If either database read below throws, the shelf
        // shows whatever was added before the failure, and the notify still runs.
        synchronized (allBooks) {
            allBooks.clear();
            shelfBooks.clear();
            shelfGroups.clear();

            try {
                // The filtered list is used here, unlike getAllShelfBooks, which reads the full
                // stored list.
                List<ShelfBook> list = JsonUtils.fromJson(GlobalApp.getDbManager().listShelfBooksFiltered(), new TypeToken<List<ShelfBook>>() {
                }.getType());
                if (null != list && !list.isEmpty()) {
                    for (ShelfBook book : list) {
                        if (checkFileExists) {
                            // With the file check on, only text books are checked. A text book
                            // whose file is gone is deleted from the database and left off the
                            // shelf; other types are kept as they are.
                            if (book.getBookType() == IBook.BookType.Type_Txt.ordinal()) {
                                if (FileUtils.isTxtBookExists(book.getBookId())) {
                                    // Every book kept on the shelf also gets its meta file
                                    // written, which saveBookMeta skips when the file already
                                    // exists.
                                    saveBookMeta(book);
                                    shelfBooks.add(book);
                                } else {
                                    GlobalApp.getDbManager().deleteShelfBook(JsonUtils.toJson(book));
                                }
                            } else {
                                saveBookMeta(book);
                                shelfBooks.add(book);
                            }
                        } else {
                            saveBookMeta(book);
                            shelfBooks.add(book);
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                List<ShelfBookGroup> groups = JsonUtils.fromJson(GlobalApp.getDbManager().getShelfBookGroups(), new TypeToken<List<ShelfBookGroup>>() {
                }.getType());
                if (null != groups && !groups.isEmpty()) {
                    for (ShelfBookGroup group : groups) {
                        // A group whose stored book list is null or empty is deleted from the
                        // database here instead of being shown.
                        if (null == group.getDataBaseBooks() || group.getDataBaseBooks().isEmpty()) {
                            GlobalApp.getDbManager().deleteShelfGroup(JsonUtils.toJson(group));
                        } else {
                            shelfGroups.add(group);
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            sendEmptyToMain(MSG_NOTIFY_CHANGED);
        }
        }
    }

    /**
     * 判断书籍是否在书架中
     *
     * @param bookId 书籍ID
     * @return true or false
     */
    public boolean isBookInShelf(String bookId) {
        // Answers from the database, not from shelfBooks, so it is correct even before
        // loadShelfData has run. An empty id, or any exception from the database call, gives
        // false.
        LogUtil.e(TAG, "isBookInShelf bookid is " + bookId);
        if (TextUtils.isEmpty(bookId)) {
            return false;
        }

        boolean result = false;
        try {
            result =  GlobalApp.getDbManager().hasShelfBook(bookId);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 加入书籍到书架
     *
     * @param book 书籍
     */
    public void addBook(ShelfBook book) {
        // Checked here on the caller's thread and again in addBookInBackground, because another
        // add can land between the two checks.
        if (null != book && !isBookInShelf(book.getBookId())) {
            Message msg = Message.obtain();
            msg.what = MSG_ADD_BOOK;
            msg.obj = book;
            sendToWorker(msg);
        }
    }

    /**
     * 批量加入书籍到书架
     *
     * @param books 书籍集合
     */
    public void addBooks(List<ShelfBook> books) {
        if (null != books && !books.isEmpty()) {
            // Copies the list so that later changes by the caller do not reach the worker. The
            // worker clears the copy after saving.
            List<ShelfBook> list = new ArrayList<>(books.size());
            list.addAll(books);

            String key = "add_books_" + list.hashCode();
            ObjectCache.put(key, list);

            Bundle bundle = new Bundle();
            bundle.putString(BUNDLE_KEY_LIST, key);

            Message msg = Message.obtain();
            msg.what = MSG_ADD_BOOKS;
            msg.setData(bundle);
            sendToWorker(msg);

        }
    }

    /**
     * 移除广告
     */
    public void clearAdvert() {
        // Runs on the caller's thread, unlike setAdvert; it notifies only when an advert was
        // actually showing.
        if (null != advert) {
            advert = null;
            sendEmptyToMain(MSG_NOTIFY_CHANGED);
        }
    }

    public void setAdvert(Object data) {
        // Non-advert objects are dropped here, so a null or wrong-typed value never reaches the
        // worker through this path.
        if (null != data && data instanceof AdvertData) {
            Message msg = Message.obtain();
            msg.what = MSG_SET_ADVERT;
            msg.obj = data;
            sendToWorker(msg);
        }
    }

    /**
     * 更新书籍
     *
     * @param book 书籍
     */

    public void updateBook(ShelfBook book) {
        // Books that are not on the shelf are ignored; a shelf book is sent as a one-item batch
        // with chapterFlag false, so its full shelf record is saved.
        if (null != book && isBookInShelf(book.getBookId())) {
            List<ShelfBook> list = new ArrayList<>();
            list.add(book);
            updateBooks(list,false);
        }
    }

    /**
     * 批量在书架中更新书籍
     *
     * @param books       更新的书籍集合
     * @param chapterFlag 阅读章节是否有变化
     */
    public void updateBooks(List<ShelfBook> books, boolean chapterFlag) {
        if (null != books && !books.isEmpty()) {
            List<ShelfBook> list = new ArrayList<>(books.size());
            list.addAll(books);

            String key = "upd_books_" + list.hashCode();
            ObjectCache.put(key, list);

            Bundle bundle = new Bundle();
            bundle.putString(BUNDLE_KEY_LIST, key);
            // Read back with Bundle.getBoolean, so a missing entry would count as false.
            bundle.putBoolean("chapterFlag", chapterFlag);

            Message msg = Message.obtain();
            msg.what = MSG_UPDATE_BOOKS;
            msg.setData(bundle);
            sendToWorker(msg);

        }
    }

    /**
     * 从指定页面加入当前书籍到书架
     *
     * @param book   书籍
     * @param pageId 页面ID
     */
    public void addBookFromSource(ShelfBook book, String pageId) {
        // Reports the event, then adds the book on the calling thread instead of posting to the
        // worker.
        EventReporter.getInstance().reportBookEvent(book, "addBookshelf", pageId);
        addBookInBackground(book);
    }

    /**
     * 加入书籍到书架
     *
     * @param book 书籍
     */
    private void addBookInBackground(ShelfBook book) {
        // Returns without notifying when the database already has this id.
        if (isBookInShelf(book.getBookId())) {
            return;
        }
        LogUtil.v(this, "addBookInBackground is 2 " + book.getGroupId());
        try {
            GlobalApp.getDbManager().saveShelfBook(JsonUtils.toJson(book));
            // Inserted at index 0 without the shelfBooks lock. getShelfItems re-sorts by last read
            // time anyway, so this position is only temporary.
            shelfBooks.add(0, book);
            if ("xmd".equals("aks")){
                UserActionPostUtils.getInstance().postSimpleAction("collect",book.getBookId());
            }
            // The listener is notified before CloudShelfSync is called, so a failure in that call does not
            // stop the refresh.
            sendEmptyToMain(MSG_NOTIFY_CHANGED);
            CloudShelfSync.startThreadIfNeeded().saveReadProgress(book.getBookId(), book.getGroupId(), null, "1", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a visible AdvertData is kept. Anything else, including an advert whose isVisiable is
     * false, clears the slot, and the listener is notified either way.
     */
    private void setAdvertInBackground(Object data) {
        if (data instanceof AdvertData) {
            AdvertData tmp = (AdvertData) data;
            if (tmp.isVisiable()) {
                advert = tmp;
            } else {
                advert = null;
            }
        } else {
            advert = null;
        }
        sendEmptyToMain(MSG_NOTIFY_CHANGED);
    }

    public List<ShelfBook> getAllShelfBooks() {
        List<ShelfBook> list = null;
        try {
            // Returns null, not an empty list, when the read or the parse throws.
            list = JsonUtils.fromJson(GlobalApp.getDbManager().getShelfBookList(), new TypeToken<List<ShelfBook>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public ShelfBook getShelfBook(String bookId) {
        try {
            // Returns null on any exception. Whether a missing id gives null depends on the
            // database call and JsonUtils.
            ShelfBook book = JsonUtils.fromJson(GlobalApp.getDbManager().getShelfBookJson(bookId), ShelfBook.class);
            return book;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将广告、书籍和收藏夹整理成书架列表，并按最近阅读时间排序
     *
     * @return 书架列表
     */
    public List<IBook> getShelfItems() {
        // The result is a fresh list, so the caller may sort or edit it without touching the
        // shared vectors. The contents are the same objects, though.
        List<IBook> res = new ArrayList<>();

        // 添加广告，显示在首位
        if (null != advert) {
            res.add(advert);
        }
        if (!shelfBooks.isEmpty()) {
            res.addAll(shelfBooks);
        }
        if (!shelfGroups.isEmpty()) {
            res.addAll(shelfGroups);
        }
        // Gives newest-read first, with the advert kept at the front by the comparator.
        sortByLastRead(res);
        return res;
    }

    /**
     * 批量删除书籍
     *
     * @param books       书籍集合
     * @param deleteCache 是否删除缓存文件
     */
    public void deleteBooks(List<ShelfBook> books, boolean deleteCache) {
        // Each book is reported before the worker has done anything, so a later failure in the
        // background delete does not undo the events.
        if (null != books && !books.isEmpty()) {
            for (int i = 0; i < books.size(); i++) {
                EventReporter.getInstance().reportBookEvent(books.get(i), "removeBookshelf");
            }
            String key = "del_books_" + books.hashCode();
            // Unlike addBooks, the caller's own list is cached, so the worker's books.clear()
            // empties the list the caller passed in.
            ObjectCache.put(key, books);

            Bundle bundle = new Bundle();
            bundle.putString(BUNDLE_KEY_LIST, key);
            bundle.putBoolean("delete_cache", deleteCache);

            Message msg = Message.obtain();
            msg.what = MSG_DELETE_BOOKS;
            msg.setData(bundle);
            sendToWorker(msg);
        }
    }

    public void removeBook(ShelfBook book,boolean isSync) {
        // When isSync is true, no single book is removed. Instead the whole shelf is reloaded with
        // the file check, which drops text books whose files are missing.
        if (isSync) {
            requestLoadShelf(isSync);
            return;
        }
        // A book not found in the in-memory vector is not removed from the database either.
        // Matching uses ShelfBook's equals.
        if(shelfBooks != null && shelfBooks.contains(book)){
            shelfBooks.remove(book);
            sendEmptyToMain(MSG_NOTIFY_CHANGED);
            try{
                // getShelfBookJson returns the stored book's JSON, and that JSON is passed unchanged
                // to deleteShelfBook. Nothing is deleted when it is null or empty.
                String groupId = GlobalApp.getDbManager().getShelfBookJson(book.getBookId());
                if (null != groupId && !groupId.isEmpty()) {
                    GlobalApp.getDbManager().deleteShelfBook(groupId);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Same database check as isBookInShelf but without the empty-id guard or the log line.
     */
    public boolean isBookStored(String f_bookId) {
        boolean b = false;
        try {
            b = GlobalApp.getDbManager().hasShelfBook(f_bookId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * 保存收藏夹
     *
     * @param group 收藏夹信息
     */
    public void saveGroup(ShelfBookGroup group) {

        try {
            // Saves the group, then forwards its books and name to CloudShelfSync. Any exception
            // skips both notification paths below.
            GlobalApp.getDbManager().saveShelfGroup(JsonUtils.toJson(group));
            CloudShelfSync.startThreadIfNeeded().moveBooksToGroup(group.getBooks(), group.getGroupName());
            if (listener != null) {
                sendEmptyToMain(MSG_NOTIFY_CHANGED);
            } else {
                // With no listener set, a message whose what is left at 0 and whose obj carries
                // 514 goes to MessageCenter instead of the main-thread callback.
                Message msg = Message.obtain();
                msg.obj = 514;
                MessageCenter.dispatchLocally(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将书籍移动到收藏夹
     *
     * @param books     书籍集合
     * @param groupId   收藏夹ID
     * @param groupName 收藏夹名字
     */

    public void moveBooks(List<ShelfBook> books, String groupId, String groupName) {
        if (null != books && !books.isEmpty()) {
            // Copied so that the worker's beans.clear() does not touch the caller's list.
            List<ShelfBook> list = new ArrayList<>(books.size());
            list.addAll(books);

            String key = "move_books_" + list.hashCode();
            ObjectCache.put(key, list);

            Bundle bundle = new Bundle();
            bundle.putString(BUNDLE_KEY_LIST, key);
            bundle.putString("group", groupId);
            bundle.putString("groupName", groupName);

            Message msg = Message.obtain();
            msg.what = MSG_MOVE_BOOKS;
            msg.setData(bundle);

            sendToWorker(msg);
        }
    }

    @Override
    protected void handleMainMessage(Message msg) {
        // MSG_NOTIFY_CHANGED is the only main-thread message, and several quick posts produce one
        // listener call each.
        switch (msg.what) {
            case MSG_NOTIFY_CHANGED:
                if (null != listener) {
                    listener.onShelfChanged();
                }
                break;
        }
    }

    @Override
    protected void handleWorkerMessage(Message msg) {
        switch (msg.what) {
            case MSG_LOAD_SHELF: {
                // Unboxes the Boolean that requestLoadShelf put in obj.
                boolean checkFileExists = (boolean) msg.obj;
                loadShelfData(checkFileExists);
                break;
            }
            case MSG_ADD_BOOK: {
                ShelfBook book = (ShelfBook) msg.obj;
                addBookInBackground(book);
                break;
            }
            case MSG_ADD_BOOKS: {
                if (null != msg.getData()) {
                    String key = msg.getData().getString(BUNDLE_KEY_LIST);
                    if (!TextUtils.isEmpty(key)) {
                        // The cast is unchecked; the list was stored by addBooks under this key,
                        // and a missing entry reaches addBooksInBackground, which ignores null.
                        List<ShelfBook> books = (List<ShelfBook>) ObjectCache.take(key);
                        addBooksInBackground(books);
                    }
                }
                break;
            }
            case MSG_DELETE_BOOKS: {
                if (null != msg.getData()) {
                    String key = msg.getData().getString(BUNDLE_KEY_LIST);
                    if (!TextUtils.isEmpty(key)) {
                        List<ShelfBook> books = (List<ShelfBook>) ObjectCache.take(key);
                        deleteBooksInBackground(books, msg.getData().getBoolean("delete_cache"));
                    }
                }
                break;
            }
            case MSG_UPDATE_BOOKS: {
                if (null != msg.getData()) {
                    String key = msg.getData().getString(BUNDLE_KEY_LIST);
                    if (!TextUtils.isEmpty(key)) {
                        List<ShelfBook> books = (List<ShelfBook>) ObjectCache.take(key);
                        updateBooksInBackground(books, msg.getData().getBoolean("chapterFlag"));
                    }
                }
                break;
            }
            case MSG_MOVE_BOOKS: {
                if (null != msg.getData()) {
                    String key = msg.getData().getString(BUNDLE_KEY_LIST);
                    if (!TextUtils.isEmpty(key)) {
                        List<ShelfBook> books = (List<ShelfBook>) ObjectCache.take(key);
                        moveBooksInBackground(books, msg.getData().getString("group"), msg.getData().getString("groupName"));
                    }
                }
                break;
            }
            case MSG_SET_ADVERT: {
                setAdvertInBackground(msg.obj);
                break;
            }
            // Posted only by refreshBookAssets, so bookAssetFiles stays null until that has been
            // called once.
            case MSG_LOAD_ASSETS:
                loadBookAssets();
                break;
            default:
                break;
        }

    }

    /**
     * 批量加入书籍到书架
     *
     * @param books 书籍集合
     */
    private void addBooksInBackground(List<ShelfBook> books) {
        // Takes the shelfBooks lock first, matching the order in loadShelfData, which this method
        // calls while still holding it.
        synchronized (shelfBooks) {
            if (null != books && !books.isEmpty()) {
                try {
                    for (ShelfBook book : books) {
                        GlobalApp.getDbManager().saveShelfBook(JsonUtils.toJson(book));
                        // Only ungrouped books are put on the shelf at once. The loadShelfData
                        // call below rebuilds the whole shelf anyway.
                        if (TextUtils.isEmpty(book.getGroupId())) {
                            shelfBooks.add(0, book);
                        }
                    }
                    // Empties the list taken from ObjectCache after all books are saved. If a save
                    // throws, the loop stops and no reload happens.
                    books.clear();
                    loadShelfData(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 批量在书架中更新书籍
     *
     * @param books       更新的书籍集合
     * @param chapterFlag 阅读章节是否有变化
     */
    private void updateBooksInBackground(List<ShelfBook> books, Boolean chapterFlag) {
        LogUtil.v(this, "updateBookInBackground is " + chapterFlag);
        if (null != books && !books.isEmpty()) {
            try {
                String groupId;
                ShelfBookGroup group;
                for (ShelfBook book : books) {
                    // Books that have left the shelf since the request was made are skipped
                    // without error.
                    if (isBookInShelf(book.getBookId())) {
                        // With chapterFlag false, the whole shelf record is saved and the book's
                        // group is refreshed. With it true, only updateReadInfo runs.
                        if (!chapterFlag) {//修改书架信息
                            GlobalApp.getDbManager().saveShelfBook(JsonUtils.toJson(book));
                            groupId = book.getGroupId();
                            if (!TextUtils.isEmpty(groupId)) {
                                String tmp = GlobalApp.getDbManager().queryShelfGroup(groupId);
                                if (null != tmp && !tmp.isEmpty()) {
                                    group = JsonUtils.fromJson(tmp, ShelfBookGroup.class);
                                    if (null != group.getDataBaseBooks() && !group.getDataBaseBooks().isEmpty()) {//重新生成封面
                                        // The group's create time is set from this book's last
                                        // read time, so sortByLastRead orders the group by its
                                        // most recently updated book. For example, a read at 2000
                                        // moves the group ahead of a book read at 1500.
                                        group.setGroupCreateTime(book.getLastReadTime());
                                        GlobalApp.getDbManager().saveShelfGroup(JsonUtils.toJson(group));
                                        ShelfCoverGenerator.createGroupCover(group);
                                    } else {//收藏夹内无书籍,删除收藏夹
                                        // Deletes using the stored JSON just read, so the record
                                        // passed matches what the database holds.
                                        GlobalApp.getDbManager().deleteShelfGroup(tmp);
                                    }
                                }
                            }
                        } else {//修改阅读信息
                            GlobalApp.getDbManager().updateReadInfo(JsonUtils.toJson(book));
                        }
                    }
                }
                books.clear();
                loadShelfData(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the caller's thread and changes the passed book's group id in place. A null groupId
     * becomes "", which leaves the book ungrouped.
     */
    public void updateBook(ShelfBook book, String groupId) {
        if (null != book) {
            try {
                String oldId = book.getGroupId();
                if (null == groupId) {
                    groupId = "";
                }
                book.setGroupId(groupId);
                GlobalApp.getDbManager().saveShelfBook(JsonUtils.toJson(book));
                // The old group's cover is rebuilt only if the group still has books. An emptied
                // old group is left for loadShelfData to delete.
                if (!TextUtils.isEmpty(oldId)) {
                    String tmp = GlobalApp.getDbManager().queryShelfGroup(oldId);
                    if (null != tmp && !tmp.isEmpty()) {
                        ShelfBookGroup group = JsonUtils.fromJson(tmp, ShelfBookGroup.class);
                        if (null != group && null != group.getDataBaseBooks() && !group.getDataBaseBooks().isEmpty()) {
                            ShelfCoverGenerator.createGroupCover(group);
                        }
                    }
                }

                if (!TextUtils.isEmpty(groupId)) {
                    String tmp = GlobalApp.getDbManager().queryShelfGroup(groupId);
                    if (null != tmp && !tmp.isEmpty()) {
                        ShelfBookGroup group = JsonUtils.fromJson(tmp, ShelfBookGroup.class);
                        if (null != group && null != group.getDataBaseBooks() && !group.getDataBaseBooks().isEmpty()) {
                            ShelfCoverGenerator.createGroupCover(group);
                        }
                    }
                }
                // Reloads without the file check, which also drops and deletes any group left
                // empty by the move.
                loadShelfData(false);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 将书籍移动到收藏夹
     *
     * @param beans     书籍集合
     * @param groupId   收藏夹ID
     * @param groupName 收藏夹名字
     */
    private void moveBooksInBackground(List<ShelfBook> beans, String groupId, String groupName) {

        if (null != beans && !beans.isEmpty()) {
            String oldGroupId, tmp;
            ShelfBookGroup ogroup, group;
            try {
                // CloudShelfSync receives the whole batch before any book is saved.
                CloudShelfSync.startThreadIfNeeded().moveBooksToGroup(beans, groupName);
                for (ShelfBook book : beans) {
                    // The old id must be read before setGroupId overwrites it; the cover rebuild
                    // for the old group below depends on it.
                    oldGroupId = book.getGroupId();
                    // An empty or null target id moves the book out of any group by storing "".
                    if (TextUtils.isEmpty(groupId)) {
                        book.setGroupId("");
                    } else {
                        book.setGroupId(groupId);
                    }
                    LogUtil.v(this, "ygzhanggggg>>>>>>>>" + book.getGroupId());
                    GlobalApp.getDbManager().saveShelfBook(JsonUtils.toJson(book));

                    if (!TextUtils.isEmpty(oldGroupId)) {
                        tmp = GlobalApp.getDbManager().queryShelfGroup(oldGroupId);
                        if (null != tmp && !tmp.isEmpty()) {
                            ogroup = JsonUtils.fromJson(tmp, ShelfBookGroup.class);
                            if (null != tmp && null != ogroup.getDataBaseBooks() && !ogroup.getDataBaseBooks().isEmpty()) {
                                ShelfCoverGenerator.createGroupCover(ogroup); // 生成收藏夹封面
                            }
                        }
                    }
                    // The target group's cover is rebuilt after every book in the batch. For a
                    // batch of three books into one group, that means three rebuilds.
                    if (!TextUtils.isEmpty(groupId)) {
                        tmp = GlobalApp.getDbManager().queryShelfGroup(groupId);
                        if (null != tmp && !tmp.isEmpty()) {
                            group = JsonUtils.fromJson(tmp, ShelfBookGroup.class);
                            if (null != group.getDataBaseBooks() && !group.getDataBaseBooks().isEmpty()) {
                                ShelfCoverGenerator.createGroupCover(group); // 生成收藏夹封面
                            }
                        }
                    }
                }
                beans.clear();
                loadShelfData(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 批量删除书籍
     *
     * @param books       书籍集合
     * @param deleteCache 是否删除缓存文件
     */
    private void deleteBooksInBackground(List<ShelfBook> books, boolean deleteCache) {
        if (null != books && !books.isEmpty()) {
            try {
                List<ShelfBook> deletes = new ArrayList<>();
                for (ShelfBook book : books) {
                    // With deleteCache on, text books go through deleteTxtBook and every other
                    // type has its folder under BOOKS_DIR removed. Files are removed before the
                    // database rows.
                    if (deleteCache) {
                        if (book.getBookType() == IBook.BookType.Type_Txt.ordinal()) {
                            FileUtils.deleteTxtBook(book.getBookId());
                        } else {
                            FileUtils.deleteFile(GlobalConstants.BOOKS_DIR + "/" + book.getBookId());
                        }
                    }
                    deletes.add(book);
                }
                // Sends the deleted batch to CloudShelfSync before the database delete. If that
                // call throws, the catch below clears books and nothing is reloaded.
                CloudShelfSync.startThreadIfNeeded().uploadShelfBooks(deletes);
                GlobalApp.getDbManager().deleteShelfBooks(JsonUtils.toJson(deletes));
                // Removes matching books from the in-memory vector without the lock. loadShelfData
                // below rebuilds it from the database afterwards.
                shelfBooks.removeAll(deletes);

                String groupId, tmp;
                ShelfBookGroup group;
                for (ShelfBook book : deletes) {
                    groupId = book.getGroupId();
                    // A group read back after the delete still has books if only part of it was
                    // removed. Then its cover is rebuilt; otherwise the group record is deleted.
                    if (!TextUtils.isEmpty(groupId)) {
                        tmp = GlobalApp.getDbManager().queryShelfGroup(groupId);
                        if (null != tmp && !tmp.isEmpty()) {
                            group = JsonUtils.fromJson(tmp, ShelfBookGroup.class);
                            if (null != group) {
                                if (null != group.getDataBaseBooks() && !group.getDataBaseBooks().isEmpty()) {
                                    ShelfCoverGenerator.createGroupCover(group); // 重新生成封面
                                } else { // 已经没有书籍
                                    GlobalApp.getDbManager().deleteShelfGroup(tmp);
                                    shelfGroups.remove(group);
                                }
                            }
                        }
                    }
                }

                // 结束
                books.clear();
                deletes.clear();
                loadShelfData(false);

            } catch (Exception e) {
                e.printStackTrace();
                // On failure the cached list is still emptied, but the shelf is not reloaded and
                // no notify is sent.
                books.clear();
            }
        }
    }

    /**
     * Sorts in place, newest last-read time first. Null times count as 0 and sort last; lists of
     * size 0 or 1 are left alone.
     */
    public void sortByLastRead(List<? extends IBook> list) {
        try {
            if (null != list && list.size() > 1) {

                Collections.sort(list, new Comparator() {

                    @Override
                    public int compare(Object lhs, Object rhs) {
                        return compareByLastRead((IBook) lhs, (IBook) rhs);
                    }

                    public int compareByLastRead(IBook lhs, IBook rhs) {
                        // Any AdvertData is placed ahead of whatever it is compared with, so a
                        // single advert always ends up first.
                        if (lhs instanceof AdvertData) { // 广告放在最前
                            return -1;
                        }
                        if (rhs instanceof AdvertData) { // 广告放在最前
                            return 1;
                        }

                        Long left = lhs.getLastReadTime();
                        long l = null != left ? left : 0;
                        Long right = rhs.getLastReadTime();
                        long r = null != right ? right : 0;

                        // Descending order: with l=200 and r=100 it returns -1, so the left item,
                        // read more recently, comes first.
                        return l > r ? -1 : (l == r ? 0 : 1);
                    }
                });
            }
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将书本信息加密保存到书籍目录下的 .fb 文件
     *
     * @param book 书本
     */
    public void saveBookMeta(ShelfBook book) {
        // Only IxneRen books get a meta file; every other type returns at once.
        int bookType = book.getBookType();
        if (IBook.BookType.Type_IxneRen.ordinal() != bookType) {
            return;
        }

        // Each book's meta file lives in a folder named after its id under BOOKS_DIR; the folder
        // is created when it is missing.
        File path = new File(GlobalConstants.BOOKS_DIR, book.getBookId());
        if (!path.isDirectory() || !path.exists()) {
            path.mkdirs();
        }
        File accountFile = new File(path, ".fb");
        // An existing file is never rewritten, so later changes to name or author do not reach it.
        if (accountFile.exists() && accountFile.isFile()) {
            return;
        }

        String fileContent = null;
        try {
            JSONObject obj = new JSONObject();
            // Short keys: i is the id, n the name, an the author; readBookMeta expects the same
            // keys.
            obj.put("i", book.getBookId());
            obj.put("n", book.getBookName());
            obj.put("an", book.getAuthorName());

            fileContent = obj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(fileContent)) {
            return;
        }

        if (null == cipher) {
            cipher = new AesCipher(ENCRYPT_KEY);
        }
        // The encrypted text is written as UTF-8 bytes, matching the UTF-8 decode in readBookMeta.
        String encrypt = cipher.encrypt(fileContent);
        // 写入文件
        FileOutputStream fos = null;
        try {
            accountFile.createNewFile();
            fos = new FileOutputStream(accountFile);
            fos.write(encrypt.getBytes("utf-8"));
            fos.flush();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 读取书籍信息文件
     *
     * @param accountFile 加密的书籍信息文件
     * @return 书籍对象，读取失败时为 null
     */
    public ShelfBook readBookMeta(File accountFile) {
        if (null == accountFile || !accountFile.exists() || !accountFile.isFile()) {
            return null;
        }

        // Only a file named exactly .fb is accepted, which is the name saveBookMeta uses.
        if (!".fb".equals(accountFile.getName())) {
            return null;
        }

        // 读取文件内容
        FileInputStream fis = null;
        byte[] buffer;
        String file2Account = null;
        try {
            fis = new FileInputStream(accountFile);
            // Reads at most available() bytes in a single read call, which is enough for the small
            // file that saveBookMeta writes.
            buffer = new byte[fis.available()];
            fis.read(buffer);
            if (null == cipher) {
                cipher = new AesCipher(ENCRYPT_KEY);
            }
            // An IOException leaves file2Account null, and the method then returns null. Whether a
            // bad decrypt throws or returns text depends on AesCipher.
            file2Account = cipher.decrypt(new String(buffer, "utf-8"));
            LogUtil.i(TAG, "file2Account:" + file2Account);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // 解析书籍信息
        ShelfBook meta = null;
        if (!TextUtils.isEmpty(file2Account)) {
            try {
                JSONObject obj = new JSONObject(file2Account);
                String bookId = obj.optString("i");
                String bookName = obj.optString("n");
                // Id and name are both required. The author is read with optString, so a missing
                // author becomes "".
                if (TextUtils.isEmpty(bookId) || TextUtils.isEmpty(bookName)) {
                    return null;
                }
                meta = new ShelfBook();
                // Every book read back this way is typed as the one book type that saveBookMeta
                // writes files for.
                meta.setCustomBookType(IBook.BookType.Type_IxneRen);
                meta.setBookName(bookName);
                meta.setBookId(bookId);
                meta.setAuthorName(obj.optString("an"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return meta;
    }

    private void loadBookAssets() {
        Map<String, List<String>> files = new HashMap<>();
        AssetManager assets = GlobalApp.getInstance().getAssets();
        // 获取 book_data 根目录下一级文件名，可能是目录也可能是文件
        String rootPath = "book_data";
        try {
            String[] dirs = assets.list(rootPath);
            if (null != dirs) {
                for (String dirName : dirs) {
                    // JSON entries at the root are skipped; each other entry is listed as a folder
                    // whose files become that folder's book ids.
                    if (dirName.endsWith(".json")) {
                        continue;
                    }
                    // 获取子目录下的文件列表
                    String subPath = rootPath + "/" + dirName;
                    String[] fbzFiles = assets.list(subPath);
                    if (null != fbzFiles) {
                        List<String> idList = new ArrayList<>();
                        for (String book : fbzFiles) {
                            // Only .FBZ files count, matched case-sensitively, and the suffix is
                            // cut off. For example, "abc.FBZ" (7 chars) gives substring(0, 3) =
                            // "abc".
                            if (book.endsWith(".FBZ")) {
                                idList.add(book.substring(0, book.length() - ".FBZ".length()));
                            }
                        }
                        files.put(dirName, idList);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The finished map is published in one assignment, so a reader sees either the old map or
        // the complete new one. An IOException publishes whatever was gathered before it.
        bookAssetFiles = files;
    }

    public void refreshBookAssets() {
        sendEmptyToWorker(MSG_LOAD_ASSETS);
    }

    /**
     * name is a top-level folder under book_data and bookId is a file name without its .FBZ
     * suffix. The result is false while no asset list is loaded.
     */
    public boolean isBookInAssets(String name, String bookId) {
        Map<String, List<String>> files = bookAssetFiles;
        if (null != files) {
            List<String> list = files.get(name);
            if (null != list) {
                return list.contains(bookId);
            }
        }
        return false;
    }

    public boolean hasBookAssets(String name) {
        Map<String, List<String>> files = bookAssetFiles;
        return null != files && files.containsKey(name);
    }

    /**
     * Stops the worker through the base class and drops the singleton and listener, so later calls
     * must go through startThreadIfNeeded again to get a new instance.
     */
    public void release() {
        super.quitThread();
        instance = null;
        listener = null;
    }
}
