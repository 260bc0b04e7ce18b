/*
 * Maps ChapterDownloadTask entities onto the CHAPTER_DOWNLOAD_TASK table for greenDAO, one row per
 * task with book id, book name, creation time and two chapter counts. The typed bind, load, fill
 * and key helpers convert between cursor columns 0 to 5 and entity fields. The Object-typed
 * overrides that greenDAO calls cast the entity and forward to those helpers. queryByBookId is the
 * only lookup: it returns every task of one book after emptying the identity scope.
 */
package com.ixneren.dbservice.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.ixneren.dbservice.entity.ChapterDownloadTask;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class ChapterDownloadTaskDao extends AbstractDao {

    public static final String TABLENAME = "CHAPTER_DOWNLOAD_TASK";

    /**
     * Properties of entity ChapterDownloadTask.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals follow the createTable column order. bindEntity uses literal indexes 1 to 6,
         * and loadEntity and fillEntity use literal offsets 0 to 5, so moving a column means
         * editing those numbers too.
         */
        public final static Property a = new Property(0, Long.class, "id", true, "_id");
        public final static Property b = new Property(1, String.class, "bookId", false, "BOOK_ID");
        public final static Property c = new Property(2, String.class, "bookName", false, "BOOK_NAME");
        public final static Property d = new Property(3, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property e = new Property(4, int.class, "totalNeedChapterCount", false, "TOTAL_NEED_CHAPTER_COUNT");
        public final static Property f = new Property(5, int.class, "forceDownloadChapterCount", false, "FORCE_DOWNLOAD_CHAPTER_COUNT");
    }

    public ChapterDownloadTaskDao(DaoConfig config) {
        super(config);
    }

    public ChapterDownloadTaskDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" + //
                "'" + Properties.a.columnName + "' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'" + Properties.b.columnName + "' TEXT," + // 1: bookId
                "'" + Properties.c.columnName + "' TEXT," + // 2: bookName
                "'" + Properties.d.columnName + "' INTEGER," + // 3: createTime
                "'" + Properties.e.columnName + "' INTEGER," + // 4: totalCount
                "'" + Properties.f.columnName + "' INTEGER);"); // 5: forceCount
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    /**
     * A null id, book id, book name or creation time is left unbound and stored as NULL; a null id
     * lets SQLite assign the next AUTOINCREMENT id. Only null is checked, so unlike the other DAOs
     * in this package, empty strings are stored as empty strings.
     */
    protected void bindEntity(SQLiteStatement stmt, ChapterDownloadTask entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(2, bookId);
        }

        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(3, bookName);
        }

        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(4, createTime);
        }

        // Both counts are bound unconditionally, so this path never writes NULL for them.
        stmt.bindLong(5, entity.getTotalNeedChapterCount());
        stmt.bindLong(6, entity.getForceDownloadChapterCount());
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, Object entity) {
        bindEntity(stmt, (ChapterDownloadTask) entity);
    }

    /**
     * The id sits in column offset + 0; a NULL id gives null, so greenDAO treats the row as having
     * no key.
     */
    public Long loadKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Object readKey(Cursor cursor, int offset) {
        return loadKey(cursor, offset);
    }

    /**
     * Builds the task through its all-fields constructor in column order: id, bookId, bookName,
     * createTime, total count, force count. A NULL column passes null for its argument.
     */
    public ChapterDownloadTask loadEntity(Cursor cursor, int offset) {
        ChapterDownloadTask entity = new ChapterDownloadTask( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bookId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bookName
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // createTime
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // totalCount
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5) // forceCount
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Object readEntity(Cursor cursor, int offset) {
        return loadEntity(cursor, offset);
    }

    /**
     * Rewrites an existing entity in place from the same columns as loadEntity, so greenDAO can
     * refresh an attached object; keep the two mappings identical.
     */
    public void fillEntity(Cursor cursor, ChapterDownloadTask entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBookName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreateTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setTotalNeedChapterCount(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setForceDownloadChapterCount(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, Object entity, int offset) {
        fillEntity(cursor, (ChapterDownloadTask) entity, offset);
    }

    /**
     * Storing the row id on the entity after an insert lets a later insertOrReplace of that object
     * replace its row.
     */
    protected Long setKeyAfterInsert(ChapterDownloadTask entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Object updateKeyAfterInsert(Object entity, long rowId) {
        return setKeyAfterInsert((ChapterDownloadTask) entity, rowId);
    }

    /**
     * The id is the greenDAO key for this table; a null entity yields a null key.
     */
    public Long extractKey(ChapterDownloadTask entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Object getKey(Object entity) {
        return extractKey((ChapterDownloadTask) entity);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Empties the cache of entities keyed by id, so the next list() builds new objects from the
     * table instead of returning cached ones.
     */
    private void clearIdentityScope() {
        config.getIdentityScope().clear();
    }

    /**
     * Returns null, not an empty list, for an empty or null bookId. Otherwise it returns every
     * task of that book, or an empty list when there are none, each read fresh because the cache
     * is cleared first.
     */
    public List<ChapterDownloadTask> queryByBookId(String bookId) {
        if (TextUtils.isEmpty(bookId))
            return null;
        clearIdentityScope();
        QueryBuilder<ChapterDownloadTask> qb = queryBuilder();
        qb.where(Properties.b.eq(bookId));
        return qb.list();
    }
}
