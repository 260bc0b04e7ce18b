/*
 * Maps ShelfBook entities to the SHELF_BOOK SQLite table and adds shelf-specific finders and
 * writers on top of the AbstractDao base. Writes go through bindValues, which fills a reused
 * prepared statement by 1-based column index. Reads come back through readEntity, which pulls the
 * same columns by 0-based cursor offset. Both orderings must stay aligned with the Properties
 * ordinals and the CREATE TABLE column order. Several finders clear the shared identity scope
 * first, so they return newly built entities rather than cached ones. Lookups by bookId rely on
 * the UNIQUE constraint on BOOK_ID, so unique() sees at most one row.
 */
package com.ixneren.dbservice.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.bytedance.bdtracker.LogUtil;
import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.common.CommonConstants;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * DAO for table "SHELF_BOOK".
 */
public class ShelfBookDao extends AbstractDao<ShelfBook, Long> {

    /**
     * Used by dropTable, while createTable spells the same name inline, so both must change
     * together.
     */
    public static final String TABLENAME = "SHELF_BOOK";

    /**
     * Properties of entity ShelfBook.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the 0-based cursor offset read in readEntity and, plus one, the bind
         * index used in bindValues; id is the primary key stored in _id.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property bookId = new Property(1, String.class, "bookId", false, "BOOK_ID");
        public final static Property bookName = new Property(2, String.class, "bookName", false, "BOOK_NAME");
        public final static Property authorId = new Property(3, String.class, "authorId", false, "AUTHOR_ID");
        public final static Property authorName = new Property(4, String.class, "authorName", false, "AUTHOR_NAME");
        public final static Property lastReadTime = new Property(5, Long.class, "lastReadTime", false, "LAST_READ_TIME");
        public final static Property bookType = new Property(6, int.class, "bookType", false, "BOOK_TYPE");
        public final static Property updateCount = new Property(7, int.class, "updateCount", false, "UPDATE_COUNT");
        public final static Property updateTime = new Property(8, Long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property isRed = new Property(9, int.class, "isRed", false, "IS_RED");
        public final static Property markCharge = new Property(10, int.class, "markCharge", false, "MARK_CHARGE");
        public final static Property groupId = new Property(11, String.class, "groupId", false, "GROUP_ID");
        /**
         * The column name is AUTOBUY_NEXT_FLAG, with no underscore between AUTO and BUY, matching
         * the CREATE TABLE statement.
         */
        public final static Property autoBuyNextFlag = new Property(12, String.class, "autoBuyNextFlag", false, "AUTOBUY_NEXT_FLAG");
        public final static Property bookImgUrl = new Property(13, String.class, "bookImgUrl", false, "BOOK_IMG_URL");
        public final static Property buyout = new Property(14, int.class, "buyout", false, "BUYOUT");
        public final static Property firstChapter = new Property(15, String.class, "firstChapter", false, "FIRST_CHAPTER");
        public final static Property lastChapter = new Property(16, String.class, "lastChapter", false, "LAST_CHAPTER");
        public final static Property status = new Property(17, String.class, "status", false, "STATUS");
        public final static Property offStatus = new Property(18, int.class, "offStatus", false, "OFF_STATUS");
        public final static Property readChapter = new Property(19, String.class, "readChapter", false, "READ_CHAPTER");
    }

    /**
     * Lazily built query for findByGroupId, shared by all threads; it is created once under
     * synchronized(this) and then copied per thread before use.
     */
    private Query<ShelfBook> ungroupedQuery;

    public ShelfBookDao(DaoConfig config) {
        super(config);
    }

    public ShelfBookDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true this yields CREATE TABLE IF NOT EXISTS 'SHELF_BOOK' (...), so
        // running it on an existing schema does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here fixes the cursor offsets in readEntity. BOOK_ID is NOT NULL UNIQUE,
        // which lets bookId lookups use unique() and makes insertOrReplace overwrite a row with
        // the same bookId.
        db.execSQL("CREATE TABLE " + constraint + "'SHELF_BOOK' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'BOOK_ID' TEXT NOT NULL UNIQUE ," + // 1: bookId
                "'BOOK_NAME' TEXT," + // 2: bookName
                "'AUTHOR_ID' TEXT," + // 3: authorId
                "'AUTHOR_NAME' TEXT," + // 4: authorName
                "'LAST_READ_TIME' INTEGER," + // 5: lastReadTime
                "'BOOK_TYPE' INTEGER," + // 6: bookType
                "'UPDATE_COUNT' INTEGER," + // 7: updateCount
                "'UPDATE_TIME' INTEGER," + // 8: updateTime
                "'IS_RED' INTEGER," + // 9: isRed
                "'MARK_CHARGE' INTEGER," + // 10: markCharge
                "'GROUP_ID' TEXT," + // 11: groupId
                "'AUTOBUY_NEXT_FLAG' INTEGER," + // 12: autoBuyNextFlag
                "'BOOK_IMG_URL' TEXT," + // 13: bookImgUrl
                "'BUYOUT' INTEGER," + // 14: buyout
                "'FIRST_CHAPTER' TEXT," + // 15: firstChapter
                "'LAST_CHAPTER' TEXT," + // 16: lastChapter
                "'STATUS' TEXT," + // 17: status
                "'OFF_STATUS' INTEGER," + // 18: offStatus
                "'READ_CHAPTER' TEXT);"); // 19: readChapter
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // For ifExists true this becomes DROP TABLE IF EXISTS 'SHELF_BOOK'.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ShelfBook entity) {
        // The statement is reused between entities, so clearing is required. Any column skipped
        // below, such as a null bookName, then goes in as SQL NULL instead of the previous
        // entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves _id unbound, so SQLite assigns the next AUTOINCREMENT value, which
        // updateKeyAfterInsert then copies back into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound without a null check because the column is NOT NULL, and bindString throws on
        // null, so every entity written must carry a bookId.
        stmt.bindString(2, entity.getBookId());

        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(3, bookName);
        }
 
        String authorId = entity.getAuthorId();
        if (authorId != null) {
            stmt.bindString(4, authorId);
        }
 
        String authorName = entity.getAuthorName();
        if (authorName != null) {
            stmt.bindString(5, authorName);
        }
 
        Long lastReadTime = entity.getLastReadTime();
        if (lastReadTime != null) {
            stmt.bindLong(6, lastReadTime);
        }
        // Primitive int getters are always bound, so these columns never receive NULL from this
        // path.
        stmt.bindLong(7, entity.getBookType());
        stmt.bindLong(8, entity.getUpdateCount());
 
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(9, updateTime);
        }
        stmt.bindLong(10, entity.getIsRed());
        stmt.bindLong(11, entity.getMarkCharge());
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(12, groupId);
        }
        stmt.bindLong(13, entity.getAutoBuyNextFlag());
 
        String bookImgUrl = entity.getBookImg();
        if (bookImgUrl != null) {
            stmt.bindString(14, bookImgUrl);
        }
        stmt.bindLong(15, entity.getBuyout());
 
        if (entity.getFirstChapter() != null) {
            stmt.bindString(16, entity.getFirstChapter());
        }

        if (entity.getLastChapter() != null) {
            stmt.bindString(17, entity.getLastChapter());
        }

        // status is bound only when non-empty, so an empty string is stored as NULL, and the
        // constructing readEntity returns it as null.
        if (!TextUtils.isEmpty(entity.getStatus())) {
            stmt.bindString(18, entity.getStatus());
        }

        stmt.bindLong(19, entity.getOffStatus());

        // readChapter also stores empty as NULL. The constructing readEntity turns NULL back into
        // "", so an empty readChapter round-trips as "".
        if (!TextUtils.isEmpty(entity.getReadChapter())) {
            stmt.bindString(20, entity.getReadChapter());
        }
    }

    @Override
    protected void attachEntity(ShelfBook entity) {
        super.attachEntity(entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 (_id), and a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public ShelfBook readEntity(Cursor cursor, int offset) {
        // Builds a new entity from one row starting at offset. NULL text in bookName, authorId,
        // authorName, groupId, bookImgUrl and readChapter becomes "". firstChapter, lastChapter,
        // status and the two timestamps stay null, and NULL integers become 0.
        ShelfBook entity = new ShelfBook( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // bookId
            cursor.isNull(offset + 2) ? "" : cursor.getString(offset + 2), // bookName
            cursor.isNull(offset + 3) ? "" : cursor.getString(offset + 3), // authorId
            cursor.isNull(offset + 4) ? "" : cursor.getString(offset + 4), // authorName
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // lastReadTime
            cursor.isNull(offset + 6) ? 0 : cursor.getInt(offset + 6), // bookType
            cursor.isNull(offset + 7) ? 0 : cursor.getInt(offset + 7), // updateCount
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // updateTime
            cursor.isNull(offset + 9) ? 0 : cursor.getInt(offset + 9), // isRed
            cursor.isNull(offset + 10) ? 0 : cursor.getInt(offset + 10), // markCharge
            cursor.isNull(offset + 11) ? "" : cursor.getString(offset + 11), // groupId
            cursor.isNull(offset + 12) ? 0 : cursor.getInt(offset + 12), // autoBuyNextFlag
            cursor.isNull(offset + 13) ? "" : cursor.getString(offset + 13), // bookImgUrl
            cursor.isNull(offset + 14) ? 0 : cursor.getInt(offset + 14), // buyout
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // firstChapter
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // lastChapter
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // status
            cursor.isNull(offset + 18) ? 0 : cursor.getInt(offset + 18), // offStatus
            cursor.isNull(offset + 19) ? "" : cursor.getString(offset + 19) // readChapter
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ShelfBook entity, int offset) {
        // Refills an existing entity in place. Unlike the constructing variant, NULL text columns
        // are set to null here, not "".
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookId(cursor.getString(offset + 1));
        entity.setBookName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAuthorId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAuthorName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLastReadTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setBookType(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setUpdateCount(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setUpdateTime(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setIsRed(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setMarkCharge(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setGroupId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setAutoBuyNextFlag(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setBookImgUrl(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setBuyout(cursor.isNull(offset + 14) ? 0 : cursor.getInt(offset + 14));
        entity.setFirstChapter(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setLastChapter(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setStatus(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setOffStatus(cursor.isNull(offset + 18) ? 0 : cursor.getInt(offset + 18));
        entity.setReadChapter(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
    }
     
    @Override
    protected Long updateKeyAfterInsert(ShelfBook entity, long rowId) {
        // Copies the SQLite row id into the entity so later writes through insertOrReplace or
        // update hit the same _id row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ShelfBook entity) {
        // Returns null for a null entity instead of throwing.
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
     * Runs SELECT ... WHERE GROUP_ID = ? for the given groupId. The query is built once with a
     * null placeholder, and parameter 0 is overwritten on each call.
     */
    public List<ShelfBook> findByGroupId(String groupId) {
        // Only the lazy build is synchronized. Without it, two threads could both see null and
        // each build and assign a query.
        synchronized (this) {
            if (ungroupedQuery == null) {
                QueryBuilder<ShelfBook> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.groupId.eq(null));
                ungroupedQuery = queryBuilder.build();
            }
        }
        // forCurrentThread hands back a per-thread instance, so setting the parameter here does
        // not disturb another thread running the same cached query.
        Query<ShelfBook> query = ungroupedQuery.forCurrentThread();
        query.setParameter(0, groupId);
        return query.list();
    }


    public boolean existsByBookId(String bookId) {
        QueryBuilder<ShelfBook> queryBuilder = queryBuilder();
        queryBuilder.where(Properties.bookId.eq(bookId));
        // Counts rows with this BOOK_ID; with the UNIQUE constraint the count is 0 or 1.
        long count = queryBuilder.buildCount().count();
        return count > 0;
    }

    /**
     * Empties this DAO's identity scope so the next query builds new entity objects from the
     * cursor instead of returning cached instances.
     */
    private void clearIdentityScope(){
        config.getIdentityScope().clear();
    }

    public ShelfBook findByBookId(String bookId) {
        // Any exception, including one from unique() or the scope clear, is printed and turns into
        // a null result. Null therefore means either no such book or a failed read.
        try {
            clearIdentityScope();
            QueryBuilder<ShelfBook> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.bookId.eq(bookId));
            ShelfBook shelfBook = queryBuilder.unique();
            if (shelfBook != null) {
                return shelfBook;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public void deleteAllBooks() {
        try {
            // Drops cached entities before deleteAll removes every row; any failure is printed,
            // not rethrown.
            clearIdentityScope();
            deleteAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<ShelfBook> findVisibleBooks() {
        clearIdentityScope();
        QueryBuilder<ShelfBook> queryBuilder = queryBuilder();
        // SQLite DESC ordering puts rows with NULL LAST_READ_TIME last. Rows with NULL BOOK_TYPE
        // would not match notEq(2), but bindValues always binds bookType.
        queryBuilder.where(Properties.bookType.notEq(2));
        queryBuilder.orderDesc(Properties.lastReadTime);
        return queryBuilder.list();
    }

    public List<ShelfBook> findUngroupedBooks(){
        clearIdentityScope();
        QueryBuilder<ShelfBook> queryBuilder = queryBuilder();
        // Both NULL and empty GROUP_ID count as no group. The empty check matters because
        // bindValues stores an empty groupId as "" rather than NULL.
        queryBuilder.where(queryBuilder.or(Properties.groupId.isNull(), Properties.groupId.eq("")));
         return queryBuilder.list();
    }

    /**
     * Deletes by BOOK_ID directly in SQL without detaching cached entities. It returns true
     * whenever the delete query exists, whether or not a row matched.
     */
    public boolean deleteByBookId(String bookId) {
        QueryBuilder<ShelfBook> queryBuilder = queryBuilder();
        queryBuilder.where(Properties.bookId.eq(bookId));
        DeleteQuery<ShelfBook> deleteQuery = queryBuilder.buildDelete();
        if (deleteQuery != null) {
            deleteQuery.executeDeleteWithoutDetachingEntities();
            return true;
        }
        return false;
    }

    /**
     * Upserts by bookId. If a row with this bookId exists, its _id is copied onto the incoming
     * entity, so insertOrReplace overwrites that row instead of inserting a second one. Exceptions
     * are printed and swallowed.
     */
    public void saveBook(ShelfBook shelfBook) {
        try {
            QueryBuilder<ShelfBook> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.bookId.eq(shelfBook.getBookId()));
            ShelfBook book = queryBuilder.unique();
            if (book != null) {
                shelfBook.setId(book.getId());
                LogUtil.e("GreenDao shelfBookDao :","insert book");
            }
            insertOrReplace(shelfBook);
            LogUtil.e("GreenDao shelfBookDao :","update book:"+shelfBook);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies only updateTime, updateCount, lastChapter and offStatus (and sometimes isRed) from
     * the incoming book onto the stored row, then writes it back. The other columns keep their
     * stored values, and nothing happens when bookId has no row.
     */
    public void updateBookProgress(ShelfBook book) {
        try {
            QueryBuilder<ShelfBook> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.bookId.eq(book.getBookId()));
            ShelfBook shelfBook = queryBuilder.unique();
            if (shelfBook != null)
            {
                shelfBook.setUpdateTime(book.getUpdateTime());
                shelfBook.setUpdateCount(book.getUpdateCount());
                shelfBook.setLastChapter(book.getLastChapter());
                shelfBook.setOffStatus(book.getOffStatus());
                // isRed is copied only when updateCount is positive. For example, an incoming
                // updateCount of 0 leaves the stored isRed unchanged.
                if(book.getUpdateCount() > 0){
                    shelfBook.setIsRed(book.getIsRed());
                }
                insertOrReplace(shelfBook);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isInDefaultGroup(String bookId) {
        // A null or empty bookId returns false without any query.
        if (TextUtils.isEmpty(bookId)) {
            return false;
        }
        ShelfBook book = findByBookId(bookId);
        // True only when the book exists and its groupId equals CommonConstants.DEFAULT_GROUP_ID.
        // The isEmpty check keeps a null groupId from reaching equals.
        return book != null && !TextUtils.isEmpty(book.getGroupId()) && book.getGroupId().equals(CommonConstants.DEFAULT_GROUP_ID);
    }

    /**
     * 获取最近阅读的一条书籍
     */
    public ShelfBook findLatestBook() {
        clearIdentityScope();
        QueryBuilder<ShelfBook> queryBuilder = queryBuilder();
        // Descending LAST_READ_TIME with limit(1) selects the single most recently read row; an
        // empty table yields null below.
        queryBuilder.orderDesc(Properties.lastReadTime).limit(1);
        List<ShelfBook> list = queryBuilder.list();
        ShelfBook shelfBook = list != null && !list.isEmpty() ? list.get(0) : null;
        // Clearing the list after taking its one element leaves the returned entity itself intact.
        if (list != null) {
            list.clear();
        }
        return shelfBook;
    }

    public ShelfBook findBookByIdWithType(String bookId) {
        QueryBuilder<ShelfBook> queryBuilder = queryBuilder();
        // Chained where calls are joined with AND, so a book with this bookId but a BOOK_TYPE
        // other than 4 yields null.
        queryBuilder.where(Properties.bookId.eq(bookId))
                .where(Properties.bookType.eq(4));
        return queryBuilder.unique();
    }
}
