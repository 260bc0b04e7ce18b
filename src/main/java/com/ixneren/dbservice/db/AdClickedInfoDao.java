/*
 * Keeps per-ad click counters in the AD_CLICKED_INFO table through greenDAO, reusing BookRecord as
 * the row holder. Its book name holds the ad id, record type the click count, record time the
 * date, book id the material, author name the SDK, status the fixed ad id and chapter name the
 * page id. recordClick finds the row for a page, ad, SDK and ad-id combination, adds one to its
 * count and writes it back with insertOrReplace. queryCount reads that count, and the two delete
 * methods remove rows. Both lookups empty the identity scope first, so entities are rebuilt from
 * the cursor rather than taken from the cache.
 */
package com.ixneren.dbservice.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.ixneren.dbservice.aidl.BookRecord;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class AdClickedInfoDao extends AbstractDao {

    public static final String TABLENAME = "AD_CLICKED_INFO";

    /**
     * Properties of entity BookRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 7 must follow the column order in createTable. loadEntity reads cursor
         * column offset + ordinal, and bindEntity binds ordinal + 1 because SQLite statement
         * parameters are 1-based.
         */
        public final static Property a = new Property(0, Long.class, "id", true, "_ID");
        public final static Property b =
				new Property(1, Integer.class, "count", false, "_COUNT");// 点击次数
        public final static Property c =
				new Property(2, Long.class, "date", false, "_DATE");// 点击时的日期
        public final static Property d =
				new Property(3, String.class, "material", false, "MATERIAL");// 素材ID
        public final static Property e =
				new Property(4, String.class, "advId", false, "ADV_ID");// 广告ID
        public final static Property f =
				new Property(5, String.class, "sdk", false, "SDK");// 广告SDK
        public final static Property g =
				new Property(6, Integer.class, "adId", false, "AD_ID");// 广告固定ID 系统固定
        public final static Property h =
				new Property(7, String.class, "page", false, "PAGE_ID");// 页面ID
    }


    public AdClickedInfoDao(DaoConfig config) {
        super(config);
    }

    public AdClickedInfoDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, the call also succeeds on a database that already has the table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The date column is declared LONG, which contains no INT, so SQLite gives it NUMERIC
        // affinity; whole numbers bound with bindLong are still stored as integers.
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" + //
                "'" + Properties.a.columnName + "' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'" + Properties.b.columnName + "' INTEGER," + // 1: count
                "'" + Properties.c.columnName + "' LONG," + // 2: date
                "'" + Properties.d.columnName + "' TEXT," + // 3: material
                "'" + Properties.e.columnName + "' TEXT," + // 4: advId
                "'" + Properties.f.columnName + "' TEXT," + // 5: sdk
                "'" + Properties.g.columnName + "' INTEGER," + // 6: adId
                "'" + Properties.h.columnName + "' TEXT);"); // 7: page
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    /**
     * The record id is the greenDAO key for this table; a null entity yields a null key.
     */
    protected Long extractKey(BookRecord entity) {
        if (entity != null) {
            return entity.getRecordId();
        }
        return null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Builds a new BookRecord from the row at offset, mapping each ad column onto the reused field
     * noted beside it. NULL ids and numbers become 0 and NULL strings stay null, so a click saved
     * with an empty material reads back with a null book id.
     */
    protected BookRecord loadEntity(Cursor cursor, int offset) {
        BookRecord entity = new BookRecord();
        entity.setRecordId(cursor.isNull(offset + Properties.a.ordinal) ? 0L : cursor.getLong(offset + Properties.a.ordinal));
        entity.setBookName(cursor.isNull(offset + Properties.e.ordinal) ? null : cursor.getString(offset + Properties.e.ordinal)); // advId
        entity.setRecordType(cursor.isNull(offset + Properties.b.ordinal) ? 0 : cursor.getInt(offset + Properties.b.ordinal)); // count
        entity.setRecordTime(cursor.isNull(offset + Properties.c.ordinal) ? 0L : cursor.getLong(offset + Properties.c.ordinal)); // date
        entity.setBookId(cursor.isNull(offset + Properties.d.ordinal) ? null : cursor.getString(offset + Properties.d.ordinal)); // material
        entity.setAuthorName(cursor.isNull(offset + Properties.f.ordinal) ? null : cursor.getString(offset + Properties.f.ordinal)); // sdk
        entity.setStatus(cursor.isNull(offset + Properties.g.ordinal) ? 0 : cursor.getInt(offset + Properties.g.ordinal)); // adId
        entity.setChapterName(cursor.isNull(offset + Properties.h.ordinal) ? null : cursor.getString(offset + Properties.h.ordinal)); // pageId
        return entity;
    }

    /**
     * Unlike loadEntity, a NULL id gives null here rather than 0, so greenDAO sees the row as
     * having no key.
     */
    protected Long loadKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + Properties.a.ordinal) ? null : cursor.getLong(offset + Properties.a.ordinal);
    }

    /**
     * Uses the same column-to-field mapping as loadEntity but writes into an existing entity so
     * greenDAO can refresh it in place; change both together.
     */
    protected void fillEntity(Cursor cursor, BookRecord entity, int offset) {
        entity.setRecordId(cursor.isNull(offset + Properties.a.ordinal) ? 0L : cursor.getLong(offset + Properties.a.ordinal));
        entity.setBookName(cursor.isNull(offset + Properties.e.ordinal) ? null : cursor.getString(offset + Properties.e.ordinal));
        entity.setRecordType(cursor.isNull(offset + Properties.b.ordinal) ? 0 : cursor.getInt(offset + Properties.b.ordinal));
        entity.setRecordTime(cursor.isNull(offset + Properties.c.ordinal) ? 0L : cursor.getLong(offset + Properties.c.ordinal));
        entity.setBookId(cursor.isNull(offset + Properties.d.ordinal) ? null : cursor.getString(offset + Properties.d.ordinal));
        entity.setAuthorName(cursor.isNull(offset + Properties.f.ordinal) ? null : cursor.getString(offset + Properties.f.ordinal));
        entity.setStatus(cursor.isNull(offset + Properties.g.ordinal) ? 0 : cursor.getInt(offset + Properties.g.ordinal));
        entity.setChapterName(cursor.isNull(offset + Properties.h.ordinal) ? null : cursor.getString(offset + Properties.h.ordinal));
    }

    /**
     * Storing the new row id on the entity means a later insertOrReplace of the same object
     * overwrites that row instead of adding one.
     */
    protected Long setKeyAfterInsert(BookRecord entity, long rowId) {
        entity.setRecordId(rowId);
        return rowId;
    }

    /**
     * Any parameter left unbound after clearBindings is written as NULL, which is how the id and
     * empty strings below are handled.
     */
    protected void bindEntity(SQLiteStatement stmt, BookRecord entity) {
        stmt.clearBindings();
        stmt.clearBindings();

        // A record loaded from the table always has a positive id, because AUTOINCREMENT ids start
        // at 1, so rewriting it replaces its own row.
        if (entity.getRecordId() != 0) stmt.bindLong(Properties.a.ordinal + 1, entity.getRecordId()); // 0: new row, SQLite picks the id
        stmt.bindLong(Properties.b.ordinal + 1, entity.getRecordType());
        stmt.bindLong(Properties.c.ordinal + 1, entity.getRecordTime());
        stmt.bindLong(Properties.g.ordinal + 1, entity.getStatus());

        // Empty or null strings are skipped and so stored as NULL. deleteByPage relies on this,
        // since a click recorded with an empty material leaves MATERIAL NULL.
        String advId = entity.getBookName();
        if (!TextUtils.isEmpty(advId))
            stmt.bindString(Properties.e.ordinal + 1, advId);

        String sdk = entity.getAuthorName();
        if (!TextUtils.isEmpty(sdk))
            stmt.bindString(Properties.f.ordinal + 1, sdk);

        String material = entity.getBookId();
        if (!TextUtils.isEmpty(material))
            stmt.bindString(Properties.d.ordinal + 1, material);

        String pageId = entity.getChapterName();
        if (!TextUtils.isEmpty(pageId))
            stmt.bindString(Properties.h.ordinal + 1, pageId);
    }

    /**
     * The Object-typed overrides below only cast to BookRecord and forward to the typed helpers
     * above.
     */
    @Override
    protected void readEntity(Cursor cursor, Object entity, int offset) {
        fillEntity(cursor, (BookRecord) entity, offset);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Object entity) {
        bindEntity(stmt, (BookRecord) entity);
    }

    @Override
    protected Object updateKeyAfterInsert(Object entity, long rowId) {
        return setKeyAfterInsert((BookRecord) entity, rowId);
    }

    @Override
    protected Object getKey(Object entity) {
        return extractKey((BookRecord) entity);
    }

    @Override
    protected Object readKey(Cursor cursor, int offset) {
        return loadKey(cursor, offset);
    }

    @Override
    protected Object readEntity(Cursor cursor, int offset) {
        return loadEntity(cursor, offset);
    }


    /**
     * Empties the DAO's cache of entities keyed by id. The deletes here do not detach cached
     * entities, so without this step a later list() could return cached objects that no longer
     * match the table.
     */
    private void clearIdentityScope() {
        config.getIdentityScope().clear();
    }

    /**
     * Removes every row. Any failure is printed and swallowed, so the caller gets no signal when
     * the table is left unchanged.
     */
    public void deleteAll() {
        try {
            QueryBuilder<BookRecord> qb = queryBuilder();
            DeleteQuery<BookRecord> deleteQuery = qb.buildDelete();
            if (deleteQuery != null) {
                deleteQuery.executeDeleteWithoutDetachingEntities();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteByPage(String pageId){
        try {
            QueryBuilder<BookRecord> qb = queryBuilder();
            // Removes only this page's rows whose material is NULL, which are the clicks recorded
            // with an empty or null material; rows that carry a material stay.
            DeleteQuery<BookRecord> deleteQuery = qb.where(Properties.h.eq(pageId), Properties.d.isNull()).buildDelete();
            deleteQuery.executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the click count of the first row that matches all keys, or 0 when no row matches or
     * the query throws. The material condition is added only for a non-empty material, so an empty
     * material matches rows with any material.
     */
    public int queryCount(String pageId, String advId, String sdk, String material, int adId) {
        clearIdentityScope();
        int position = 0;
        try {
            QueryBuilder<BookRecord> qb = queryBuilder();
            // Several conditions in one where call, and a second where call, are all ANDed into
            // one WHERE clause.
            qb.where(Properties.e.eq(advId),
                    Properties.f.eq(sdk),
                    Properties.g.eq(adId),
                    Properties.h.eq(pageId));
            if (!TextUtils.isEmpty(material)) {
                qb.where(Properties.d.eq(material));
            }
            List<BookRecord> records = qb.list();
            if (records != null && !records.isEmpty()) {
                // When several rows match, only the first row returned is used.
                position = records.get(0).getRecordType();
                records.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return position;
    }

    /**
     * Adds one click for the key combination and lets exceptions propagate, unlike queryCount. For
     * example, a stored row with id 5 and count 2 is loaded, set to 3 and rewritten under id 5.
     * With no match, a new BookRecord is filled with the keys and inserted without an id, so
     * SQLite assigns the next one.
     */
    public void recordClick(String pageId, String advId, String sdk, String material, int adId) {
        clearIdentityScope();
        QueryBuilder<BookRecord> qb = queryBuilder();
        qb.where(Properties.e.eq(advId),
                Properties.f.eq(sdk),
                Properties.g.eq(adId),
                Properties.h.eq(pageId));
        if (!TextUtils.isEmpty(material)) {
            qb.where(Properties.d.eq(material));
        }
        BookRecord record = null;
        List<BookRecord> records = qb.list();
        if (records != null && !records.isEmpty()) {
            record = records.get(0);
            records.clear();
        }
        if (record == null) {
            record = new BookRecord();
            record.setBookName(advId);
            record.setAuthorName(sdk);
            record.setBookId(material);
            record.setStatus(adId);
            record.setChapterName(pageId);
        }
        record.setRecordType(record.getRecordType() + 1);
        // The write goes to the loaded row when its id is non-zero; otherwise it inserts a new
        // row.
        insertOrReplace(record);
    }
}
