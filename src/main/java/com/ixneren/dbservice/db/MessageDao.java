/*
 * Persists MessageBean objects in the MESSAGE_CENTER table through greenDAO's AbstractDao. The
 * overridden hooks bind a bean into a statement, rebuild beans from cursor rows, and write back
 * the generated row id. TYPE and TIME are always written, and a NULL read back becomes 0. On top
 * of the generic DAO it offers a purge of rows whose TIME is more than 90 days behind the current
 * clock, a full load, and newest-first paging. Each of these empties the identity scope first, so
 * results are rebuilt from the database.
 */
package com.ixneren.dbservice.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ixneren.dbservice.aidl.MessageBean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class MessageDao extends AbstractDao {

    public static final String TABLENAME = "MESSAGE_CENTER";

    /**
     * type and time are declared with primitive classes, unlike the other properties. As
     * elsewhere, ordinal n is cursor column offset + n and bind index n + 1.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property bookId = new Property(1, String.class, "bookId", false, "BOOK_ID");
        public final static Property content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property h5Url = new Property(3, String.class, "H5Url", false, "H5URL");
        public final static Property type = new Property(4, int.class, "Type", false, "TYPE");
        public final static Property time = new Property(5, long.class, "Time", false, "TIME");
        public final static Property extra = new Property(6, String.class, "Extra", false, "EXTRA");
        public final static Property messageId = new Property(7, String.class, "MessageId", false, "MESSAGEID");
        public final static Property bookCover = new Property(8, String.class, "BookCover", false, "BOOKCOVER");
        public final static Property messageValues = new Property(9, String.class, "messageValues", false, "MESSAGEVALUES");
        public final static Property bookName = new Property(10, String.class, "bookName", false, "BOOKNAME");
        public final static Property bookAuthor = new Property(11, String.class, "bookAuthor", false, "BOOKAUTHOR");
    }
    private Query<MessageBean> messageBeanQuery;

    public MessageDao(DaoConfig config) {
        super(config);
    }

    public MessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // 'Extra' is written in mixed case, but SQLite matches column names without regard to
        // case, so the EXTRA property still refers to it. deleteExpired compares TIME against
        // System.currentTimeMillis(), so TIME must hold epoch milliseconds for that purge to
        // select the right rows.
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'BOOK_ID' TEXT," + // 1: bookId
                "'CONTENT' TEXT," + // 2: content
                "'H5URL' TEXT," + // 3: h5Url
                "'TYPE' INTEGER," + // 4: Type
                "'TIME' INTEGER," + // 5: Time
                "'Extra' TEXT," + // 6: Extra
                "'MESSAGEID' TEXT,"+ // 7: MessageId
                "'BOOKCOVER' TEXT,"+ // 8: BookCover
                "'MESSAGEVALUES' TEXT,"+ // 9: messageValues
                "'BOOKNAME' TEXT,"+ // 10: bookName
                "'BOOKAUTHOR' TEXT"+");"); // 11: bookAuthor
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Object entity) {
        bindBeanValues(stmt, (MessageBean) entity);
    }

    protected void bindBeanValues(SQLiteStatement stmt, MessageBean entity) {
        // Clearing the bindings keeps values from the previously bound bean out of any parameter
        // that is skipped below because its field is null.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(2, bookId);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }

        String h5Url = entity.getH5Url();
        if (h5Url != null) {
            stmt.bindString(4, h5Url);
        }
        // Type and time are bound without a null check, so unlike the other columns this method
        // never leaves them NULL.
        stmt.bindLong(5, entity.getMessageType());
        stmt.bindLong(6, Long.valueOf(entity.getMessageTime()));

        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(7, extra);
        }

        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(8, messageId);
        }

        String bookCover=entity.getBookCover();
        if(bookCover!=null){
            stmt.bindString(9,bookCover);
        }

        String messageValues=entity.getMessageValues();
        if(messageValues!=null){
            stmt.bindString(10,messageValues);
        }
        String bookName=entity.getBookName();
        if(bookName!=null){
            stmt.bindString(11,bookName);
        }
        String bookAuthor=entity.getBookAuthor();
        if(bookAuthor!=null){
            stmt.bindString(12,bookAuthor);
        }
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(Object entity) {
        attachBean((MessageBean) entity);
    }

    protected void attachBean(MessageBean entity) {
        super.attachEntity(entity);
    }

    /** @inheritdoc */
    @Override
    public Object readKey(Cursor cursor, int offset) {
        return readId(cursor, offset);
    }

    public Long readId(Cursor cursor, int offset) {
        int i0 = offset + 0;
        return cursor.isNull(i0) ? null : cursor.getLong(i0);
    }

    /** @inheritdoc */
    @Override
    public Object readEntity(Cursor cursor, int offset) {
        return readBean(cursor, offset);
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Object entity, int offset) {
        readBeanFields(cursor, (MessageBean) entity, offset);
    }

    public MessageBean readBean(Cursor cursor, int offset){
        int i0 = offset + 0;
        int i1 = offset + 1;
        int i2 = offset + 2;
        int i3 = offset + 3;
        int i4 = offset + 4;
        int i5 = offset + 5;
        int i6 = offset + 6;
        int i7 = offset + 7;
        int i8 = offset + 8;
        // The constructor takes only the first nine columns. MESSAGEVALUES, BOOKNAME and
        // BOOKAUTHOR, at offsets 9 to 11, are set afterwards, so a new column has to be added both
        // here and in readBeanFields. NULL TYPE and TIME read as 0 rather than null.
        MessageBean bean = new MessageBean( //
                cursor.isNull(i0) ? null : cursor.getLong(i0), // id
                cursor.isNull(i1) ? null : cursor.getString(i1), // bookId
                cursor.isNull(i2) ? null : cursor.getString(i2), // content
                cursor.isNull(i3) ? null : cursor.getString(i3), // h5Url
                cursor.isNull(i4) ? 0 : cursor.getInt(i4), // Type
                cursor.isNull(i5) ? 0l : cursor.getLong(i5), // Time
                cursor.isNull(i6) ? null : cursor.getString(i6), // Extra
                cursor.isNull(i7) ? null : cursor.getString(i7),
                cursor.isNull(i8) ? null : cursor.getString(i8)
        );
        bean.setMessageValues(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        bean.setBookName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        bean.setBookAuthor(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        return bean;
    }

    public void readBeanFields(Cursor cursor, MessageBean bean, int offset){
        // Column offset + 0 is _id, read here without a named index. Every field, including the
        // last three, is overwritten from the row.
        bean.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));

        int i1 = offset + 1;
        bean.setBookId(cursor.isNull(i1) ? null : cursor.getString(i1));

        int i2 = offset + 2;
        bean.setContent(cursor.isNull(i2) ? null : cursor.getString(i2));

        int i3 = offset + 3;
        bean.setH5Url(cursor.isNull(i3) ? null : cursor.getString(i3));

        int i4 = offset + 4;
        bean.setMessageType(cursor.isNull(i4) ? 0 : cursor.getInt(i4));

        int i5 = offset + 5;
        bean.setMessageTime(cursor.isNull(i5) ? 0l : cursor.getLong(i5));

        int i6 = offset + 6;
        bean.setExtra(cursor.isNull(i6) ? null : cursor.getString(i6));

        int i7 = offset + 7;
        bean.setMessageId(cursor.isNull(i7) ? null : cursor.getString(i7));

        int i8=offset+8;
        bean.setBookCover(cursor.isNull(i8)?null:cursor.getString(i8));

        bean.setMessageValues(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        bean.setBookName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        bean.setBookAuthor(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));

    }

    /** @inheritdoc */
    @Override
    protected Object updateKeyAfterInsert(Object entity, long rowId) {
        return assignId((MessageBean) entity, rowId);
    }

    protected Long assignId(MessageBean entity, long rowId) {
		// Writes the id SQLite assigned on insert onto the bean, so later updates and deletes of
		// that bean reach the stored row.
		entity.setId(rowId);
		return rowId;
	}

    /** @inheritdoc */
    @Override
    public Object getKey(Object entity) {
        return getBeanKey((MessageBean) entity);
    }

	public Long getBeanKey(MessageBean entity){
        // A null bean yields a null key.
        if(entity!=null) return entity.getId();
        return null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    private void clearIdentityScope(){
        config.getIdentityScope().clear();
    }

    // Deletes messages older than 90 days
    public void deleteExpired() {
        clearIdentityScope();
        // 90 * 24 * 60 * 60 is 7,776,000, which fits in an int. Multiplying by 1000L moves the
        // arithmetic to long, giving 7,776,000,000 ms, a value too large for an int. Rows whose
        // TIME is less than or equal to now minus this amount are removed.
        long expiredTime = System.currentTimeMillis() - 90 * 24 * 60 * 60 * 1000L;
        QueryBuilder builder = queryBuilder();
        DeleteQuery deleteQuery = builder.where(Properties.time.le(expiredTime)).buildDelete();
        // The removal runs as a single DELETE statement, so no bean is loaded.
        deleteQuery.executeDeleteWithoutDetachingEntities();
    }

    public List<MessageBean> loadBeans(){
        clearIdentityScope();//清除一级缓存
        QueryBuilder builder=queryBuilder();
        // No order or limit is set, so every row comes back in whatever order SQLite produces.
        return builder.list();
    }

    public List<MessageBean> loadPage(int pageNumber,int pageSize){
        clearIdentityScope();
        QueryBuilder builder=queryBuilder();
        // Sorting descending by TIME puts the newest messages on page 0.
        builder.orderDesc(Properties.time);
        // pageNumber is zero-based: page 2 with pageSize 20 skips 40 rows and returns rows 41 to
        // 60 of the newest-first order. The product is computed in int, so very large arguments
        // can overflow to a negative offset.
        int startIndex = pageNumber * pageSize;
        builder.offset(startIndex);//offset含头
        builder.limit(pageSize);//最多几条数据
        return builder.list();
    }


}
