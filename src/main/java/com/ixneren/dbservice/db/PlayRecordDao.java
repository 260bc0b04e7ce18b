/*
 * Stores one audio playback record per book in the PLAY_VOICE_BOOK table via greenDAO's
 * AbstractDao, keyed by _id, with BOOK_ID declared UNIQUE. bindValues and the two readers convert
 * between PlayRecordTable and a row, keeping NULL text as null and turning NULL numbers into 0.
 * The public helpers look records up by bookId. saveRecord reuses the stored _id so that
 * insertOrReplace overwrites the row, and updateRecord rewrites a record only when one already
 * exists. findByBookId and listAll clear the identity scope first so they read current rows, while
 * listAllCached keeps one lazily built query and hands each thread its own copy.
 */
package com.ixneren.dbservice.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.bytedance.bdtracker.LogUtil;
import com.ixneren.dbservice.aidl.PlayRecordTable;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class PlayRecordDao extends AbstractDao<PlayRecordTable, Long> {

    public static final String TABLENAME = "PLAY_VOICE_BOOK";

    /**
     * Properties of entity PlayRecordTable.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals match column positions in createTable and the cursor offsets used by the
         * readers; statement bind indexes are one higher.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property bookId = new Property(1, String.class, "bookId", false, "BOOK_ID");
        public final static Property chapterId = new Property(2, String.class, "chapterId", false, "CHAPTER_ID");
        public final static Property voiceDuration = new Property(3, long.class, "voiceDuration", false, "VOICE_DURATION");
        public final static Property allDuration = new Property(4, long.class, "allDuration", false, "ALL_DURATION");
        public final static Property chapterName = new Property(5, String.class, "chapterName", false, "CHAPTER_NAME");
        public final static Property endTime = new Property(6, long.class, "endTime", false, "END_TIME");
    }

    private Query<PlayRecordTable> allQuery;

    public PlayRecordDao(DaoConfig config) {
        super(config);
    }

    public PlayRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // UNIQUE on BOOK_ID allows at most one record per book, which is what lets the unique()
        // lookups by bookId below expect a single row.
        db.execSQL("CREATE TABLE " + constraint + "'PLAY_VOICE_BOOK' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'BOOK_ID' TEXT NOT NULL UNIQUE ," + // 1: bookId
                "'CHAPTER_ID' TEXT," + // 2: chapterId
                "'VOICE_DURATION' INTEGER," + // 3: voiceDuration
                "'ALL_DURATION' INTEGER," + // 4: allDuration
                "'CHAPTER_NAME' TEXT," + // 5: chapterName
                "'END_TIME' INTEGER);"); // 6: endTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PlayRecordTable entity) {
        // Clearing first turns every skipped binding into NULL rather than a value left from the
        // previously bound entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // bookId is bound without a null check because its column is NOT NULL; a record must carry
        // a bookId before it is written.
        stmt.bindString(2, entity.getBookId());
 
        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(3, chapterId);
        }
 
        // The durations and endTime are read as boxed Long, so a null leaves the column NULL,
        // which the readers turn back into 0.
        Long voiceDuration = entity.getVoiceDuration();
        if (voiceDuration != null) {
            stmt.bindLong(4, voiceDuration);
        }
 
        Long allDuration = entity.getAllDuration();
        if (allDuration != null) {
            stmt.bindLong(5, allDuration);
        }
 
        String chapterName = entity.getChapterName();
        if (chapterName != null) {
            stmt.bindString(6, chapterName);
        }
 
        Long endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(7, endTime);
        }
    }

    @Override
    protected void attachEntity(PlayRecordTable entity) {
        super.attachEntity(entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return readIdAt(cursor, offset);
    }

    public Long readIdAt(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PlayRecordTable readEntity(Cursor cursor, int offset) {
        return readTable(cursor, offset);
    }

    public PlayRecordTable readTable(Cursor cursor, int offset) {
        // The id is unboxed to a primitive long for the constructor, so this path relies on _id
        // being set, which holds for stored rows since it is the primary key. Unlike the other
        // columns, chapterId and chapterName stay null when NULL.
        PlayRecordTable entity = new PlayRecordTable( //
        (cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0)).longValue(), // id
        cursor.getString(offset + 1), // bookId
        cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // chapterId
        cursor.isNull(offset + 3) ? 0 : cursor.getLong(offset + 3), // voiceDuration
        cursor.isNull(offset + 4) ? 0 : cursor.getLong(offset + 4), // allDuration
        cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // chapterName
        cursor.isNull(offset + 6) ? 0 : cursor.getLong(offset + 6) // endTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PlayRecordTable entity, int offset) {
        // Refreshes an existing instance with the same mapping as readTable, except that the id is
        // passed boxed and may stay null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookId(cursor.getString(offset + 1));
        entity.setChapterId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVoiceDuration(cursor.isNull(offset + 3) ? 0 : cursor.getLong(offset + 3));
        entity.setAllDuration(cursor.isNull(offset + 4) ? 0 : cursor.getLong(offset + 4));
        entity.setChapterName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEndTime(cursor.isNull(offset + 6) ? 0 : cursor.getLong(offset + 6));
     }

    @Override
    protected Long updateKeyAfterInsert(PlayRecordTable entity, long rowId) {
        // Writes the row id SQLite generated back into the entity so later updates by key reach
        // the same row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PlayRecordTable entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * The built Query is kept in allQuery and created once under the DAO's lock. Unlike listAll,
     * this path does not clear the identity scope, so it may return instances cached from earlier
     * loads.
     */
    public List<PlayRecordTable> listAllCached(){
        synchronized (this) {
            if (allQuery == null) {
                QueryBuilder<PlayRecordTable> queryBuilder = queryBuilder();
                allQuery = queryBuilder.build();
            }
        }
        // Query is not thread safe, therefore always ask for a new copy.
        return allQuery.forCurrentThread().list();
    }

    /**
     * 是否存在该播放记录
     * @param bookId
     */
    public boolean hasBook(String bookId){
        QueryBuilder<PlayRecordTable> queryBuilder = queryBuilder();
        queryBuilder.where(Properties.bookId.eq(bookId));
        // Only counts matching rows, so no entity is built and the identity scope does not affect
        // the result.
        return queryBuilder.buildCount().count() > 0;
    }

    /**
     * 清除ID
     */
    private void clearIdentityScope() {
        // Empties the identity scope for this DAO so the next query builds fresh objects from the
        // table instead of returning instances cached by earlier loads.
        config.getIdentityScope().clear();
    }

    /**
     * 根据bookId查询该书的朗读进度
     * @param bookId
     */
    public PlayRecordTable findByBookId(String bookId) {
        try {
            clearIdentityScope();
            QueryBuilder<PlayRecordTable> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.bookId.eq(bookId));
            // unique() returns null when no row matches, and BOOK_ID's UNIQUE constraint keeps
            // matches to at most one; any exception from the query is printed and turns into a
            // null result.
            PlayRecordTable orderShelfTemp = queryBuilder.unique();
            if (orderShelfTemp != null)
                return orderShelfTemp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取全部播放记录
     */
    public List<PlayRecordTable> listAll() {
        clearIdentityScope();
        return queryBuilder().list();
    }

    /**
     * 存储播放记录
     * @param tb
     */
    public void saveRecord(PlayRecordTable tb){
        try {
            QueryBuilder<PlayRecordTable> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.bookId.eq(tb.getBookId()));
            // Copying the existing _id makes insertOrReplace overwrite that row in place; without
            // it, the UNIQUE conflict on BOOK_ID would make SQLite replace the old row with one
            // under a new _id. For example, a stored record with _id 3 for the same book stays at
            // _id 3. Failures are only printed, so the caller is not told whether the save
            // happened.
            PlayRecordTable record = queryBuilder.unique();
            if(record != null){
                tb.setId(record.getId());
                LogUtil.e("GreenDao PlayRecordTable :","update plau record:"+tb);
            }
            insertOrReplace(tb);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新播放记录
     * @param tb
     */
    public void updateRecord(PlayRecordTable tb){
        try {
            QueryBuilder<PlayRecordTable> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.bookId.eq(tb.getBookId()));
            // Does nothing when the book has no record; otherwise it copies every field except the
            // id onto the loaded record and writes it back under its existing _id. If an identity
            // scope is active, the loaded record may be the cached instance, so holders of that
            // object also see the new values.
            PlayRecordTable record = queryBuilder.unique();
            if(record != null){
                record.setEndTime(tb.getEndTime());
                record.setChapterId(tb.getChapterId());
                record.setAllDuration(tb.getAllDuration());
                record.setVoiceDuration(tb.getVoiceDuration());
                record.setBookId(tb.getBookId());
                record.setChapterName(tb.getChapterName());
                insertOrReplace(record);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
