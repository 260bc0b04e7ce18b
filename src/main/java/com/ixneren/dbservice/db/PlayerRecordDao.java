/*
 * Stores one playback-progress row per book in the SQLite table PLAYER_RECORD and maps it to and
 * from PlayerRecord objects through the greenDAO base class. The framework calls bindValues to
 * write rows and readKey or readEntity to read them, with column positions fixed by the ordinals
 * in Properties and the column order in createTable. On top of that sit finders and writers keyed
 * by bookId, which is unique in the table. saveRecord and updateRecordByBookId both look up the
 * stored row by bookId first, so that a write for a known book replaces that row rather than
 * adding another.
 */
package com.ixneren.dbservice.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.bytedance.bdtracker.LogUtil;
import com.ixneren.dbservice.aidl.PlayerRecord;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class PlayerRecordDao extends AbstractDao<PlayerRecord, Long> {

    public static final String TABLENAME = "PLAYER_RECORD";

    /**
     * Properties of entity PlayerRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the zero-based column position that readEntity adds to the cursor
         * offset, and the binding index in bindValues is the ordinal plus one, so a new column
         * must keep all three in step.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property bookId = new Property(1, String.class, "bookId", false, "BOOK_ID");
        public final static Property bookName = new Property(2, String.class, "bookName", false, "BOOK_NAME");
        public final static Property author = new Property(3, String.class, "author", false, "AUTHOR");
        public final static Property bookCover = new Property(4, String.class, "bookCover", false, "BOOK_COVER");
        public final static Property freeCount = new Property(5, int.class, "freeCount", false, "FREE_COUNT");
        public final static Property chapterId = new Property(6, String.class, "chapterId", false, "CHAPTER_ID");
        public final static Property chapterName = new Property(7, String.class, "chapterName", false, "CHAPTER_NAME");
        public final static Property chapterPosition = new Property(8, int.class, "chapterPosition", false, "CHAPTER_POSITION");
        public final static Property currentDuration = new Property(9, long.class, "currentDuration", false, "CURRENT_DURATION");
        public final static Property allDuration = new Property(10, long.class, "allDuration", false, "ALL_DURATION");
        public final static Property endTime = new Property(11, long.class, "endTime", false, "END_TIME");
    }


    public PlayerRecordDao(DaoConfig config) {
        super(config);
    }

    public PlayerRecordDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // BOOK_ID is NOT NULL UNIQUE, so the table holds at most one row per book, and inserting a
        // record with a null bookId fails.
        db.execSQL("CREATE TABLE " + constraint + "'PLAYER_RECORD' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'BOOK_ID' TEXT NOT NULL UNIQUE ," + // 1: bookId
                "'BOOK_NAME' TEXT," + // 2: bookName
                "'AUTHOR' TEXT," + // 3: author
                "'BOOK_COVER' TEXT," + // 4: bookCover
                "'FREE_COUNT' INTEGER," + // 5: freeCount
                "'CHAPTER_ID' TEXT," + // 6: chapterId
                "'CHAPTER_NAME' TEXT," + // 7: chapterName
                "'CHAPTER_POSITION' INTEGER," + // 8: chapterPosition
                "'CURRENT_DURATION' INTEGER," + // 9: currentDuration
                "'ALL_DURATION' INTEGER," + // 10: allDuration
                "'END_TIME' INTEGER);"); // 11: endTime
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, PlayerRecord entity) {
        // The statement is reused across entities, so old bindings are cleared first; any field
        // left unbound below is then written as NULL instead of carrying the previous entity's
        // value.
        stmt.clearBindings();

        Long id = entity.getRecordId();
        // With no id bound, the AUTOINCREMENT primary key gets a fresh value and
        // updateKeyAfterInsert stores it back on the entity.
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

        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(4, author);
        }

        String bookCover = entity.getBookCover();
        if (bookCover != null) {
            stmt.bindString(5, bookCover);
        }

        // The free count and chapter position are bound without a null check, so these two columns
        // are always written.
        stmt.bindLong(6, entity.getFreeCount());

        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(7, chapterId);
        }

        String chapterName = entity.getChapterName();
        if (chapterName != null) {
            stmt.bindString(8, chapterName);
        }

        stmt.bindLong(9, entity.getChapterPosition());

        Long currentDuration = entity.getCurrentDuration();
        if (currentDuration != null) {
            stmt.bindLong(10, currentDuration);
        }

        Long allDuration = entity.getAllDuration();
        if (allDuration != null) {
            stmt.bindLong(11, allDuration);
        }

        Long endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(12, endTime);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void attachEntity(PlayerRecord entity) {
        super.attachEntity(entity);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column of the row slice that starts at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected PlayerRecord readEntity(Cursor cursor, int offset) {
        // The chapter fields and the three time fields turn a NULL column into null, 0 or 0L, so a
        // row saved with an unset duration reads back with a duration of 0.
        PlayerRecord entity = new PlayerRecord(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // bookId
                cursor.getString(offset + 2), // bookName
                cursor.getString(offset + 3), // author
                cursor.getString(offset + 4), // bookCover
                cursor.getInt(offset + 5), // freeCount
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // chapterId
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // chapterName
                cursor.isNull(offset + 8) ? 0 : cursor.getInt(offset + 8), // chapterPosition
                cursor.isNull(offset + 9) ? 0L : cursor.getLong(offset + 9), // currentDuration
                cursor.isNull(offset + 10) ? 0L : cursor.getLong(offset + 10), // allDuration
                cursor.isNull(offset + 11) ? 0L : cursor.getLong(offset + 11) // endTime
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void readEntity(Cursor cursor, PlayerRecord entity, int offset) {
        // Fills an existing instance in place using the same column layout and NULL defaults as
        // the constructor-based readEntity above.
        entity.setRecordId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookId(cursor.getString(offset + 1));
        entity.setBookName(cursor.getString(offset + 2));
        entity.setAuthor(cursor.getString(offset + 3));
        entity.setBookCover(cursor.getString(offset + 4));
        entity.setFreeCount(cursor.getInt(offset + 5));
        entity.setChapterId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setChapterName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setChapterPosition(cursor.isNull(offset + 8) ? 0 : cursor.getInt(offset + 8));
        entity.setCurrentDuration(cursor.isNull(offset + 9) ? 0L : cursor.getLong(offset + 9));
        entity.setAllDuration(cursor.isNull(offset + 10) ? 0L : cursor.getLong(offset + 10));
        entity.setEndTime(cursor.isNull(offset + 11) ? 0L : cursor.getLong(offset + 11));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(PlayerRecord entity, long rowId) {
        // Copies the SQLite row id onto the entity, so later updates or deletes of this object
        // target the row that was just inserted.
        entity.setRecordId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long getKey(PlayerRecord entity) {
        if (entity != null) {
            return entity.getRecordId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true allows the base class to update and refresh existing PlayerRecord
        // instances.
        return true;
    }

    /**
     * Built lazily by loadAllRecords and then shared by all threads that call it.
     */
    private Query<PlayerRecord> allRecordsQuery;

    public List<PlayerRecord> loadAllRecords() {
        // The lock makes sure only one Query is built even if several threads call this method the
        // first time at once.
        synchronized (this) {
            if (allRecordsQuery == null) {
                QueryBuilder<PlayerRecord> queryBuilder = queryBuilder();
                allRecordsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a Query instance bound to the calling thread, because greenDAO
        // query objects may only be used on the thread that owns them. With no where clause, the
        // list holds every row.
        return allRecordsQuery.forCurrentThread().list();
    }

    public boolean existsByBookId(String bookId) {
        QueryBuilder<PlayerRecord> queryBuilder = queryBuilder();
        queryBuilder.where(Properties.bookId.eq(bookId));
        // Counts matching rows in the database without loading any entity, so the result is true
        // exactly when a row has this bookId.
        return queryBuilder.buildCount().count() > 0;
    }

    public PlayerRecord findByBookId(String bookId) {
        try {
            // Emptying the identity cache first makes the query build a new object from the stored
            // row, instead of returning a cached instance that may hold values never saved.
            clearIdentityScope();
            QueryBuilder<PlayerRecord> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.bookId.eq(bookId));
            // unique returns null when no row matches; BOOK_ID is UNIQUE, so at most one row can
            // match.
            PlayerRecord record = queryBuilder.unique();
            if (record != null) {
                return record;
            }
        } catch (Exception e) {
            // Any failure is printed and the method returns null, the same result as when the book
            // has no record.
            e.printStackTrace();
        }
        return null;
    }

    public List<PlayerRecord> loadAllByEndTimeDesc() {
        // The cache is cleared here as well, so every returned record is read fresh from its row.
        clearIdentityScope();
        QueryBuilder<PlayerRecord> queryBuilder = queryBuilder();
        // Newest first: a record with endTime 200 comes before one with endTime 100.
        queryBuilder.orderDesc(Properties.endTime);
        return queryBuilder.list();
    }

    public void saveRecord(PlayerRecord record) {
        try {
            QueryBuilder<PlayerRecord> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.bookId.eq(record.getBookId()));
            // Finds the row already stored for this book, if any.
            PlayerRecord unique = queryBuilder.unique();
            if (unique != null) {
                // Putting the stored _id on the incoming record makes insertOrReplace overwrite
                // that row in place. The record's own fields, including author and freeCount,
                // replace the stored values.
                record.setRecordId(unique.getRecordId());
                LogUtil.e("GreenDao PlayRecordTable :","update plau record:"+record);
            }
            // Without an existing row, the record keeps whatever id it carries; a null id inserts
            // a new row.
            insertOrReplace(record);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateRecordByBookId(PlayerRecord record) {
        try {
            QueryBuilder<PlayerRecord> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.bookId.eq(record.getBookId()));
            PlayerRecord playRecord = queryBuilder.unique();
            // If the book has no stored row, nothing is written.
            if (playRecord != null) {
                // Copies the incoming values onto the stored entity field by field. The author and
                // free count are not copied, so the stored ones stay as they were.
                playRecord.setBookId(record.getBookId());
                playRecord.setBookName(record.getBookName());
                playRecord.setBookCover(record.getBookCover());
                playRecord.setChapterId(record.getChapterId());
                playRecord.setChapterName(record.getChapterName());
                playRecord.setChapterPosition(record.getChapterPosition());
                playRecord.setCurrentDuration(record.getCurrentDuration());
                playRecord.setAllDuration(record.getAllDuration());
                playRecord.setEndTime(record.getEndTime());
                // playRecord already carries its stored _id, so this rewrites the same row.
                insertOrReplace(playRecord);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearIdentityScope() {
        // Empties the identity cache this DAO was configured with, so later loads build new
        // PlayerRecord objects from the database.
        config.getIdentityScope().clear();
    }
}
