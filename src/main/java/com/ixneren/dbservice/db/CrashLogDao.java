/*
 * Stores CrashLog records in the CRASH_LOG table through greenDAO, using an auto-incremented Long
 * key in _id and six text columns. bindValues writes fields to fixed parameters 1 to 7, and
 * readLog and fillLog read them back from cursor positions offset+0 to offset+6. The column order
 * in createTable, the Properties ordinals and these hard-coded indexes must therefore all stay in
 * the same order. listWithLimit empties the identity scope before it queries, so it returns
 * objects read fresh from the table.
 */
package com.ixneren.dbservice.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ixneren.dbservice.aidl.CrashLog;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

public class CrashLogDao extends AbstractDao<CrashLog,Long>{


    public static final String TABLENAME = "CRASH_LOG";


    /**
     * Properties of entity CrashLog.<br/>
     * Can be used for QueryBuilder and for referencing column names.*/
    public static class Properties {
        /**
         * Ordinals match the column order in createTable and the fixed indexes used by bindValues,
         * readLog and fillLog.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property logContent = new Property(1, String.class, "logContent", false, "LOG_CONTENT");
        public final static Property timeDate = new Property(2, String.class, "timeDate", false, "TIME_DATE");
        public final static Property version = new Property(3, String.class, "version", false, "VERSION");
        public final static Property svn = new Property(4, String.class, "svn", false, "SVN");
        public final static Property word = new Property(5, String.class, "word", false, "WORD");
        public final static Property uploaddate = new Property(6, String.class, "uploaddate", false, "UPLOADDATE");
    }


    public CrashLogDao(DaoConfig config) {
        super(config);
    }

    public CrashLogDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column names are written out here rather than taken from Properties. Renaming a
        // Property's column therefore means changing this string as well.
        db.execSQL("CREATE TABLE " + constraint + "'CRASH_LOG' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'LOG_CONTENT' TEXT," + // 1: logContent
                "'TIME_DATE' TEXT," + // 2: timeDate
                "'VERSION' TEXT," + // 3: version
                "'SVN' TEXT," + // 4: svn
                "'WORD' TEXT," + // 5: word
                "'UPLOADDATE' TEXT);"); // 6: uploaddate
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CRASH_LOG'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CrashLog entity) {
        // Clears the previous entity's values from the reused statement. Fields left null below
        // are written as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound, so the AUTOINCREMENT key assigns one on insert. Any non-null
        // id, including 0, is written as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String logContent = entity.getLogContent();
        if (logContent != null) {
            stmt.bindString(2, logContent);
        }

        String timeDate = entity.getTimeDate();
        if (timeDate != null) {
            stmt.bindString(3, timeDate);
        }

        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(4, version);
        }

        String svn = entity.getSvn();
        if (svn != null) {
            stmt.bindString(5, svn);
        }

        String word = entity.getWord();
        if (word != null) {
            stmt.bindString(6, word);
        }

        String uploaddate = entity.getUploaddate();
        if (uploaddate != null) {
            stmt.bindString(7, uploaddate);
        }
    }

    @Override
    protected Long updateKeyAfterInsert(CrashLog entity,long rowId) {
        // Writes the new row id into the log, so getKey returns it after the insert.
        return updateId(entity, rowId);
    }

    protected Long updateId(CrashLog entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CrashLog entity) {
        return keyOf(entity);
    }

    public Long keyOf(CrashLog entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return readKeyValue(cursor,offset);
    }

    public Long readKeyValue(Cursor cursor, int offset) {
        // _id is the first column of this entity's part of the cursor, and a NULL value maps to a
        // null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public CrashLog readEntity(Cursor cursor, int offset) {
        return readLog(cursor, offset);
    }

    public CrashLog readLog(Cursor cursor, int offset) {
        // Arguments follow the constructor order id, logContent, timeDate, version, svn, word,
        // uploaddate, which matches the column order from offset+0 to offset+6.
        CrashLog entity = new CrashLog( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // logContent
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // timeDate
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // version
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // svn
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // word
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // uploaddate
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CrashLog entity, int offset) {
        fillLog(cursor, entity, offset);
    }

    /**
     * Uses the same mapping as readLog but writes into an existing CrashLog, setting every NULL
     * column to null.
     */
    public void fillLog(Cursor cursor, CrashLog entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLogContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTimeDate(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVersion(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSvn(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setWord(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUploaddate(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }

     @Override
    protected boolean isEntityUpdateable() {
        return true;
    }


    private void clearIdentityScope(){
        // Drops every cached CrashLog from the identity scope held by this DAO's config. Later
        // loads then build new objects from the rows instead of returning cached instances.
        config.getIdentityScope().clear();
    }

    public List<CrashLog> listWithLimit(int limit){
        clearIdentityScope();
        // The query has no ORDER BY, so SQLite decides which rows make up the limit. They are not
        // guaranteed to be the oldest or the newest.
        List<CrashLog> list = queryBuilder().limit(limit).list();
        // An empty result is returned as null, not as an empty list, so callers must check for
        // null.
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list;
    }
}
