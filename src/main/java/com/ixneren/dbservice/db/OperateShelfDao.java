/*
 * Persists per-book shelf and reading-progress records in the "operateshelf" SQLite table through
 * greenDAO's AbstractDao, keyed by the auto-incremented _id. bindValues writes an entity into an
 * insert statement in column order. readInfo and readEntity turn a cursor row back into an
 * OperateShelfInfo, mapping NULL text to "" and NULL numbers to 0. The public helpers clear the
 * shared identity scope before querying or deleting, so results are built from rows rather than
 * from cached instances. upsertInfo treats bookId plus syncType as the logical key and reuses the
 * matching row's _id so that insertOrReplace overwrites that row.
 */
package com.ixneren.dbservice.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.ixneren.dbservice.aidl.OperateShelfInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class OperateShelfDao extends AbstractDao<OperateShelfInfo, Long> {

    public static final String TABLENAME = "operateshelf";

    /**
     * Properties of entity OperateShelfInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's ordinal equals its column's position in createTable and the cursor
         * offset used by the readers, so index 0 is _id and index 14 is EXTRA; the statement bind
         * index is always one higher.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property bookId = new Property(1, String.class, "bookId", false, "BOOK_ID");
        public final static Property groupName = new Property(2, String.class, "groupName", false, "GROUP_NAME");
        public final static Property chapterId = new Property(3, String.class, "chapterId", false, "CHAPTER_ID");
        public final static Property syncType = new Property(4, String.class, "syncType", false, "SYNC_TYPE");
        /**
         * Java property names and column names differ here: progressParagraph and progressWord map
         * to the ParagraphIndex and ElementIndex columns, so queries should go through these
         * constants rather than assumed column names.
         */
        public final static Property progressParagraph = new Property(5, int.class, "progressParagraph", false, "ParagraphIndex");
        public final static Property progressWord = new Property(6, int.class, "progressWord", false, "ElementIndex");
        public final static Property progressChar = new Property(7, int.class, "progressChar", false, "CHAR");
        public final static Property progressTag = new Property(8, String.class, "progressTag", false, "TAG");
        public final static Property lastReadTime = new Property(9, Long.class, "lastReadTime", false, "LAST_READ_TIME");
        public final static Property bookReadTime = new Property(10, Long.class, "bookReadTime", false, "BOOK_READ_TIME");
        public final static Property bookType = new Property(11, String.class, "bookType", false, "BOOK_TYPE");
        public final static Property readChapter = new Property(12, String.class, "readChapter", false, "READ_CHAPTER");
        public final static Property lastChapter = new Property(13, String.class, "lastChapter", false, "LAST_CHAPTER");
        public final static Property extra = new Property(14, String.class, "EXTRA", false, "EXTRA");
    }


    public OperateShelfDao(DaoConfig config) {
        super(config);
    }

    public OperateShelfDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, a call on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'operateshelf' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'BOOK_ID' TEXT NOT NULL ," + // 1: bookId
                "'GROUP_NAME' TEXT," + // 2: groupName
                "'CHAPTER_ID' TEXT," + // 3: chapterId
                "'SYNC_TYPE' TEXT," + // 4: syncType
                "'ParagraphIndex' INTEGER," + // 5: progressParagraph
                "'ElementIndex' INTEGER," + // 6: progressWord
                "'CHAR' INTEGER," + // 7: progressChar
                "'TAG' TEXT," + // 8: progressTag
                "'LAST_READ_TIME' INTEGER," + // 9: lastReadTime
                "'BOOK_READ_TIME' INTEGER," + // 10: bookReadTime
                "'BOOK_TYPE' TEXT," + // 11: bookType
                "'READ_CHAPTER' TEXT," + // 12: readChapter
                "'LAST_CHAPTER' TEXT," + // 13: lastChapter
                "'EXTRA' TEXT);"); // 14: extra
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that is absent makes execSQL throw an SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, OperateShelfInfo entity) {
        // The statement is reused across entities, so clearing first makes every skipped binding
        // NULL instead of a value left over from the previous entity.
        stmt.clearBindings();

        // A null id leaves parameter 1 NULL so that AUTOINCREMENT assigns a new _id; a set id
        // makes insertOrReplace target that existing row.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(2, bookId);
        }

        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(3, groupName);
        }

        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(4, chapterId);
        }

        String syncType = entity.getSyncType();
        if (syncType != null) {
            stmt.bindString(5, syncType);
        }
        // The three progress values are bound unconditionally, so rows written here never have
        // NULL in those columns.
        stmt.bindLong(6, entity.getProgressParagraph());
        stmt.bindLong(7, entity.getProgressWord());
        stmt.bindLong(8, entity.getProgressChar());
        String progressTag = entity.getProgressTag();
        if (progressTag != null) {
            stmt.bindString(9, progressTag);
        }

        stmt.bindLong(10, entity.getLastReadTime());

        stmt.bindLong(11, entity.getBookReadTime());
        String bookType = entity.getBookType();
        if (bookType != null) {
            stmt.bindString(12, bookType);
        }
        // These last three use isEmpty rather than a null check, so an empty string is stored as
        // NULL; the readers turn NULL back into "", so the value survives the round trip.
        // Parameter 13 is the READ_CHAPTER column, filled from getReadPercent.
        if (!TextUtils.isEmpty(entity.getReadPercent()))
            stmt.bindString(13,entity.getReadPercent());
        if (!TextUtils.isEmpty(entity.getLastChapterId()))
            stmt.bindString(14,entity.getLastChapterId());
        if (!TextUtils.isEmpty(entity.getExtra()))
            stmt.bindString(15,entity.getExtra());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return readIdAt(cursor, offset);
    }

    public Long readIdAt(Cursor cursor, int offset) {
        // Returns null rather than 0 for a NULL _id, so a missing key stays distinguishable from a
        // real one.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public OperateShelfInfo readEntity(Cursor cursor, int offset) {
        return readInfo(cursor, offset);
    }

    public OperateShelfInfo readInfo(Cursor cursor, int offset) {
        // Builds the entity through its full constructor in column order. bookId is read without a
        // NULL check because its column is NOT NULL, and every other NULL becomes "" or 0, so only
        // id can come back null.
        OperateShelfInfo entity = new OperateShelfInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // bookId
                cursor.isNull(offset + 2) ? "" : cursor.getString(offset + 2), // groupName
                cursor.isNull(offset + 3) ? "" : cursor.getString(offset + 3), // chapterId
                cursor.isNull(offset + 4) ? "" : cursor.getString(offset + 4), // syncType
                cursor.isNull(offset + 5) ? 0 : cursor.getInt(offset + 5),
                cursor.isNull(offset + 6) ? 0 : cursor.getInt(offset + 6),
                cursor.isNull(offset + 7) ? 0 : cursor.getInt(offset + 7),
                cursor.isNull(offset + 8) ? "" : cursor.getString(offset + 8),
                cursor.isNull(offset + 9) ? 0 : cursor.getLong(offset + 9),
                cursor.isNull(offset + 10) ? 0 : cursor.getLong(offset + 10),
                cursor.isNull(offset + 11) ? "" : cursor.getString(offset + 11),
                cursor.isNull(offset + 12) ? "" : cursor.getString(offset + 12),
                cursor.isNull(offset + 13) ? "" : cursor.getString(offset + 13),
                cursor.isNull(offset + 14) ? "" : cursor.getString(offset + 14)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, OperateShelfInfo entity, int offset) {
        // Refreshes an existing instance in place with the same NULL-to-default mapping as
        // readInfo, which keeps both read paths consistent.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookId(cursor.getString(offset + 1));
        // groupName
        entity.setGroupName(cursor.isNull(offset + 2) ? "" : cursor.getString(offset + 2));
        entity.setChapterId(cursor.isNull(offset + 3) ? "" : cursor.getString(offset + 3)); // chapterId
        entity.setSyncType(cursor.isNull(offset + 4) ? "" : cursor.getString(offset + 4)); // syncType
        entity.setProgressParagraph(cursor.isNull(offset + 5) ? 0 : cursor.getInt(offset + 5));
        entity.setProgressWord(cursor.isNull(offset + 6) ? 0 : cursor.getInt(offset + 6));
        entity.setProgressChar(cursor.isNull(offset + 7) ? 0 : cursor.getInt(offset + 7));
        entity.setProgressTag(cursor.isNull(offset + 8) ? "" : cursor.getString(offset + 8)); // progressTag
        entity.setLastReadTime(cursor.isNull(offset + 9) ? 0 : cursor.getLong(offset + 9));
        entity.setBookReadTime(cursor.isNull(offset + 10) ? 0 : cursor.getLong(offset + 10));
        entity.setBookType(cursor.isNull(offset + 11) ? "" : cursor.getString(offset + 11)); // bookType
        entity.setReadPercent(cursor.isNull(offset + 12) ? "" : cursor.getString(offset + 12));
        entity.setLastChapterId(cursor.isNull(offset + 13) ? "" : cursor.getString(offset + 13));
        entity.setExtra(cursor.isNull(offset + 14) ? "" : cursor.getString(offset + 14));
    }

    @Override
    protected Long updateKeyAfterInsert(OperateShelfInfo entity, long rowId) {
        // Copies the row id generated by SQLite back into the entity so that later updates and
        // deletes by key reach the same row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(OperateShelfInfo entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * 清除ID
     */
    private void clearIdentityScope() {
        // Empties greenDAO's identity scope for this DAO, so the next query builds fresh objects
        // from the table instead of returning instances cached from earlier loads that may no
        // longer match the rows.
        config.getIdentityScope().clear();
    }

    /**
     * 根据bookId和syncType删除数据
     */
    public void deleteByBookAndSyncType(String bookId,String syncType) {
        clearIdentityScope();
        // Deletes every row matching both bookId and syncType in one statement; this kind of
        // delete leaves cached entities attached, which is why the scope is cleared beforehand.
        queryBuilder().where(Properties.bookId.eq(bookId), Properties.syncType.eq(syncType)).buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**查询全部数据
     */
    public List<OperateShelfInfo> listAll() {
        clearIdentityScope();
        // Returns every row with no filter and no ORDER BY; because the scope was just cleared,
        // each call yields new objects.
        return queryBuilder().list();
    }

    /**
     * 根据id删除数据
     * @param keyList
     */
    public void deleteByKeys(List<Long> keyList) {
        clearIdentityScope();
        // Runs the deletes inside one transaction, so a failure partway through rolls back the
        // keys already deleted.
        deleteByKeyInTx(keyList);
    }

    /*
    * 保存单个实体
    * return 大于0表示成功, -1 表示错误
    * */
    public long upsertInfo(OperateShelfInfo info) {
        try {
            clearIdentityScope();
            QueryBuilder<OperateShelfInfo> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.bookId.eq(info.getBookId()),Properties.syncType.eq(info.getSyncType()));
            // The count gates the lookup. unique() throws when more than one row matches, and that
            // exception lands in the catch, giving -1.
            long count = queryBuilder.buildCount().count();
            if (count > 0) {
              OperateShelfInfo operateShelfInfo = queryBuilder.unique();
              // Reusing the matching row's _id makes insertOrReplace overwrite it. For example, an
              // existing row 7 with the same bookId and syncType is replaced and 7 is returned,
              // while with no match and a null id a new row is added and its new id returned.
              info.setId(operateShelfInfo.getId());
            }
            return insertOrReplace(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /*
    * 批量保存实体
    * */
    public void upsertAllInTx(List<OperateShelfInfo> list) {
        // Unlike upsertInfo, no lookup by bookId and syncType happens here: each entity is written
        // by its own id in one transaction, so entities with a null id always become new rows.
        insertOrReplaceInTx(list);
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
