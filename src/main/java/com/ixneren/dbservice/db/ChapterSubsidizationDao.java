/*
 * Maps ChapterSubsidizationBean objects to rows of the CHAPTER_SUBSIDIZATION SQLite table for
 * greenDAO, using an auto-incremented Long key in the _id column. The Properties ordinals set the
 * column order in the CREATE TABLE statement and the positions used when binding and reading, so
 * bindValues, readBean and fillBean all depend on that order staying the same. greenDAO calls
 * bindValues before a write, updateKeyAfterInsert after an insert, and the read methods when it
 * turns cursor rows back into beans.
 */
package com.ixneren.dbservice.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.ixneren.dbservice.entity.ChapterSubsidizationBean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class ChapterSubsidizationDao extends AbstractDao<ChapterSubsidizationBean, Long> {

    public static final String TABLENAME = "CHAPTER_SUBSIDIZATION";

    /** Properties of entity ChapterSubsidizationBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.*/
    public static class Properties {
        /**
         * Ordinals 0 to 5 give each column's position in the table and in cursors. Binding adds 1
         * because SQLite statement parameters start at 1, so recordTime (ordinal 3) binds to
         * parameter 4.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");//自增
        public final static Property bookId = new Property(1,String.class,"bookId",false,"BOOK_ID");//对应的bookId
        public final static Property chapterId = new Property(2, String.class, "chapterId", false, "CHAPTER_ID");//章节ID
        public final static Property recordTime = new Property(3, long.class, "recordTime", false, "RECORD_TIME");     //记录时间
        public final static Property isGiveVip = new Property(4, String.class, "isGiveVip", false, "_ISGIVEVIP");
        public final static Property userId = new Property(5, String.class, "userId", false, "_USERID");     //用户id
    }



    public ChapterSubsidizationDao(DaoConfig config) {
        super(config);
    }

    public ChapterSubsidizationDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column names are taken from Properties, so the table always matches the names that
        // queries use. RECORD_TIME is declared LONG, which gives it NUMERIC affinity in SQLite, so
        // whole numbers stored there still read back with getLong.
        db.execSQL("CREATE TABLE " + constraint + "'CHAPTER_SUBSIDIZATION' (" + //
                "'" + Properties.id.columnName + "' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'" + Properties.bookId.columnName + "' TEXT," +//1：bookId
                "'" + Properties.chapterId.columnName + "' TEXT," + // 2: chapterId
                "'" + Properties.recordTime.columnName + "' LONG," +// 3: recordTime
                "'" + Properties.isGiveVip.columnName + "' TEXT," + // 4: isGiveVip
                "'" + Properties.userId.columnName + "' TEXT);"); // 5: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CHAPTER_SUBSIDIZATION'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ChapterSubsidizationBean entity) {
        // The statement is reused across entities, so earlier bindings are cleared first. Any
        // parameter left unbound below is written as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // An id of 0 is treated like null and left unbound, so the AUTOINCREMENT key gives the row
        // a new id on insert. readBean likewise turns a NULL _id into 0.
        if (id != null && id != 0) {
            stmt.bindLong(Properties.id.ordinal+1, id);
        }

        String bookId = entity.getBookId();
        // Empty strings are skipped along with null, so a bookId of "" is stored as NULL and read
        // back as null. The same holds for chapterId, isGiveVip and userId.
        if (!TextUtils.isEmpty(bookId)){
            stmt.bindString(Properties.bookId.ordinal + 1, bookId);
        }

        String chapterId = entity.getChapterId();
        if (!TextUtils.isEmpty(chapterId)) {
            stmt.bindString(Properties.chapterId.ordinal + 1, chapterId);
        }

        // recordTime is a primitive, so it is always bound, even when it is 0.
        stmt.bindLong(Properties.recordTime.ordinal + 1, entity.getRecordTime());

        String isGiveVip = entity.getIsGiveVip();
        if (!TextUtils.isEmpty(isGiveVip)) {
            stmt.bindString(Properties.isGiveVip.ordinal + 1, isGiveVip);
        }

        String userId = entity.getUserId();
        if (!TextUtils.isEmpty(userId)) {
            stmt.bindString(Properties.userId.ordinal + 1, userId);
        }

    }

    @Override
    protected Long updateKeyAfterInsert(ChapterSubsidizationBean entity, long rowId) {
        // Copies the new row's SQLite row id into the bean, so getKey returns it after the insert.
        return updateId(entity, rowId);
    }

    protected Long updateId(ChapterSubsidizationBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return readKeyValue(cursor,offset);
    }

    protected Long readKeyValue(Cursor cursor,int offset) {
        // The key is the first column of this entity's part of the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    protected ChapterSubsidizationBean readEntity(Cursor cursor,int offset) {
        return readBean(cursor, offset);
    }

    protected ChapterSubsidizationBean readBean(Cursor cursor,int offset){
        ChapterSubsidizationBean entity = new ChapterSubsidizationBean();
        // offset is where this entity's columns start in the cursor, so each column is read at
        // offset plus ordinal. A NULL id or record time becomes 0, and NULL strings stay null.
        entity.setId(cursor.isNull(offset + Properties.id.ordinal)?0:cursor.getLong(offset + Properties.id.ordinal));  // id
        entity.setBookId(cursor.isNull(offset + Properties.bookId.ordinal) ? null : cursor.getString(offset + Properties.bookId.ordinal)); // bookId
        entity.setChapterId(cursor.isNull(offset + Properties.chapterId.ordinal)? null:cursor.getString(offset + Properties.chapterId.ordinal)); // chapterId
        entity.setRecordTime(cursor.isNull(offset + Properties.recordTime.ordinal)?0:cursor.getLong(offset + Properties.recordTime.ordinal)); // recordTime
        entity.setIsGiveVip(cursor.isNull(offset + Properties.isGiveVip.ordinal)?null:cursor.getString(offset + Properties.isGiveVip.ordinal)); // isGiveVip
        entity.setUserId(cursor.isNull(offset + Properties.userId.ordinal)?null:cursor.getString(offset + Properties.userId.ordinal)); // userId

        return entity;
    }

    /** @inheritdoc */
    @Override
    protected void readEntity(Cursor cursor,ChapterSubsidizationBean entity, int offset) {
        fillBean(cursor, entity, offset);
    }

    /**
     * Uses the same mapping as readBean but writes into an existing bean, as greenDAO does when it
     * refreshes an entity from the table.
     */
    protected void fillBean(Cursor cursor,ChapterSubsidizationBean entity, int offset){
        entity.setId(cursor.isNull(offset + Properties.id.ordinal)?0:cursor.getLong(offset + Properties.id.ordinal));  // id
        entity.setBookId(cursor.isNull(offset + Properties.bookId.ordinal) ? null : cursor.getString(offset + Properties.bookId.ordinal)); // bookId
        entity.setChapterId(cursor.isNull(offset + Properties.chapterId.ordinal)? null:cursor.getString(offset + Properties.chapterId.ordinal)); // chapterId
        entity.setRecordTime(cursor.isNull(offset + Properties.recordTime.ordinal)?0:cursor.getLong(offset + Properties.recordTime.ordinal)); // recordTime
        entity.setIsGiveVip(cursor.isNull(offset + Properties.isGiveVip.ordinal)?null:cursor.getString(offset + Properties.isGiveVip.ordinal)); // isGiveVip
        entity.setUserId(cursor.isNull(offset + Properties.userId.ordinal)?null:cursor.getString(offset + Properties.userId.ordinal)); // userId
    }

    @Override
    protected Long getKey(ChapterSubsidizationBean entity) {
        return keyOf(entity);
    }

    protected Long keyOf(ChapterSubsidizationBean entity){
        // A null bean yields a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
