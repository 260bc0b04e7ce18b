/*
 * Singleton wrapper over the play-record table. init fetches the DAO from the database manager,
 * and the update, query and delete methods forward to it. Until init succeeds the DAO is null, so
 * updates and deletes are skipped and queries return null. An update takes the record's id from
 * its book id string.
 */
package com.cysanor.voicebook.player.manager;

import android.content.Context;

import com.bytedance.bdtracker.LogUtil;
import com.ixneren.dbservice.DBManager;
import com.ixneren.dbservice.aidl.PlayRecordTable;
import com.ixneren.dbservice.db.PlayRecordDao;

import java.util.List;

/**
 * 此管理器，只负责数据库操作，不涉及具体播放，不负责其它操作
 */
public class PlayRecordManager{
    private static final String TAG = "PlayRecordManager";

    private static PlayRecordManager instance;

    private DBManager dbManager;

    /**
     * Static, so it is shared process-wide once set and is not tied to a particular instance.
     */
    private static PlayRecordDao playRecordDao;

    public static synchronized PlayRecordManager getInstance() {
        if(instance == null) {
            instance = new PlayRecordManager();
        }

        return instance;
    }

    public void init(Context context) {
        // The instance is null only if getInstance was never called, and in that case init does
        // nothing.
        if(instance == null) {
            return;
        }
        // Reuses an existing database manager before creating one with the given context.
        dbManager = DBManager.peekInstance();
        if(dbManager == null) {
            dbManager = DBManager.getInstance(context);
        }
        if(dbManager != null) {
            playRecordDao = dbManager.getPlayRecordDao();
        }
    }

    public void updateRecord(PlayRecordTable record) {
        if(playRecordDao == null || record == null) {
            return;
        }
        // -1 marks a book id that could not be used, and such records are not saved. Example:
        // "1024" is saved with id 1024, while "abc" is logged and skipped; a book id of "-1" is
        // skipped as well.
        long id = -1;
        try {
            id = Long.parseLong(record.getBookId());
        } catch (NumberFormatException e) {
            LogUtil.e(TAG, "format book id error:" + e);
        } catch (NullPointerException e) {
            LogUtil.e(TAG, "format book id error:" + e);
        }
        if(id != -1) {
            record.setId(id);
            playRecordDao.saveRecord(record);
        }
    }

    public List<PlayRecordTable> queryRecent(int num) {
        if(playRecordDao == null) {
            return null;
        }
        // Takes the first num rows in the builder's default order; no sorting is applied here.
        return playRecordDao.queryBuilder().offset(0).limit(num).list();
    }

    public List<PlayRecordTable> queryAll() {
        if(playRecordDao == null) {
            return null;
        }
        return playRecordDao.listAll();
    }

    public void deleteRecords(List<PlayRecordTable> records) {
        // Null or empty lists return before any transaction starts.
        if(playRecordDao == null || records == null || records.isEmpty()) {
            return;
        }
        // Batch deletes lock on the DAO; the single delete below does not.
        synchronized (playRecordDao) {
            playRecordDao.deleteInTx(records);
        }
    }

    public void deleteRecord(PlayRecordTable record) {
        if(playRecordDao == null || record == null) {
            return;
        }
        playRecordDao.delete(record);
    }
}
