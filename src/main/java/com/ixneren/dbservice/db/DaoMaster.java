/*
 * Declares the schema: one version number, the DDL for every table through each DAO's createTable,
 * and the DAO classes whose configs are built when a DaoMaster is constructed. OpenHelper creates
 * all tables on a new file, and sessions made by newSession share this database and the config
 * map, each taking its own copies of the configs.
 */
package com.ixneren.dbservice.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of the app database: registers every DAO, creates the tables and opens sessions.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both SQLiteOpenHelper and the greenDAO base; raising it makes existing installs
     * run onUpgrade.
     */
    public static final int SCHEMA_VERSION = 1;

    /**
     * Creates the tables that are missing.
     */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false a table that already exists makes its CREATE TABLE fail, so only
        // onCreate, on a new file, passes false.
        ShelfBookDao.createTable(db, ifNotExists);
        ShelfBookGroupDao.createTable(db, ifNotExists);
        LogItemDao.createTable(db, ifNotExists);
        VoiceLogItemDao.createTable(db, ifNotExists);
        CrashLogDao.createTable(db, ifNotExists);
        EarnIntegralItemDao.createTable(db, ifNotExists);
        AdClickedInfoDao.createTable(db, ifNotExists);
        ChapterCommentDao.createTable(db, ifNotExists);
        ChapterDownloadTaskDao.createTable(db, ifNotExists);
        DownloadItemDao.createTable(db, ifNotExists);
        ChapterSubsidizationDao.createTable(db, ifNotExists);
        PlayRecordDao.createTable(db, ifNotExists);
        OperateShelfDao.createTable(db, ifNotExists);
        MessageDao.createTable(db, ifNotExists);
        PlayerRecordDao.createTable(db, ifNotExists);
    }

    public static class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, null, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only adds tables that are missing; existing tables, their rows and columns stay as
            // they are, so a column added to a DAO's DDL does not reach an upgraded database.
            createAllTables(db, true);
        }
    }

    /**
     * Each DAO that DaoSession builds must be registered here, or the session's lookup in
     * daoConfigMap finds nothing and its clone call throws.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ShelfBookDao.class);
        registerDaoClass(ShelfBookGroupDao.class);
        registerDaoClass((Class) LogItemDao.class);
        registerDaoClass(VoiceLogItemDao.class);
        registerDaoClass(CrashLogDao.class);
        registerDaoClass((Class) EarnIntegralItemDao.class);
        registerDaoClass((Class) AdClickedInfoDao.class);
        registerDaoClass((Class) ChapterCommentDao.class);
        registerDaoClass((Class) ChapterDownloadTaskDao.class);
        registerDaoClass(DownloadItemDao.class);
        registerDaoClass(ChapterSubsidizationDao.class);
        registerDaoClass(PlayRecordDao.class);
        registerDaoClass(OperateShelfDao.class);
        registerDaoClass((Class) MessageDao.class);
        registerDaoClass(PlayerRecordDao.class);
    }

    /**
     * Session scope: within one session, loading the same key again returns the cached object.
     */
    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
