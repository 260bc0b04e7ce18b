/*
 * Holds one DaoSession for the whole process, created on the first call of getDaoSession by
 * opening the database named CommonConstants.DB_NAME through DaoMaster.OpenHelper. Every DAO
 * getter goes through getDaoSession, so whichever is called first opens the file, and all of them
 * hand out DAOs of that one session and its caches.
 */
package com.ixneren.dbservice.db;

import com.ixneren.dbservice.common.CommonConstants;

/**
 * The process-wide database session. The database is opened on first use, with the context given
 * to CommonConstants.init.
 */
public class DaoManager {
    /**
     * Null until the first getDaoSession call; nothing here resets it, so later calls reuse the
     * same session.
     */
    private static DaoSession daoSession;

    /**
     * Synchronized so that two threads making the first call at once cannot each open a helper and
     * build separate sessions.
     */
    public static synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(CommonConstants.appContext, CommonConstants.DB_NAME);
            // getWritableDatabase creates the file and runs OpenHelper.onCreate when the database
            // is new; newSession uses the Session identity scope, so loaded entities are cached
            // per DAO.
            daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
        }
        return daoSession;
    }

    public static ShelfBookDao getShelfBookDao() {
        return getDaoSession().getShelfBookDao();
    }

    public static ShelfBookGroupDao getShelfBookGroupDao() {
        return getDaoSession().getShelfBookGroupDao();
    }

    public static LogItemDao getLogItemDao() {
        return getDaoSession().getLogItemDao();
    }

    public static VoiceLogItemDao getVoiceLogItemDao() {
        return getDaoSession().getVoiceLogItemDao();
    }

    public static CrashLogDao getCrashLogDao() {
        return getDaoSession().getCrashLogDao();
    }

    public static EarnIntegralItemDao getEarnIntegralItemDao() {
        return getDaoSession().getEarnIntegralItemDao();
    }

    public static AdClickedInfoDao getAdClickedInfoDao() {
        return getDaoSession().getAdClickedInfoDao();
    }

    public static ChapterCommentDao getChapterCommentDao() {
        return getDaoSession().getChapterCommentDao();
    }

    public static ChapterDownloadTaskDao getChapterDownloadTaskDao() {
        return getDaoSession().getChapterDownloadTaskDao();
    }

    public static DownloadItemDao getDownloadItemDao() {
        return getDaoSession().getDownloadItemDao();
    }

    public static ChapterSubsidizationDao getChapterSubsidizationDao() {
        return getDaoSession().getChapterSubsidizationDao();
    }

    public static PlayRecordDao getPlayRecordDao() {
        return getDaoSession().getPlayRecordDao();
    }

    public static OperateShelfDao getOperateShelfDao() {
        return getDaoSession().getOperateShelfDao();
    }

    public static MessageDao getMessageDao() {
        return getDaoSession().getMessageDao();
    }

    public static PlayerRecordDao getPlayerRecordDao() {
        return getDaoSession().getPlayerRecordDao();
    }
}
