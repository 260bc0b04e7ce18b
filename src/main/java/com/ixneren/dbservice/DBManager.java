/*
 * Keeps one shared store of shelf books, groups, logs, crash logs, earned-integral items, ad
 * clicks, chapter comments, download tasks, shelf operations and messages, with each kind handled
 * by its own DAO. Most methods take or return JSON text: they parse input with JsonUtils, call the
 * matching DAO, and turn non-null results back into JSON. Writes lock on the DAO object they
 * touch, while most reads take no lock. A separate in-memory string map sits beside the database.
 * Callers must obtain the object through getInstance, because only that path calls initDaos;
 * before that, every DAO field is null.
 */
package com.ixneren.dbservice;

import android.content.Context;
import android.os.RemoteException;

import com.ixneren.dbservice.aidl.CrashLog;
import com.ixneren.dbservice.aidl.EarnIntegralItem;
import com.ixneren.dbservice.aidl.LogItem;
import com.ixneren.dbservice.aidl.MessageBean;
import com.ixneren.dbservice.aidl.OperateShelfInfo;
import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.aidl.ShelfBookGroup;
import com.ixneren.dbservice.aidl.VoiceLogItem;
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
import com.ixneren.dbservice.db.MessageDao;
import com.ixneren.dbservice.db.OperateShelfDao;
import com.ixneren.dbservice.db.PlayRecordDao;
import com.ixneren.dbservice.db.PlayerRecordDao;
import com.ixneren.dbservice.db.ShelfBookDao;
import com.ixneren.dbservice.db.ShelfBookGroupDao;
import com.ixneren.dbservice.db.VoiceLogItemDao;
import com.ixneren.dbservice.entity.ChapterDownloadTask;
import com.ixneren.dbservice.entity.comment.CommentBeanForDB;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBManager {
    /**
     * Set only by getInstance in the shown code. It stays null until the first getInstance call,
     * which is what peekInstance reports.
     */
    public static DBManager instance;
    /**
     * Each DAO field stays null until initDaos runs. An object built only through the public
     * constructor keeps them null, so any data method on it fails when it dereferences or locks on
     * a DAO.
     */
    private ShelfBookDao shelfBookDao = null;
    private ShelfBookGroupDao shelfBookGroupDao = null;
    private LogItemDao logItemDao = null;
    private VoiceLogItemDao voiceLogItemDao;
    private CrashLogDao crashLogDao = null;
    private EarnIntegralItemDao earnIntegralItemDao = null;
    private AdClickedInfoDao adClickedInfoDao = null;
    private ChapterCommentDao chapterCommentDao = null;
    private ChapterDownloadTaskDao chapterDownloadTaskDao = null;
    private DownloadItemDao downloadItemDao = null;
    private ChapterSubsidizationDao chapterSubsidizationDao = null;
    private PlayRecordDao playRecordDao;
    /**
     * Kept so CommonConstants.init can be called with it. It is the context of whichever call
     * created the instance.
     */
    public Context context = null;
    // In-memory key/value store, not persisted
    private Map<String, String> stringCache = new HashMap<>();
    /**
     * playRecordDao and playerRecordDao have no wrapper methods here. They are handed out raw
     * through their getters.
     */
    private PlayerRecordDao playerRecordDao;
    private OperateShelfDao operateShelfDao;
    private MessageDao messageDao;

    /**
     * Copies every DAO from DaoManager's static getters into the fields. It must run before any
     * data method, because synchronized on a null field throws NullPointerException.
     */
    private void initDaos() {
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
        playRecordDao = DaoManager.getPlayRecordDao();
        voiceLogItemDao = DaoManager.getVoiceLogItemDao();
        operateShelfDao = DaoManager.getOperateShelfDao();
        messageDao = DaoManager.getMessageDao();
        playerRecordDao = DaoManager.getPlayerRecordDao();
    }

    /**
     * Only stores the context and initialises CommonConstants. It neither sets instance nor loads
     * the DAOs, which getInstance does right after construction.
     */
    public DBManager(Context context) {
        this.context = context;
        CommonConstants.init(this.context);
    }

    /**
     * Locks on the class, so two threads calling at once cannot both create an instance. The
     * context of the first call wins: a later getInstance(otherContext) returns the existing
     * object and ignores otherContext.
     */
    public static synchronized DBManager getInstance(Context context) {
        if (instance == null) {
            instance = new DBManager(context);
            instance.initDaos();
        }
        return instance;
    }

    /**
     * Never creates anything. It returns null if getInstance has not yet been called, so callers
     * must handle that case.
     */
    public static synchronized DBManager peekInstance() {
        return instance;
    }


    /**
     * A null or empty id answers false without touching the database. Any other id is looked up
     * through existsByBookId without a lock.
     */
    public boolean hasShelfBook(String bookId) throws RemoteException {
        if (bookId == null || bookId.isEmpty()) {
            return false;
        }
        return this.shelfBookDao.existsByBookId(bookId);
    }

    /**
     * The JSON is parsed before the lock is taken, so only the DAO write itself is serialised with
     * other shelf-book writes. Readers such as getShelfBookList do not take this lock.
     */
    public void saveShelfBook(String bookJson) throws RemoteException {
        if (bookJson == null || bookJson.isEmpty()) {
            return;
        }
        final ShelfBook shelfBook = JsonUtils.fromJson(bookJson, ShelfBook.class);
        synchronized (shelfBookDao) {
            shelfBookDao.saveBook(shelfBook);
        }
    }

    /**
     * A null from findVisibleBooks is passed on as null. A non-null list, even an empty one, is
     * always serialised.
     */
    public String getShelfBookList() throws RemoteException {
        List<ShelfBook> shelfBooks = this.shelfBookDao.findVisibleBooks();
        if (shelfBooks == null) {
            return null;
        }
        return JsonUtils.toJson(shelfBooks);
    }

    /**
     * The DAO's latest book is returned as JSON, or null when the shelf has none.
     */
    public String getFirstShelfBook() throws RemoteException {
        ShelfBook shelfBook = shelfBookDao.findLatestBook();
        if (shelfBook == null) {
            return null;
        }
        return JsonUtils.toJson(shelfBook);
    }


    /**
     * The book to delete is rebuilt from the caller's JSON. Which row goes is decided by the DAO's
     * delete from the fields of that parsed object.
     */
    public void deleteShelfBook(String bookJson) throws RemoteException {
        if (bookJson == null || bookJson.isEmpty()) {
            return;
        }
        ShelfBook shelfBook = JsonUtils.fromJson(bookJson, ShelfBook.class);
        synchronized (shelfBookDao) {
            shelfBookDao.delete(shelfBook);
        }
    }

    /**
     * Returns every group from loadAll, the default group included, unlike getShelfBookGroups
     * which asks for all but the default.
     */
    public String getAllShelfBookGroups() throws RemoteException {
        List<ShelfBookGroup> list = this.shelfBookGroupDao.loadAll();
        if (list == null) {
            return null;
        }
        return JsonUtils.toJson(list);
    }

    /**
     * Same parse-then-lock pattern as deleteShelfBook, but on the group DAO and its monitor.
     */
    public void deleteShelfGroup(String groupJson) throws RemoteException {
        if (groupJson == null || groupJson.isEmpty()) {
            return;
        }
        ShelfBookGroup shelfBookGroup = JsonUtils.fromJson(groupJson, ShelfBookGroup.class);
        synchronized (shelfBookGroupDao) {
            shelfBookGroupDao.delete(shelfBookGroup);
        }
    }

    /**
     * The filtering is done inside findUngroupedBooks. This method only serializes its result.
     */
    public String listShelfBooksFiltered() throws RemoteException {
        List<ShelfBook> list = this.shelfBookDao.findUngroupedBooks();
        if (list == null) {
            return null;
        }
        return JsonUtils.toJson(list);
    }

    /**
     * Returns null for a null or empty id and for an unknown id alike. Callers cannot tell the two
     * cases apart.
     */
    public String getShelfBookJson(String bookId) throws RemoteException {
        if (bookId == null || bookId.isEmpty()) {
            return null;
        }
        ShelfBook shelfBook = this.shelfBookDao.findByBookId(bookId);
        if (shelfBook == null) {
            return null;
        }
        return JsonUtils.toJson(shelfBook);
    }

    /**
     * Looks up by group id. isShelfBookGroupExist checks the group name instead.
     */
    public boolean hasShelfBookGroup(String groupId) throws RemoteException {
        if (groupId == null || groupId.isEmpty()) {
            return false;
        }
        return this.shelfBookGroupDao.existsByGroupId(groupId);
    }

    /**
     * Writes through insertOrReplace. updateShelfBookGroup writes the same DAO through saveGroup,
     * and both hold the shelfBookGroupDao lock.
     */
    public void saveShelfGroup(String groupJson) throws RemoteException {
        if (groupJson == null || groupJson.isEmpty()) {
            return;
        }
        ShelfBookGroup shelfBookGroup = JsonUtils.fromJson(groupJson, ShelfBookGroup.class);
        synchronized (shelfBookGroupDao) {
            shelfBookGroupDao.insertOrReplace(shelfBookGroup);
        }
    }

    /**
     * Mirrors getShelfBookJson for groups: null for a blank id or a missing group, JSON otherwise.
     */
    public String queryShelfGroup(String groupId) throws RemoteException {
        if (groupId == null || groupId.isEmpty()) {
            return null;
        }
        ShelfBookGroup shelfBookGroup = this.shelfBookGroupDao.findByGroupId(groupId);
        if (shelfBookGroup == null) {
            return null;
        }
        return JsonUtils.toJson(shelfBookGroup);
    }

    /**
     * Hands the whole parsed book to updateBookProgress. Which of its fields get written is
     * decided in that DAO method.
     */
    public void updateReadInfo(String bookJson) throws RemoteException {
        if (bookJson == null || bookJson.isEmpty()) {
            return;
        }
        ShelfBook shelfBook = JsonUtils.fromJson(bookJson, ShelfBook.class);
        synchronized (shelfBookDao) {
            shelfBookDao.updateBookProgress(shelfBook);
        }
    }

    /**
     * The anonymous TypeToken subclass keeps the generic type List<ShelfBook> at runtime. Gson can
     * then build ShelfBook elements instead of generic maps, and all of them are removed in one
     * deleteInTx call under the lock.
     */
    public void deleteShelfBooks(String booksJson) throws RemoteException {
        if (booksJson == null || booksJson.isEmpty()) {
            return;
        }
        final List<ShelfBook> list = JsonUtils.fromJson(booksJson, new TypeToken<List<ShelfBook>>() {
        }.getType());
        synchronized (shelfBookDao) {
            shelfBookDao.deleteInTx(list);
        }
    }

    /**
     * The JSON here must be a single group object, not an array. That one group is passed to
     * deleteInTx.
     */
    public void deleteShelfBookGroupsInTx(String groupJson) throws RemoteException {
        if (groupJson == null || groupJson.isEmpty()) {
            return;
        }
        ShelfBookGroup shelfBookGroup = JsonUtils.fromJson(groupJson, ShelfBookGroup.class);
        synchronized (shelfBookGroupDao) {
            shelfBookGroupDao.deleteInTx(shelfBookGroup);
        }
    }

    /**
     * Matches by name. An empty or null name returns false without a query.
     */
    public boolean isShelfBookGroupExist(String groupName) throws RemoteException {
        if (groupName == null || groupName.isEmpty()) {
            return false;
        }
        return this.shelfBookGroupDao.existsByGroupName(groupName);
    }

    public void updateShelfBookGroup(String groupJson) throws RemoteException {
        if (groupJson == null || groupJson.isEmpty()) {
            return;
        }
        ShelfBookGroup shelfBookGroup = JsonUtils.fromJson(groupJson, ShelfBookGroup.class);
        synchronized (shelfBookGroupDao) {
            this.shelfBookGroupDao.saveGroup(shelfBookGroup);
        }
    }

    /**
     * Unlike the other id-based methods, bookId is not checked for null or empty here. It goes
     * straight to deleteByBookId, whose boolean is returned while the lock is still held.
     */
    public boolean deleteShelfBookById(String bookId) throws RemoteException {
        synchronized (shelfBookDao) {
            return this.shelfBookDao.deleteByBookId(bookId);
        }
    }

    /**
     * Takes no lock and does no null check. The answer comes entirely from isInDefaultGroup.
     */
    public boolean isBookInGroup(String bookId) throws RemoteException {
        return this.shelfBookDao.isInDefaultGroup(bookId);
    }

    /**
     * Calls the DAO's plain update, whereas saveShelfBook calls saveBook and updateReadInfo calls
     * updateBookProgress, all under the same shelfBookDao lock.
     */
    public void updateShelfBook(String bookJson) throws RemoteException {
        if (bookJson == null || bookJson.isEmpty()) {
            return;
        }
        ShelfBook shelfBook = JsonUtils.fromJson(bookJson, ShelfBook.class);
        synchronized (shelfBookDao) {
            this.shelfBookDao.update(shelfBook);
        }
    }

    /**
     * Null from the DAO gives null; any list, empty or not, gives JSON.
     */
    public String getShelfBookGroups() throws RemoteException {
        List<ShelfBookGroup> groups = this.shelfBookGroupDao.findAllExceptDefault();
        if (groups == null) {
            return null;
        }
        return JsonUtils.toJson(groups);
    }

    /**
     * Log items follow the single-item pattern: a blank string is ignored, and otherwise one
     * parsed item goes through insertOrReplace.
     */
    public void saveLogItem(String logItemJson) throws RemoteException {
        if (logItemJson == null || logItemJson.isEmpty()) {
            return;
        }
        LogItem logItem = JsonUtils.fromJson(logItemJson, LogItem.class);
        synchronized (logItemDao) {
            logItemDao.insertOrReplace(logItem);
        }
    }

    /**
     * The limit is handed to the DAO unchanged; this method does not check its range.
     */
    public String getLogItems(int limit) throws RemoteException {
        List<LogItem> list = logItemDao.loadLimited(limit);
        if (list == null) {
            return null;
        }
        return JsonUtils.toJson(list);
    }

    /**
     * Expects a JSON array. The whole list is deleted in one transaction call, under the
     * logItemDao lock.
     */
    public void deleteLogItems(String logItemsJson) throws RemoteException {
        if (logItemsJson == null || logItemsJson.isEmpty()) {
            return;
        }
        final List<LogItem> list = JsonUtils.fromJson(logItemsJson, new TypeToken<List<LogItem>>() {
        }.getType());
        synchronized (logItemDao) {
            logItemDao.deleteInTx(list);
        }
    }

    /**
     * Voice log items mirror the log item methods, but use their own DAO and lock.
     */
    public void saveVoiceLogItem(String voiceLogItemJson) throws RemoteException {
        if (voiceLogItemJson == null || voiceLogItemJson.isEmpty()) {
            return;
        }
        VoiceLogItem item = JsonUtils.fromJson(voiceLogItemJson, VoiceLogItem.class);
        synchronized (voiceLogItemDao) {
            voiceLogItemDao.insertOrReplace(item);
        }
    }

    /**
     * limit is forwarded to getVoiceLogItems unchanged; a null result gives null.
     */
    public String getVoiceLogItems(int limit) throws RemoteException {
        List<VoiceLogItem> list = voiceLogItemDao.getVoiceLogItems(limit);
        if (list == null) {
            return null;
        }
        return JsonUtils.toJson(list);
    }

    /**
     * Same TypeToken list parsing as deleteLogItems, but for VoiceLogItem.
     */
    public void deleteVoiceLogItems(String voiceLogItemsJson) throws RemoteException {
        if (voiceLogItemsJson == null || voiceLogItemsJson.isEmpty()) {
            return;
        }
        final List<VoiceLogItem> list = JsonUtils.fromJson(voiceLogItemsJson, new TypeToken<List<VoiceLogItem>>() {
        }.getType());
        synchronized (voiceLogItemDao) {
            voiceLogItemDao.deleteInTx(list);
        }
    }

    /**
     * Returns 0 for blank input and otherwise whatever insertOrReplace returns. The return inside
     * the synchronized block releases the lock as the method exits.
     */
    public long saveCrashLog(String crashLogJson) throws RemoteException {
        if (crashLogJson == null || crashLogJson.isEmpty()) {
            return 0;
        }
        CrashLog crashLog = JsonUtils.fromJson(crashLogJson, CrashLog.class);
        synchronized (crashLogDao) {
            return crashLogDao.insertOrReplace(crashLog);
        }
    }

    /**
     * limit goes to listWithLimit unchecked; a null list gives null.
     */
    public String getCrashLogs(int limit) throws RemoteException {
        List<CrashLog> list = crashLogDao.listWithLimit(limit);
        if (list == null) {
            return null;
        }
        return JsonUtils.toJson(list);
    }

    /**
     * Here the JSON is parsed inside the lock, so parsing time also holds up other crash-log
     * writers. deleteLogItems, by contrast, parses first.
     */
    public void deleteCrashLogs(String crashLogsJson) throws RemoteException {
        if (crashLogsJson == null || crashLogsJson.isEmpty()) {
            return;
        }
        synchronized (crashLogDao) {
            final List<CrashLog> list = JsonUtils.fromJson(crashLogsJson, new TypeToken<List<CrashLog>>() {
            }.getType());
            crashLogDao.deleteInTx(list);
        }
    }

    /**
     * Items are keyed by pack. A blank pack gives false without a query.
     */
    public boolean isEarnIntegralItemExist(String pack) throws RemoteException {
        if (pack == null || pack.isEmpty()) {
            return false;
        }
        return earnIntegralItemDao.existsByPack(pack);
    }

    /**
     * One parsed item goes to saveItem under the earnIntegralItemDao lock.
     */
    public void saveEarnIntegralItem(String earnIntegralItemJson) throws RemoteException {
        if (earnIntegralItemJson == null || earnIntegralItemJson.isEmpty()) {
            return;
        }
        EarnIntegralItem earnIntegralItem = JsonUtils.fromJson(earnIntegralItemJson, EarnIntegralItem.class);
        synchronized (earnIntegralItemDao) {
            earnIntegralItemDao.saveItem(earnIntegralItem);
        }
    }

    /**
     * Every stored item is returned as JSON, or null if loadAll returns null.
     */
    public String getEarnIntegralItems() throws RemoteException {
        List<EarnIntegralItem> list = earnIntegralItemDao.loadAll();
        if (list == null) {
            return null;
        }
        return JsonUtils.toJson(list);
    }

    /**
     * Removes all rows with deleteAll under the lock. It needs no input and has no blank-input
     * guard.
     */
    public void clearEarnIntegralItems() throws RemoteException {
        synchronized (earnIntegralItemDao) {
            earnIntegralItemDao.deleteAll();
        }
    }

    /**
     * Deletes the parsed list in one deleteInTx call, matching the other bulk deletes.
     */
    public void deleteEarnIntegralItems(String earnIntegralItemsJson) throws RemoteException {
        if (earnIntegralItemsJson == null || earnIntegralItemsJson.isEmpty()) {
            return;
        }
        final List<EarnIntegralItem> list = JsonUtils.fromJson(earnIntegralItemsJson, new TypeToken<List<EarnIntegralItem>>() {
        }.getType());
        synchronized (earnIntegralItemDao) {
            earnIntegralItemDao.deleteInTx(list);
        }
    }

    /**
     * The result of findByPack is serialised without a null check. An unknown pack therefore
     * yields whatever JsonUtils.toJson produces for null, not a plain null return.
     */
    public String getEarnIntegralItem(String pack) throws RemoteException {
        if (pack == null || pack.isEmpty()) {
            return null;
        }
        EarnIntegralItem earnIntegralItem = earnIntegralItemDao.findByPack(pack);
        return JsonUtils.toJson(earnIntegralItem);
    }


    /**
     * Returns false for a blank pack. Otherwise it returns deleteByPack's result while holding the
     * lock.
     */
    public boolean deleteEarnIntegralItemById(String pack) throws RemoteException {
        if (pack == null || pack.isEmpty()) {
            return false;
        }
        synchronized (earnIntegralItemDao) {
            return earnIntegralItemDao.deleteByPack(pack);
        }
    }

    /**
     * All four strings must be non-empty or nothing is inserted and 0 is returned. adId is
     * passed through unchecked.
     */
    public int getClickCount(String pageId, String advId, String sdk, String material, int adId) throws RemoteException {
        if (pageId == null || pageId.isEmpty() || advId == null || advId.isEmpty() || sdk == null || sdk.isEmpty() || material == null || material.isEmpty()) {
            return 0;
        }
        // Reads the count without the adClickedInfoDao lock, so it can run at the same time as
        // saveClick.
        return adClickedInfoDao.queryCount(pageId, advId, sdk, material, adId);
    }

    /**
     * Uses the same all-four-required rule as getClickCount, but silently does nothing
     * instead of returning a value.
     */
    public void saveClick(String pageId, String advId, String sdk, String material, int adId) throws RemoteException {
        if (pageId == null || pageId.isEmpty() || advId == null || advId.isEmpty() || sdk == null || sdk.isEmpty() || material == null || material.isEmpty()) {
            return;
        }
        synchronized (adClickedInfoDao) {
            // recordClick gets all five values. How a repeat click for the same keys is stored is
            // up to the DAO.
            adClickedInfoDao.recordClick(pageId, advId, sdk, material, adId);
        }
    }

    /**
     * Clears all click records at once. deleteAdClickedInfo removes only one page's records.
     */
    public void clearAdClickedInfo() throws RemoteException {
        synchronized (adClickedInfoDao) {
            adClickedInfoDao.deleteAll();
        }
    }

    /**
     * Only the page id is needed. Records for that page are removed whatever their other keys.
     */
    public void deleteAdClickedInfo(String pageId) throws RemoteException {
        if (pageId == null || pageId.isEmpty()) {
            return;
        }
        synchronized (adClickedInfoDao) {
            adClickedInfoDao.deleteByPage(pageId);
        }
    }

    /**
     * Both ids must be non-empty. The DAO result is serialised directly, without a null check.
     */
    public String getCommentData(String bookId, String chapterId) throws RemoteException {
        if (bookId == null || bookId.isEmpty() || chapterId == null || chapterId.isEmpty()) {
            return null;
        }
        return JsonUtils.toJson(chapterCommentDao.queryByBookAndChapter(bookId, chapterId));
    }


    /**
     * Removes comments for every chapter of the book under the chapterCommentDao lock.
     */
    public void deleteChapterComments(String bookId) throws RemoteException {
        if (bookId == null || bookId.isEmpty()) {
            return;
        }
        synchronized (chapterCommentDao) {
            chapterCommentDao.deleteByBookId(bookId);
        }
    }

    /**
     * Returns 0 for a blank id, which looks the same as a real count of 0.
     */
    public int getCommentCount(String bookId, String chapterId) throws RemoteException {
        if (bookId == null || bookId.isEmpty() || chapterId == null || chapterId.isEmpty()) {
            return 0;
        }
        return chapterCommentDao.getCount(bookId, chapterId);
    }

    /**
     * Takes a whole CommentBeanForDB as JSON and upserts it. updateComment builds the record from
     * separate fields instead.
     */
    public void saveChapterComment(String commentJson) throws RemoteException {
        if (commentJson == null || commentJson.isEmpty()) {
            return;
        }
        CommentBeanForDB chapterComment = JsonUtils.fromJson(commentJson, CommentBeanForDB.class);
        synchronized (chapterCommentDao) {
            chapterCommentDao.upsert(chapterComment);
        }
    }

    /**
     * Only bookId and chapterId are checked. data may be null or empty, and count is passed
     * through unchecked.
     */
    public void updateComment(String bookId, String chapterId, int count, String data) throws RemoteException {
        if (bookId == null || bookId.isEmpty() || chapterId == null || chapterId.isEmpty()) {
            return;
        }
        synchronized (chapterCommentDao) {
            chapterCommentDao.saveComment(bookId, chapterId, count, data);
        }
    }

    /**
     * Parsing and delete both happen inside the lock, as in saveDownloadTask and
     * deleteDownloadTasks.
     */
    public void deleteDownloadTask(String taskJson) throws RemoteException {
        if (taskJson == null || taskJson.isEmpty()) {
            return;
        }
        synchronized (chapterDownloadTaskDao) {
            final ChapterDownloadTask chapterDownloadTask = JsonUtils.fromJson(taskJson, ChapterDownloadTask.class);
            chapterDownloadTaskDao.delete(chapterDownloadTask);
        }
    }

    public void saveDownloadTask(String taskJson) throws RemoteException {
        if (taskJson == null || taskJson.isEmpty()) {
            return;
        }
        synchronized (chapterDownloadTaskDao) {
            ChapterDownloadTask chapterDownloadTask = JsonUtils.fromJson(taskJson, ChapterDownloadTask.class);
            chapterDownloadTaskDao.insertOrReplace(chapterDownloadTask);
        }
    }

    /**
     * Returns every task of every book. getBookDownloadTasks narrows this to one book.
     */
    public String getAllDownloadTasks() throws RemoteException {
        List<ChapterDownloadTask> list = chapterDownloadTaskDao.loadAll();
        if (list == null) {
            return null;
        }
        return JsonUtils.toJson(list);
    }


    /**
     * Parses a JSON array of tasks and removes them in one transaction while holding the lock.
     */
    public void deleteDownloadTasks(String tasksJson) throws RemoteException {
        if (tasksJson == null || tasksJson.isEmpty()) {
            return;
        }
        synchronized (chapterDownloadTaskDao) {
            final List<ChapterDownloadTask> list = JsonUtils.fromJson(tasksJson, new TypeToken<List<ChapterDownloadTask>>() {
            }.getType());
            chapterDownloadTaskDao.deleteInTx(list);
        }
    }

    /**
     * The task list is serialized without a null check, as in getCommentData.
     */
    public String getBookDownloadTasks(String bookId) throws RemoteException {
        if (bookId == null || bookId.isEmpty()) {
            return null;
        }

        // Queried without a lock, like the other reads.
        List<ChapterDownloadTask> tasks = chapterDownloadTaskDao.queryByBookId(bookId);
        return JsonUtils.toJson(tasks);
    }

    /**
     * HashMap accepts null keys and values. For example, putString("k", null) followed by
     * hasString("k") gives true, while getString("k") gives null.
     */
    public void putString(String key, String value) throws RemoteException {
        synchronized (stringCache) {
            stringCache.put(key, value);
        }
    }

    /**
     * containsKey and get run under one lock, so no remove can slip between them. A missing key
     * and a key mapped to null both return null.
     */
    public String getString(String key) throws RemoteException {
        synchronized (stringCache) {
            if (stringCache.containsKey(key)) {
                return stringCache.get(key);
            }
        }
        return null;
    }

    /**
     * Always returns true, whether or not the key was present.
     */
    public boolean removeString(String key) throws RemoteException {
        synchronized (stringCache) {
            if (stringCache.containsKey(key)) {
                stringCache.remove(key);
            }
        }

        return true;
    }

    /**
     * The only way to tell a stored null value apart from an absent key.
     */
    public boolean hasString(String key) throws RemoteException {
        synchronized (stringCache) {
            return stringCache.containsKey(key);
        }
    }

    /**
     * Unlike the other lookups, this returns the ShelfBook object itself rather than JSON. The
     * name is passed to findBookByIdWithType without a lock.
     */
    public ShelfBook getShelfBookByName(String name) throws RemoteException {
        if (name == null || name.isEmpty()) {
            return null;
        }
        return shelfBookDao.findBookByIdWithType(name);
    }

    /**
     * Code using this DAO directly works outside the locking this class applies to its other DAOs.
     */
    public PlayRecordDao getPlayRecordDao() {
        return playRecordDao;
    }


    public PlayerRecordDao getPlayerRecordDao() {
        return playerRecordDao;
    }


    /**
     * Returns -1 for a null record, otherwise upsertInfo's result. This is the only operate-shelf
     * write that does not lock operateShelfDao.
     */
    public long insertOperateShelfInfo(OperateShelfInfo operateShelfInfo) throws RemoteException {
        if (operateShelfInfo == null) {
            return -1;
        }
        return operateShelfDao.upsertInfo(operateShelfInfo);
    }


    /**
     * Returns the DAO's list object as is, not JSON, while holding the lock for the read.
     */
    public List<OperateShelfInfo> getOperateShelfInfos() throws RemoteException {
        synchronized (operateShelfDao) {
            return operateShelfDao.listAll();
        }
    }


    /**
     * Deletes by primary keys in one transaction. The keys are not checked for null here.
     */
    public void deleteOperateShelfInfoByKeys(List<Long> keys) throws RemoteException {
        synchronized (operateShelfDao) {
            operateShelfDao.deleteByKeyInTx(keys);
        }
    }


    /**
     * Declares Exception rather than RemoteException, so callers must catch the broader type.
     */
    public void deleteOperateShelfInfos(List<OperateShelfInfo> shelfInfos) throws Exception {
        synchronized (operateShelfDao) {
            operateShelfDao.deleteInTx(shelfInfos);
        }
    }


    /**
     * Removes every operate-shelf record under the lock.
     */
    public void clearOperateShelfInfos() throws Exception {
        synchronized (operateShelfDao) {
            operateShelfDao.deleteAll();
        }
    }


    /**
     * Inserts or replaces the whole list in one transaction.
     */
    public void saveOperateShelfInfos(List<OperateShelfInfo> infoList) {
        synchronized (operateShelfDao) {
            operateShelfDao.upsertAllInTx(infoList);
        }
    }


    /**
     * Removes the records that match both the book id and the given sync type.
     */
    public void deleteOperateShelfInfosByIds(String id, String oldType) {
        synchronized (operateShelfDao) {
            operateShelfDao.deleteByBookAndSyncType(id, oldType);
        }
    }


    /**
     * Holds only the shelfBookDao lock across both clears. Books are cleared before groups, and a
     * throw from deleteAllBooks leaves the groups untouched.
     */
    public void clearShelfData() {
        synchronized (shelfBookDao) {
            shelfBookDao.deleteAllBooks();
            shelfBookGroupDao.deleteAllGroups();
        }
    }


    /**
     * Removes every shelf group; the books keep their group ids.
     */
    public void clearCloudGroups() {
        synchronized (shelfBookGroupDao) {
            shelfBookGroupDao.deleteAllGroups();
        }
    }


    /**
     * Messages are stored by insertOrReplaceInTx, so the whole list is written in a single
     * transaction.
     */
    public void saveMessages(List<MessageBean> messages) {
        synchronized (messageDao) {
            messageDao.insertOrReplaceInTx(messages);
        }
    }


    /**
     * Reads under the messageDao lock, unlike most reads here, so it waits for a save in progress.
     */
    public List<MessageBean> getMessages() {
        synchronized (messageDao) {
            return messageDao.loadBeans();
        }
    }


    /**
     * Delegates to deleteExpired; which messages count as expired is decided in that DAO method.
     */
    public void clearMessages() {
        synchronized (messageDao) {
            messageDao.deleteExpired();
        }
    }


    /**
     * page is forwarded without a range check. How page and the size 5 become an offset is worked
     * out inside loadPage.
     */
    public List<MessageBean> getRecentMessages(int page) {
        synchronized (messageDao) {
            // pages of 5 messages
            return messageDao.loadPage(page, 5);
        }
    }
}
