/*
 * Runs an Android Service that gives other components database and cache operations through a
 * single binder. Clients send and receive objects as JSON strings: each write parses the string
 * with JsonUtils and then calls a DAO while holding that DAO's monitor, and most reads turn the
 * DAO result back into JSON, passing on null when the DAO returns null. onCreate fills the DAO
 * fields from DaoManager after CommonConstants.init has received the application context, so every
 * binder method relies on onCreate having run first. A HashMap guarded by its own monitor holds
 * string pairs for as long as the service object lives.
 */
package com.ixneren.dbservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.ixneren.dbservice.aidl.CrashLog;
import com.ixneren.dbservice.aidl.EarnIntegralItem;
import com.ixneren.dbservice.aidl.LogItem;
import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.aidl.ShelfBookGroup;
import com.ixneren.dbservice.aidl.service.DbServiceStub;
import com.ixneren.dbservice.common.CommonConstants;
import com.ixneren.dbservice.common.JsonUtils;
import com.ixneren.dbservice.db.AdClickedInfoDao;
import com.ixneren.dbservice.db.ChapterCommentDao;
import com.ixneren.dbservice.db.ChapterDownloadTaskDao;
import com.ixneren.dbservice.db.ChapterSubsidizationDao;
import com.ixneren.dbservice.db.CrashLogDao;
import com.ixneren.dbservice.db.DaoManager;
import com.ixneren.dbservice.db.DownloadItemDao;
import com.ixneren.dbservice.db.EarnIntegralItemDao;
import com.ixneren.dbservice.db.LogItemDao;
import com.ixneren.dbservice.db.ShelfBookDao;
import com.ixneren.dbservice.db.ShelfBookGroupDao;
import com.ixneren.dbservice.db.VoiceLogItemDao;
import com.ixneren.dbservice.entity.ChapterDownloadTask;
import com.ixneren.dbservice.entity.comment.CommentBeanForDB;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each binder method is a thin adapter. It rejects null or empty arguments, converts between JSON
 * and entities, and hands the work to one DAO.
 */
public class DBManagerService extends Service {

    /**
     * These DAO references stay null until onCreate assigns them, and the binder methods use them
     * as lock objects. A binder call reaching a DAO field before assignment would therefore fail
     * on the null reference.
     */
    private ShelfBookDao shelfBookDao = null;
    private ShelfBookGroupDao shelfBookGroupDao = null;
    private LogItemDao logItemDao = null;
    private CrashLogDao crashLogDao = null;
    private EarnIntegralItemDao earnIntegralItemDao = null;
    private AdClickedInfoDao adClickedInfoDao = null;
    private ChapterCommentDao chapterCommentDao = null;
    private ChapterDownloadTaskDao chapterDownloadTaskDao = null;
    private DownloadItemDao downloadItemDao = null;
    private ChapterSubsidizationDao chapterSubsidizationDao = null;
    private VoiceLogItemDao voiceLogItemDao = null;

    // In-memory key/value store shared with clients of the binder
    private Map<String, String> cache = new HashMap<>();

    // Objects cross the binder as JSON strings
    private final DbServiceStub binder = new DbServiceStub() {
        // An id that is null or empty returns false without touching the DAO, so an empty id never
        // counts as present.
        @Override
        public boolean hasShelfBook(String id) throws RemoteException {
            if (id != null && !id.isEmpty()) {
                return shelfBookDao.existsByBookId(id);
            }
            return false;
        }

        // Takes the same path as saveOrUpdateShelfBook, parsing one ShelfBook and passing it to
        // saveBook. Binder calls can run on several threads at once, and locking shelfBookDao
        // makes the writes through this service run one at a time.
        @Override
        public void insertShelfBook(String s) throws RemoteException {
            if (s != null && !s.isEmpty()) {
                synchronized (shelfBookDao) {
                    shelfBookDao.saveBook(JsonUtils.fromJson(s, ShelfBook.class));
                }
            }
        }

        @Override
        public String getShelfBooks() throws RemoteException {
            // Reads take no lock, so a read can run while another thread is inside a synchronized
            // write on the same DAO.
            List<ShelfBook> shelfBookList = shelfBookDao.findVisibleBooks();
            if (shelfBookList == null) {
                return null;
            } else {
                return JsonUtils.toJson(shelfBookList);
            }
        }

        // A null from findLatestBook becomes a null string for the client instead of JSON text.
        @Override
        public String getTopShelfBook() throws RemoteException {
            ShelfBook shelfBook = shelfBookDao.findLatestBook();
            if (shelfBook == null) {
                return null;
            } else {
                return JsonUtils.toJson(shelfBook);
            }
        }

        // Deletion is by entity, so the JSON must parse into a ShelfBook that delete can match. A
        // null or empty string skips both the parse and the lock.
        @Override
        public void deleteShelfBook(String s) throws RemoteException {
            if (s != null && !s.isEmpty()) {
                synchronized (shelfBookDao) {
                    shelfBookDao.delete(JsonUtils.fromJson(s, ShelfBook.class));
                }
            }
        }

        // Serves every group from loadAll, unlike getShelfBookGroups, which asks
        // findAllExceptDefault.
        @Override
        public String getAllShelfBookGroups() throws RemoteException {
            List<ShelfBookGroup> shelfBookGroupList = shelfBookGroupDao.loadAll();
            if (shelfBookGroupList == null) {
                return null;
            } else {
                return JsonUtils.toJson(shelfBookGroupList);
            }
        }

        @Override
        public void deleteShelfBookGroup(String s) throws RemoteException {
            if (s != null && !s.isEmpty()) {
                synchronized (shelfBookGroupDao) {
                    shelfBookGroupDao.delete(JsonUtils.fromJson(s, ShelfBookGroup.class));
                }
            }
        }

        // The list comes from findUngroupedBooks, not from findVisibleBooks as in getShelfBooks.
        @Override
        public String getSpinnerShelfBooks() throws RemoteException {
            List<ShelfBook> spinnerShelfBookList = shelfBookDao.findUngroupedBooks();
            if (spinnerShelfBookList == null) {
                return null;
            } else {
                return JsonUtils.toJson(spinnerShelfBookList);
            }
        }

        // Returns null in two cases, for a null or empty id and for a book that is not found. A
        // client sees no difference between them.
        @Override
        public String getShelfBook(String s) throws RemoteException {
            if (s != null && !s.isEmpty()) {
                ShelfBook shelfBook = shelfBookDao.findByBookId(s);
                if (shelfBook == null) {
                    return null;
                } else {
                    return JsonUtils.toJson(shelfBook);
                }
            }
            return null;
        }

        // Looks a group up by id. checkShelfBookGroup answers the same question by group name.
        @Override
        public boolean existsShelfBookGroup(String s) throws RemoteException {
            if (s != null && !s.isEmpty()) {
                return shelfBookGroupDao.existsByGroupId(s);
            }
            return false;
        }

        // Writes through insertOrReplace. modifyShelfBookGroup sends a parsed group to saveGroup
        // instead.
        @Override
        public void saveShelfBookGroup(String s) throws RemoteException {
            if (s != null && !s.isEmpty()) {
                synchronized (shelfBookGroupDao) {
                    shelfBookGroupDao.insertOrReplace(JsonUtils.fromJson(s, ShelfBookGroup.class));
                }
            }
        }

        @Override
        public String getShelfBookGroup(String s) throws RemoteException {
            if (s != null && !s.isEmpty()) {
                ShelfBookGroup shelfBookGroup = shelfBookGroupDao.findByGroupId(s);
                if (shelfBookGroup == null) {
                    return null;
                } else {
                    return JsonUtils.toJson(shelfBookGroup);
                }
            }
            return null;
        }

        // Same body as insertShelfBook. Both names reach saveBook with a ShelfBook parsed from the
        // string.
        @Override
        public void saveOrUpdateShelfBook(String s) throws RemoteException {
            if (s != null && !s.isEmpty()) {
                synchronized (shelfBookDao) {
                    shelfBookDao.saveBook(JsonUtils.fromJson(s, ShelfBook.class));
                }
            }
        }

        // Gson loses the element type of a generic List at runtime, so the anonymous TypeToken
        // subclass carries List<ShelfBook> to the parser. Parsing happens before the lock, so the
        // lock is held only while deleteInTx runs.
        @Override
        public void deleteShelfBooks(String s) throws RemoteException {
            if (s != null && !s.isEmpty()) {
                List<ShelfBook> shelfBooks = JsonUtils.fromJson(s, new TypeToken<List<ShelfBook>>() {
                }.getType());
                synchronized (shelfBookDao) {
                    shelfBookDao.deleteInTx(shelfBooks);
                }
            }
        }

        // A single group, not a list, is parsed here and handed to deleteInTx. The parse runs
        // inside the lock.
        @Override
        public void deleteShelfBookGroupInTx(String s) throws RemoteException {
            if (s != null && !s.isEmpty()) {
                synchronized (shelfBookGroupDao) {
                    ShelfBookGroup shelfBookGroup = JsonUtils.fromJson(s, ShelfBookGroup.class);
                    shelfBookGroupDao.deleteInTx(shelfBookGroup);
                }
            }
        }

        // Takes a group name, not an id. An empty name returns false before any query.
        @Override
        public boolean checkShelfBookGroup(String s) throws RemoteException {
            if (s != null && !s.isEmpty()) {
                return shelfBookGroupDao.existsByGroupName(s);
            }
            return false;
        }

        @Override
        public void modifyShelfBookGroup(String s) throws RemoteException {
            if (s != null && !s.isEmpty()) {
                synchronized (shelfBookGroupDao) {
                    shelfBookGroupDao.saveGroup(JsonUtils.fromJson(s, ShelfBookGroup.class));
                }
            }
        }

        // There is no null or empty check here, unlike most methods. The argument goes to
        // deleteByBookId exactly as received.
        @Override
        public boolean deleteShelfBookById(String s) throws RemoteException {
            // The return sits inside the synchronized block, so the lock is released only after
            // deleteByBookId has produced its boolean.
            synchronized (shelfBookDao) {
                return shelfBookDao.deleteByBookId(s);
            }
        }

        // This method takes no lock and has no null or empty check, so the argument reaches
        // isInDefaultGroup unchanged.
        @Override
        public boolean checkShelfBook(String s) throws RemoteException {
            return shelfBookDao.isInDefaultGroup(s);
        }

        // Uses the DAO's update rather than saveBook, for a ShelfBook already stored.
        @Override
        public void updateShelfBook(String s) throws RemoteException {
            if (s != null && !s.isEmpty()) {
                synchronized (shelfBookDao) {
                    shelfBookDao.update(JsonUtils.fromJson(s, ShelfBook.class));
                }
            }
        }

        @Override
        public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) {

        }

        // Same null-or-JSON pattern as getAllShelfBookGroups, but the list comes from
        // findAllExceptDefault.
        @Override
        public String getShelfBookGroups() throws RemoteException {
            List<ShelfBookGroup> shelfBookGroupList = shelfBookGroupDao.findAllExceptDefault();
            if (shelfBookGroupList == null) {
                return null;
            } else {
                return JsonUtils.toJson(shelfBookGroupList);
            }
        }

        // Each log item is parsed and passed to insertOrReplace under the logItemDao lock.
        @Override
        public void saveLogItem(String s) throws RemoteException {
            if (s != null && !s.isEmpty()) {
                synchronized (logItemDao) {
                    logItemDao.insertOrReplace(JsonUtils.fromJson(s, LogItem.class));
                }
            }
        }

        // The count i goes to loadLimited unchanged. Zero or negative values are not filtered
        // here.
        @Override
        public String getLogItems(int i) throws RemoteException {
            List<LogItem> logItemsMax = logItemDao.loadLimited(i);
            if (logItemsMax == null) {
                return null;
            } else {
                return JsonUtils.toJson(logItemsMax);
            }
        }

        // Parses a JSON array with a TypeToken for List<LogItem> outside the lock, then deletes
        // the whole list through deleteInTx.
        @Override
        public void deleteLogItems(String s) throws RemoteException {
            if (s != null && !s.isEmpty()) {
                List<LogItem> logItems = JsonUtils.fromJson(s, new TypeToken<List<LogItem>>() {
                }.getType());
                synchronized (logItemDao) {
                    logItemDao.deleteInTx(logItems);
                }
            }
        }

        // Returns the long that insertOrReplace produces for the parsed CrashLog. A null or empty
        // string returns 0 without touching the DAO.
        @Override
        public long saveCrashLog(String s) throws RemoteException {
            if (s != null && !s.isEmpty()) {
                synchronized (crashLogDao) {
                    CrashLog crashLog = JsonUtils.fromJson(s, CrashLog.class);
                    return crashLogDao.insertOrReplace(crashLog);
                }
            }
            return 0;
        }

        // Like getLogItems, the limit goes to listWithLimit unchecked and a null list comes back
        // as null.
        @Override
        public String getCrashLogs(int i) throws RemoteException {
            List<CrashLog> crashLogs = crashLogDao.listWithLimit(i);
            if (crashLogs == null) {
                return null;
            } else {
                return JsonUtils.toJson(crashLogs);
            }
        }

        // Unlike deleteLogItems, the crash-log list is parsed while the crashLogDao lock is
        // already held.
        @Override
        public void deleteCrashLogs(String s) throws RemoteException {
            if (s != null && !s.isEmpty()) {
                synchronized (crashLogDao) {
                    List<CrashLog> crashLogList = JsonUtils.fromJson(s, new TypeToken<List<CrashLog>>() {
                    }.getType());
                    crashLogDao.deleteInTx(crashLogList);
                }
            }
        }

        // Items are keyed by a pack string. A null or empty key returns false.
        @Override
        public boolean hasEarnIntegralItem(String s) throws RemoteException {
            if (s != null && !s.isEmpty()) {
                return earnIntegralItemDao.existsByPack(s);
            }
            return false;
        }

        // Parses one EarnIntegralItem and hands it to saveItem under the earnIntegralItemDao lock.
        @Override
        public void saveEarnIntegralItem(String s) throws RemoteException {
            if (s != null && !s.isEmpty()) {
                synchronized (earnIntegralItemDao) {
                    EarnIntegralItem earnIntegralItem = JsonUtils.fromJson(s, EarnIntegralItem.class);
                    earnIntegralItemDao.saveItem(earnIntegralItem);
                }
            }
        }

        @Override
        public String getAllEarnIntegralItems() throws RemoteException {
            List<EarnIntegralItem> earnIntegralItemList = earnIntegralItemDao.loadAll();
            if (earnIntegralItemList == null) {
                return null;
            } else {
                return JsonUtils.toJson(earnIntegralItemList);
            }
        }

        // Has no argument to check, so every call takes the lock and runs deleteAll.
        @Override
        public void clearEarnIntegralItems() throws RemoteException {
            synchronized (earnIntegralItemDao) {
                earnIntegralItemDao.deleteAll();
            }
        }

        // Parses a whole JSON array with a TypeToken for List<EarnIntegralItem>, then passes it to
        // saveAll in one locked call.
        @Override
        public void saveEarnIntegralItems(String s) throws RemoteException {
            if (s != null && !s.isEmpty()) {
                List<EarnIntegralItem> earnIntegralItemList = JsonUtils.fromJson(s, new TypeToken<List<EarnIntegralItem>>() {
                }.getType());
                synchronized (earnIntegralItemDao) {
                    earnIntegralItemDao.saveAll(earnIntegralItemList);
                }
            }
        }

        // The result of findByPack goes straight to toJson with no null branch. For a pack that is
        // not found, the string returned is whatever JsonUtils.toJson gives for that value.
        @Override
        public String getEarnIntegralItem(String s) throws RemoteException {
            if (s != null && !s.isEmpty()) {
                EarnIntegralItem earnIntegralItem = earnIntegralItemDao.findByPack(s);
                return JsonUtils.toJson(earnIntegralItem);
            }
            return null;
        }

        // Returns deleteByPack's result from inside the lock. An empty or null pack returns false.
        @Override
        public boolean deleteEarnIntegralItem(String s) throws RemoteException {
            if (s != null && !s.isEmpty()) {
                synchronized (earnIntegralItemDao) {
                    return earnIntegralItemDao.deleteByPack(s);
                }
            }
            return false;
        }

        // All four ids must be non-null and non-empty before the DAO is asked. For example, ad_id
        // "a" with an empty page_id returns 0 without a query. limit goes to queryCount unchecked.
        @Override
        public int getAdClickedCount(String ad_id, String page_id, String position_id, String place_id, int limit) throws RemoteException {
            if (ad_id != null && !ad_id.isEmpty() && page_id != null && !page_id.isEmpty() && position_id != null && !position_id.isEmpty() && place_id != null && !place_id.isEmpty()) {
                return adClickedInfoDao.queryCount(ad_id,page_id,position_id,place_id,limit);
            }
            return 0;
        }

        // Uses the same four-id gate as getAdClickedCount. If any id is missing, the click is not
        // recorded and nothing signals this to the caller.
        @Override
        public void saveAdClicked(String ad_id, String page_id, String position_id, String place_id,int limit) throws RemoteException {
            if (ad_id != null && !ad_id.isEmpty() && page_id != null && !page_id.isEmpty() && position_id != null && !position_id.isEmpty() && place_id != null && !place_id.isEmpty()) {
                synchronized (adClickedInfoDao) {
                    adClickedInfoDao.recordClick(ad_id,page_id,position_id,place_id,limit);
                }
            }
        }

        // Clears every stored ad-click record with deleteAll under the adClickedInfoDao lock.
        @Override
        public void clearAdClickedInfo() throws RemoteException {
            synchronized (adClickedInfoDao) {
                adClickedInfoDao.deleteAll();
            }
        }

        // The single string argument is passed to deleteByPage under the adClickedInfoDao lock.
        @Override
        public void deleteAdClickedInfo(String ad_id) throws RemoteException {
            if (ad_id != null && !ad_id.isEmpty()) {
                synchronized (adClickedInfoDao) {
                    adClickedInfoDao.deleteByPage(ad_id);
                }
            }
        }

        // Both ids must be non-empty. The comment bean found for the pair goes to toJson without a
        // null check.
        @Override
        public String getChapterComment(String bookId, String chapterId) throws RemoteException {
            if (bookId != null && !bookId.isEmpty() && chapterId != null && !chapterId.isEmpty()) {
                CommentBeanForDB commentBeanForDB = chapterCommentDao.queryByBookAndChapter(bookId, chapterId);
                return JsonUtils.toJson(commentBeanForDB);
            }
            return null;
        }

        // Removes rows through deleteByBookId. Only the book id is required.
        @Override
        public void deleteChapterComments(String bookId) throws RemoteException {
            if (bookId != null && !bookId.isEmpty()) {
                synchronized (chapterCommentDao) {
                    chapterCommentDao.deleteByBookId(bookId);
                }
            }
        }

        // Returns getCount's value for the book and chapter pair, or 0 when either id is missing.
        // Callers get 0 both for a missing id and for no stored comments.
        @Override
        public int getChapterCommentCount(String bookId, String chapterId) throws RemoteException {
            if (bookId != null && !bookId.isEmpty() && chapterId != null && !chapterId.isEmpty()) {
                return chapterCommentDao.getCount(bookId, chapterId);
            }
            return 0;
        }

        // Parses a CommentBeanForDB and passes it to upsert, holding the same lock used by the
        // other chapter comment writes.
        @Override
        public void saveChapterComment(String s) throws RemoteException {
            if (s != null && !s.isEmpty()) {
                synchronized (chapterCommentDao) {
                    chapterCommentDao.upsert(JsonUtils.fromJson(s, CommentBeanForDB.class));
                }
            }
        }

        // Takes the chapterCommentDao lock only after the two checked ids pass, so rejected calls
        // never wait on it.
        @Override
        public void updateChapterComment(String bookId, String pageId, int type, String chapterId) throws RemoteException {
            // Only bookId and pageId are checked. chapterId may be null or empty and is handed to
            // saveComment as received. The type value is not validated.
            if (bookId != null && !bookId.isEmpty() && pageId != null && !pageId.isEmpty()) {
                synchronized (chapterCommentDao) {
                    chapterCommentDao.saveComment(bookId, pageId, type, chapterId);
                }
            }
        }

        // The task is parsed inside the lock and removed by entity through delete.
        @Override
        public void deleteChapterDownloadTask(String s) throws RemoteException {
            if (s != null && !s.isEmpty()) {
                synchronized (chapterDownloadTaskDao) {
                    ChapterDownloadTask chapterDownloadTask = JsonUtils.fromJson(s, ChapterDownloadTask.class);
                    chapterDownloadTaskDao.delete(chapterDownloadTask);
                }
            }
        }

        // Stores a parsed task with insertOrReplace under the chapterDownloadTaskDao lock.
        @Override
        public void saveChapterDownloadTask(String s) throws RemoteException {
            if (s != null && !s.isEmpty()) {
                synchronized (chapterDownloadTaskDao) {
                    ChapterDownloadTask chapterDownloadTask = JsonUtils.fromJson(s, ChapterDownloadTask.class);
                    chapterDownloadTaskDao.insertOrReplace(chapterDownloadTask);
                }
            }
        }

        // A null from loadAll comes back as null. Any list, including an empty one, is serialized.
        @Override
        public String getAllChapterDownloadTasks() throws RemoteException {
            List<ChapterDownloadTask> chapterDownloadTasks = chapterDownloadTaskDao.loadAll();
            if (chapterDownloadTasks == null) {
                return null;
            } else {
                return JsonUtils.toJson(chapterDownloadTasks);
            }
        }

        // Parses a List<ChapterDownloadTask> with a TypeToken and deletes the whole list in one
        // deleteInTx call under the lock.
        @Override
        public void deleteChapterDownloadTasks(String s) throws RemoteException {
            if (s != null && !s.isEmpty()) {
                synchronized (chapterDownloadTaskDao) {
                    List<ChapterDownloadTask> chapterDownloadTaskList = JsonUtils.fromJson(s, new TypeToken<List<ChapterDownloadTask>>() {
                    }.getType());
                    chapterDownloadTaskDao.deleteInTx(chapterDownloadTaskList);
                }
            }
        }

        // The string is treated as a book id, and the list from queryByBookId is serialized with
        // no null branch.
        @Override
        public String getChapterDownloadTask(String s) throws RemoteException {
            if (s != null && !s.isEmpty()) {
                List<ChapterDownloadTask> chapterDownloadTask = chapterDownloadTaskDao.queryByBookId(s);
                return JsonUtils.toJson(chapterDownloadTask);
            }
            return null;
        }

        // No argument check is done. HashMap accepts null keys and values, so putCache(null, "v")
        // stores an entry under the null key.
        @Override
        public void putCache(String key, String value) throws RemoteException {
            synchronized (cache) {
                cache.put(key, value);
            }
        }

        // containsKey and get run under one lock, so a remove from another thread cannot land
        // between them. A key mapped to null and an absent key both return null.
        @Override
        public String getCache(String s) throws RemoteException {
            synchronized (cache) {
                if (cache.containsKey(s)) {
                    return cache.get(s);
                }
            }
            return null;
        }

        // Returns true whether or not the key was present. For example, removing "x" from an empty
        // cache still yields true.
        @Override
        public boolean removeCache(String s) throws RemoteException {
            synchronized (cache) {
                if (cache.containsKey(s)) {
                    cache.remove(s);
                }
            }
            return true;
        }

        // This is the only way a client can tell an absent key from one stored with a null value.
        @Override
        public boolean containsCache(String s) throws RemoteException {
            synchronized (cache) {
                return cache.containsKey(s);
            }
        }
    };

    /**
     * appContext is published before CommonConstants.init runs, and the DAOs are fetched from
     * DaoManager only after init has received the context.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        CommonConstants.init(appContext);
        shelfBookDao = DaoManager.getShelfBookDao();
        shelfBookGroupDao = DaoManager.getShelfBookGroupDao();
        logItemDao = DaoManager.getLogItemDao();
        crashLogDao = DaoManager.getCrashLogDao();
        earnIntegralItemDao = DaoManager.getEarnIntegralItemDao();
        adClickedInfoDao = DaoManager.getAdClickedInfoDao();
        chapterCommentDao = DaoManager.getChapterCommentDao();
        chapterDownloadTaskDao = DaoManager.getChapterDownloadTaskDao();
        downloadItemDao = DaoManager.getDownloadItemDao();
        chapterSubsidizationDao = DaoManager.getChapterSubsidizationDao();
    }

    /**
     * The Intent is ignored, and every bind returns the one stub held in the final binder field.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Static, so other code can read it without a service reference. It is null until onCreate
     * runs and keeps the application context after that.
     */
    public static Context appContext = null;

    /**
     * Defers to Service's default restart behaviour and adds nothing for started, as opposed to
     * bound, use.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
}
