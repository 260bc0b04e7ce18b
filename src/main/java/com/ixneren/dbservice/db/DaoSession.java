/*
 * Builds one DAO per table from the master's config map and keeps them as final fields for the
 * session's life. For each DAO the constructor clones its registered config, gives the clone an
 * identity scope of the requested type, creates the DAO and registers it under its entity class,
 * so the base class's generic calls taking an entity find the matching DAO. The getters only
 * return those instances.
 */
package com.ixneren.dbservice.db;

import android.database.sqlite.SQLiteDatabase;

import com.ixneren.dbservice.aidl.BookRecord;
import com.ixneren.dbservice.aidl.CrashLog;
import com.ixneren.dbservice.aidl.EarnIntegralItem;
import com.ixneren.dbservice.aidl.LogItem;
import com.ixneren.dbservice.aidl.MessageBean;
import com.ixneren.dbservice.aidl.OperateShelfInfo;
import com.ixneren.dbservice.aidl.PlayRecordTable;
import com.ixneren.dbservice.aidl.PlayerRecord;
import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.aidl.ShelfBookGroup;
import com.ixneren.dbservice.aidl.VoiceLogItem;
import com.ixneren.dbservice.entity.ChapterDownloadTask;
import com.ixneren.dbservice.entity.ChapterSubsidizationBean;
import com.ixneren.dbservice.entity.DownloadItem;
import com.ixneren.dbservice.entity.comment.CommentBeanForDB;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * One session over the app database: a DAO per table, each with its own identity scope.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class DaoSession extends AbstractDaoSession {

    // Created once in the constructor and never replaced; every getter below returns one of them.
    private final ShelfBookDao shelfBookDao;
    private final ShelfBookGroupDao shelfBookGroupDao;
    private final LogItemDao logItemDao;
    private final VoiceLogItemDao voiceLogItemDao;
    private final CrashLogDao crashLogDao;
    private final EarnIntegralItemDao earnIntegralItemDao;
    private final AdClickedInfoDao adClickedInfoDao;
    private final ChapterCommentDao chapterCommentDao;
    private final ChapterDownloadTaskDao chapterDownloadTaskDao;
    private final DownloadItemDao downloadItemDao;
    private final ChapterSubsidizationDao chapterSubsidizationDao;
    private final PlayRecordDao playRecordDao;
    private final OperateShelfDao operateShelfDao;
    private final MessageDao messageDao;
    private final PlayerRecordDao playerRecordDao;

    // daoConfigMap must hold an entry for each DAO class built here, as DaoMaster's constructor
    // registers them; type decides whether and how loaded entities are cached.
    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Each step pairs a DAO with the entity class it is registered under; the session routes
        // calls made with an object of that class to that DAO.
        shelfBookDao = new ShelfBookDao(config(daoConfigMap, ShelfBookDao.class, type), this);
        registerDao(ShelfBook.class, (AbstractDao) shelfBookDao);
        shelfBookGroupDao = new ShelfBookGroupDao(config(daoConfigMap, ShelfBookGroupDao.class, type), this);
        registerDao(ShelfBookGroup.class, (AbstractDao) shelfBookGroupDao);
        logItemDao = new LogItemDao(config(daoConfigMap, LogItemDao.class, type), this);
        registerDao(LogItem.class, (AbstractDao) logItemDao);
        voiceLogItemDao = new VoiceLogItemDao(config(daoConfigMap, VoiceLogItemDao.class, type), this);
        registerDao(VoiceLogItem.class, (AbstractDao) voiceLogItemDao);
        crashLogDao = new CrashLogDao(config(daoConfigMap, CrashLogDao.class, type), this);
        registerDao(CrashLog.class, (AbstractDao) crashLogDao);
        earnIntegralItemDao = new EarnIntegralItemDao(config(daoConfigMap, EarnIntegralItemDao.class, type), this);
        registerDao(EarnIntegralItem.class, (AbstractDao) earnIntegralItemDao);
        adClickedInfoDao = new AdClickedInfoDao(config(daoConfigMap, AdClickedInfoDao.class, type), this);
        // AdClickedInfoDao is registered under BookRecord, so session calls given a BookRecord
        // reach this DAO.
        registerDao(BookRecord.class, (AbstractDao) adClickedInfoDao);
        chapterCommentDao = new ChapterCommentDao(config(daoConfigMap, ChapterCommentDao.class, type), this);
        // Chapter comments are stored as CommentBeanForDB objects.
        registerDao(CommentBeanForDB.class, (AbstractDao) chapterCommentDao);
        chapterDownloadTaskDao = new ChapterDownloadTaskDao(config(daoConfigMap, ChapterDownloadTaskDao.class, type), this);
        registerDao(ChapterDownloadTask.class, (AbstractDao) chapterDownloadTaskDao);
        downloadItemDao = new DownloadItemDao(config(daoConfigMap, DownloadItemDao.class, type), this);
        registerDao(DownloadItem.class, (AbstractDao) downloadItemDao);
        chapterSubsidizationDao = new ChapterSubsidizationDao(config(daoConfigMap, ChapterSubsidizationDao.class, type), this);
        registerDao(ChapterSubsidizationBean.class, (AbstractDao) chapterSubsidizationDao);
        // PlayRecordDao, for PlayRecordTable, and PlayerRecordDao below, for PlayerRecord, are
        // separate DAOs with separate entity classes.
        playRecordDao = new PlayRecordDao(config(daoConfigMap, PlayRecordDao.class, type), this);
        registerDao(PlayRecordTable.class, (AbstractDao) playRecordDao);
        operateShelfDao = new OperateShelfDao(config(daoConfigMap, OperateShelfDao.class, type), this);
        registerDao(OperateShelfInfo.class, (AbstractDao) operateShelfDao);
        messageDao = new MessageDao(config(daoConfigMap, MessageDao.class, type), this);
        registerDao(MessageBean.class, (AbstractDao) messageDao);
        playerRecordDao = new PlayerRecordDao(config(daoConfigMap, PlayerRecordDao.class, type), this);
        registerDao(PlayerRecord.class, (AbstractDao) playerRecordDao);
    }

    // Returns a private copy of the registered config with its own identity scope; cloning keeps
    // the master's map a shared template, so each session gets a fresh scope rather than one set
    // on the master's entry.
    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap, Class daoClass,
                                    IdentityScopeType type) {
        // get returns null for a DAO class DaoMaster did not register, and the clone call then
        // throws a NullPointerException.
        DaoConfig config = daoConfigMap.get(daoClass).clone();
        // IdentityScopeType.None leaves the copy without a cache; Session gives it one that lives
        // as long as this session.
        config.initIdentityScope(type);
        return config;
    }

    public ShelfBookDao getShelfBookDao() {
        return shelfBookDao;
    }

    public ShelfBookGroupDao getShelfBookGroupDao() {
        return shelfBookGroupDao;
    }

    public LogItemDao getLogItemDao() {
        return logItemDao;
    }

    public VoiceLogItemDao getVoiceLogItemDao() {
        return voiceLogItemDao;
    }

    public CrashLogDao getCrashLogDao() {
        return crashLogDao;
    }

    public EarnIntegralItemDao getEarnIntegralItemDao() {
        return earnIntegralItemDao;
    }

    public AdClickedInfoDao getAdClickedInfoDao() {
        return adClickedInfoDao;
    }

    public ChapterCommentDao getChapterCommentDao() {
        return chapterCommentDao;
    }

    public ChapterDownloadTaskDao getChapterDownloadTaskDao() {
        return chapterDownloadTaskDao;
    }

    public DownloadItemDao getDownloadItemDao() {
        return downloadItemDao;
    }

    public ChapterSubsidizationDao getChapterSubsidizationDao() {
        return chapterSubsidizationDao;
    }

    public PlayRecordDao getPlayRecordDao() {
        return playRecordDao;
    }

    public OperateShelfDao getOperateShelfDao() {
        return operateShelfDao;
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

    public PlayerRecordDao getPlayerRecordDao() {
        return playerRecordDao;
    }
}
