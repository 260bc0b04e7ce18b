/*
 * Keeps one comment record per book and chapter in the CHAPTER_COMMENT table through greenDAO,
 * each holding a count and a data string. saveComment and upsert first look up the row with the
 * same book and chapter ids and reuse its id, so insertOrReplace overwrites that row instead of
 * adding another. queryByBookAndChapter and getCount read the row back, and deleteByBookId removes
 * a whole book.
 */
package com.ixneren.dbservice.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.ixneren.dbservice.entity.comment.CommentBeanForDB;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * 作为局部的章节评论信息数据库
 */
public class ChapterCommentDao extends AbstractDao {

	public static final String TABLENAME = "CHAPTER_COMMENT";

	/**
	 * Properties of entity CommentBeanForDB.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * Ordinals 0 to 4 follow the createTable column order. fillEntity and loadKey use the same
		 * positions as literal offsets 0 to 4, so reordering columns means editing both.
		 */
		public final static Property a = new Property(0, Long.class, "id", true, "_id");
		public final static Property b = new Property(1, String.class, "bookId", false, "BOOK_ID");
		public final static Property c = new Property(2, String.class, "chapterId", false, "CHAPTER_ID");
		public final static Property d = new Property(3, int.class, "count", false, "_COUNT");
		public final static Property e = new Property(4, String.class, "data", false, "_DATA");
	}


	public ChapterCommentDao(DaoConfig config) {
		super(config);
	}

	public ChapterCommentDao(DaoConfig config, AbstractDaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" + //
				"'" + Properties.a.columnName + "' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
				"'" + Properties.b.columnName + "' TEXT," + // 1: bookId
				"'" + Properties.c.columnName + "' TEXT," + // 2: chapterId
				"'" + Properties.d.columnName + "' INTEGER," + // 3: count
				"'" + Properties.e.columnName + "' TEXT);"); // 4: data
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
		db.execSQL(sql);
	}

	protected Long extractKey(CommentBeanForDB entity) {
		if (entity != null) {
			return entity.getId();
		}
		return null;
	}

	/**
	 * A NULL id or count reads as 0 and a NULL string stays null. Because bindEntity stores empty
	 * strings as NULL, an empty data string comes back as null.
	 */
	protected CommentBeanForDB loadEntity(Cursor cursor, int offset) {
		CommentBeanForDB entity = new CommentBeanForDB();
		entity.setId(cursor.isNull(offset + Properties.a.ordinal) ? 0L : cursor.getLong(offset + Properties.a.ordinal)); // id
		entity.setBookId(cursor.isNull(offset + Properties.b.ordinal) ? null : cursor.getString(offset + Properties.b.ordinal)); // book id
		entity.setChapterId(cursor.isNull(offset + Properties.c.ordinal) ? null : cursor.getString(offset + Properties.c.ordinal)); // chapter id
		entity.setCount(cursor.isNull(offset + Properties.d.ordinal) ? 0 : cursor.getInt(offset + Properties.d.ordinal)); // count
		entity.setData(cursor.isNull(offset + Properties.e.ordinal) ? null : cursor.getString(offset + Properties.e.ordinal)); // data
		return entity;
	}

	/**
	 * Returns null for a NULL id, where loadEntity would give 0.
	 */
	protected Long loadKey(Cursor cursor, int offset) {
		return cursor.isNull(offset) ? null : cursor.getLong(offset);
	}

	/**
	 * Refreshes an existing entity with the same mapping as loadEntity, but by literal offsets;
	 * keep the two in step.
	 */
	protected void fillEntity(Cursor cursor, CommentBeanForDB entity, int offset) {
		entity.setId(cursor.isNull(offset) ? 0 : cursor.getLong(offset)); // id
		entity.setBookId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setChapterId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setCount(cursor.isNull(offset + 3) ? 0 : cursor.getInt(offset + 3)); // count
		entity.setData(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4)); // data
	}

	/**
	 * Unbound parameters go in as NULL, so empty or null book id, chapter id and data are all
	 * stored as NULL; the count is always bound.
	 */
	protected void bindEntity(SQLiteStatement stmt, CommentBeanForDB entity) {
		stmt.clearBindings();
		if (entity.getId() != 0) stmt.bindLong(Properties.a.ordinal + 1, entity.getId()); // id; 0: new row, SQLite picks it
		String bookId = entity.getBookId();
		if (!TextUtils.isEmpty(bookId))
			stmt.bindString(Properties.b.ordinal + 1, bookId);
		String chapterId = entity.getChapterId();
		if (!TextUtils.isEmpty(chapterId))
			stmt.bindString(Properties.c.ordinal + 1, chapterId);
		stmt.bindLong(Properties.d.ordinal + 1, entity.getCount()); // count
		String data = entity.getData();
		if (!TextUtils.isEmpty(data))
			stmt.bindString(Properties.e.ordinal + 1, data);
	}

	/**
	 * Storing the row id on the entity lets a later insertOrReplace of the same object overwrite
	 * that row.
	 */
	protected Long setKeyAfterInsert(CommentBeanForDB entity, long rowId) {
		entity.setId(rowId);
		return rowId;
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, Object entity) {
		bindEntity(stmt, (CommentBeanForDB) entity);
	}

	@Override
	protected Object getKey(Object entity) {
		return extractKey((CommentBeanForDB) entity);
	}

	@Override
	protected Object readEntity(Cursor cursor, int offset) {
		return loadEntity(cursor, offset);
	}

	@Override
	protected void readEntity(Cursor cursor, Object entity, int offset) {
		fillEntity(cursor, (CommentBeanForDB) entity, offset);
	}

	@Override
	protected Object readKey(Cursor cursor, int offset) {
		return loadKey(cursor, offset);
	}

	@Override
	protected Object updateKeyAfterInsert(Object entity, long rowId) {
		return setKeyAfterInsert((CommentBeanForDB) entity, rowId);
	}

	/**
	 * @inheritdoc
	 */
	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

	/**
	 * Drops cached entities so the following list() builds fresh objects from the cursor. The
	 * delete below leaves cached entities attached.
	 */
	private void clearIdentityScope() {
		config.getIdentityScope().clear();
	}

	/**
	 * Deletes every row of the book without detaching loaded entities, which is why the read paths
	 * clear the identity scope first.
	 */
	public void deleteByBookId(String bookId) {
		DeleteQuery<CommentBeanForDB> deleteQuery = queryBuilder().where(Properties.b.eq(bookId)).buildDelete();
		if (deleteQuery != null) {
			deleteQuery.executeDeleteWithoutDetachingEntities();
		}
	}

	/**
	 * Returns the first row for the book and chapter pair, or null when none exists.
	 */
	public CommentBeanForDB queryByBookAndChapter(String bookId, String chapterId) {
		clearIdentityScope();
		QueryBuilder<CommentBeanForDB> qb = queryBuilder();
		qb.where(Properties.b.eq(bookId), Properties.c.eq(chapterId));
		List<CommentBeanForDB> list = qb.list();
		CommentBeanForDB comment = null;
		if (list != null && !list.isEmpty()) {
			comment = list.get(0);
			list.clear();
		}
		return comment;
	}

	/**
	 * A result of 0 means either that no row exists or that the stored count is 0.
	 */
	public int getCount(String bookId, String sourceId) {
		CommentBeanForDB chapterComment = queryByBookAndChapter(bookId, sourceId);
		return (chapterComment == null) ? 0 : chapterComment.getCount();
	}

	/**
	 * Null input is ignored. unique() returns null when nothing matches and throws when more than
	 * one row does. On a match, the stored id is copied onto comment so insertOrReplace overwrites
	 * that row; otherwise comment is written with whatever id it already carries. This path does
	 * not clear the identity scope.
	 */
	public void upsert(CommentBeanForDB comment) {
		QueryBuilder<CommentBeanForDB> qb = queryBuilder();
		if(null==comment){
			return;
		}
		qb.where(Properties.b.eq(comment.getBookId()), Properties.c.eq(comment.getChapterId()));
		CommentBeanForDB commentBeanForDB = qb.unique();
		if(null!=commentBeanForDB){
			comment.setId(commentBeanForDB.getId());
		}
		this.insertOrReplace(comment);

	}

	/**
	 * Ignores empty book or chapter ids. Otherwise the stored row, or a new object for the pair,
	 * takes the new count and data and is written back. For example, saving count 7 for a pair
	 * that held 3 overwrites that same row, leaving one row with 7.
	 */
	public void saveComment(String bookId, String chapterId, int count, String data) {
		if (TextUtils.isEmpty(bookId) || TextUtils.isEmpty(chapterId)) {
			return;
		}
		CommentBeanForDB chapterComment = queryByBookAndChapter(bookId, chapterId);
		if (chapterComment == null) {
			chapterComment = new CommentBeanForDB();
			chapterComment.setBookId(bookId);
			chapterComment.setChapterId(chapterId);
			chapterComment.setCount(count);
			chapterComment.setData(data);
		} else {
			chapterComment.setCount(count);
			chapterComment.setData(data);
		}
		this.insertOrReplace(chapterComment);
	}

}
