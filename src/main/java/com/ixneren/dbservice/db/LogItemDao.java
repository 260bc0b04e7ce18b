/*
 * Stores LogItem entries in the LOG_ITEM table through greenDAO's AbstractDao. The base class
 * calls the overridden hooks to bind an entity into a statement, to rebuild one from a cursor row,
 * and to write the generated row id back after an insert. Apart from the autoincrement _id, every
 * column is nullable TEXT with no uniqueness rule, so identical entries are kept as separate rows.
 * The one custom query returns a bounded batch after emptying the identity scope, so the caller
 * receives freshly built objects.
 */
package com.ixneren.dbservice.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ixneren.dbservice.aidl.LogItem;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class LogItemDao extends AbstractDao {

    public static final String TABLENAME = "LOG_ITEM";

    /**
     * Each ordinal gives the entity's cursor column at offset + ordinal and its statement
     * parameter at ordinal + 1. The thirteen entries must stay in the same order as the CREATE
     * TABLE columns.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ptt = new Property(1, String.class, "ptt", false, "PTT");
        public final static Property pfp = new Property(2, String.class, "pfp", false, "PFP");
        public final static Property pft = new Property(3, String.class, "pft", false, "PFT");
        public final static Property pip = new Property(4, String.class, "pip", false, "PIP");
        public final static Property did = new Property(5, String.class, "did", false, "DID");
        public final static Property uploadDate = new Property(6, String.class, "uploaddate", false, "UPLOADDATE");
        public final static Property version = new Property(7, String.class, "version", false, "VERSION");
        public final static Property uid = new Property(8, String.class, "uid", false, "UID");
        public final static Property cnid = new Property(9, String.class, "cnid", false, "CNID");
        public final static Property imsi = new Property(10, String.class, "imsi", false, "IMSI");
        public final static Property msg = new Property(11, String.class, "msg", false, "MSG");
        public final static Property ext = new Property(12, String.class, "ext", false, "EXT");
    }

    public LogItemDao(DaoConfig config) {
        super(config);
    }

    public LogItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // No data column is NOT NULL or UNIQUE, so inserting an entity whose fields match an
        // existing row adds a new row with its own _id.
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'PTT' TEXT," + // 1: ptt
                "'PFP' TEXT," + // 2: pfp
                "'PFT' TEXT," + // 3: pft
                "'PIP' TEXT," + // 4: pip
                "'DID' TEXT," + // 5: did
                "'UPLOADDATE' TEXT," + // 6: uploaddate
                "'VERSION' TEXT," + // 7: version
                "'UID' TEXT," + // 8: uid
                "'CNID' TEXT," + // 9: cnid
                "'IMSI' TEXT," + // 10: imsi
                "'MSG' TEXT," + // 11: msg
                "'EXT' TEXT);"); // 12: ext
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Object entity) {
        bindItemValues(stmt, (LogItem) entity);
    }

    protected void bindItemValues(SQLiteStatement stmt, LogItem entity) {
        // The same compiled statement serves many inserts. Clearing its bindings first keeps a
        // null field from inheriting the value bound for the previous entity; unbound parameters
        // are written as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 unbound, and SQLite then assigns the next autoincrement
            // _id.
            stmt.bindLong(1, id);
        }

        String ptt = entity.getPtt();
        if (ptt != null) {
            stmt.bindString(2, ptt);
        }

        String pfp = entity.getPfp();
        if (pfp != null) {
            stmt.bindString(3, pfp);
        }

        String pft = entity.getPft();
        if (pft != null) {
            stmt.bindString(4, pft);
        }

        String pip = entity.getPip();
        if (pip != null) {
            stmt.bindString(5, pip);
        }

        String did = entity.getDid();
        if (did != null) {
            stmt.bindString(6, did);
        }

        String uploaddate = entity.getUploaddate();
        // The parameter index is always ordinal + 1: UPLOADDATE has ordinal 6 and binds at 7,
        // while EXT has ordinal 12 and binds at 13.
        if (uploaddate != null) {
            stmt.bindString(7, uploaddate);
        }

        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(8, version);
        }

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(9, uid);
        }

        String cnid = entity.getCnid();
        if (cnid != null) {
            stmt.bindString(10, cnid);
        }

        String imsi = entity.getImsi();
        if (imsi != null) {
            stmt.bindString(11, imsi);
        }

        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(12, msg);
        }

        String ext = entity.getExt();
        if (ext != null) {
            stmt.bindString(13, ext);
        }
    }

    /** @inheritdoc */
    @Override
    public Object readKey(Cursor cursor, int offset) {
        return readId(cursor, offset);
    }

    public Long readId(Cursor cursor, int offset) {
        int i0 = offset + 0;
        // Column offset + 0 holds _id. A NULL value gives a null key rather than 0.
        return cursor.isNull(i0) ? null : cursor.getLong(i0);
    }

    /** @inheritdoc */
    @Override
    public Object readEntity(Cursor cursor, int offset) {
        return readItem(cursor, offset);
    }

    public LogItem readItem(Cursor cursor, int offset) {
        int i0 = offset + 0;
        int i1 = offset + 1;
        int i2 = offset + 2;
        int i3 = offset + 3;
        int i4 = offset + 4;
        int i5 = offset + 5;
        int i6 = offset + 6;
        int i7 = offset + 7;
        int i8 = offset + 8;
        int i9 = offset + 9;
        int i10 = offset + 10;
        int i11 = offset + 11;
        int i12 = offset + 12;
        // Arguments follow column order 0 through 12. Any NULL column becomes null, never an empty
        // string, so callers can tell an unset field from an empty one.
        LogItem entity = new LogItem( //
            cursor.isNull(i0) ? null : cursor.getLong(i0), // id
            cursor.isNull(i1) ? null : cursor.getString(i1), // ptt
            cursor.isNull(i2) ? null : cursor.getString(i2), // pfp
            cursor.isNull(i3) ? null : cursor.getString(i3), // pft
            cursor.isNull(i4) ? null : cursor.getString(i4), // pip
            cursor.isNull(i5) ? null : cursor.getString(i5), // did
            cursor.isNull(i6) ? null : cursor.getString(i6), // uploaddate
            cursor.isNull(i7) ? null : cursor.getString(i7), // version
            cursor.isNull(i8) ? null : cursor.getString(i8), // uid
            cursor.isNull(i9) ? null : cursor.getString(i9), // cnid
            cursor.isNull(i10) ? null : cursor.getString(i10), // imsi
            cursor.isNull(i11) ? null : cursor.getString(i11), // msg
            cursor.isNull(i12) ? null : cursor.getString(i12) // ext
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Object entity, int offset) {
        readItemFields(cursor, (LogItem) entity, offset);
    }

    public void readItemFields(Cursor cursor, LogItem entity, int offset) {
        int i0 = offset + 0;
        // Overwrites every field of an existing object in place, using the same offsets as
        // readItem. A NULL column sets the field to null rather than leaving the old value.
        entity.setId(cursor.isNull(i0) ? null : cursor.getLong(i0));

        int i1 = offset + 1;
        entity.setPtt(cursor.isNull(i1) ? null : cursor.getString(i1));

        int i2 = offset + 2;
        entity.setPfp(cursor.isNull(i2) ? null : cursor.getString(i2));

        int i3 = offset + 3;
        entity.setPft(cursor.isNull(i3) ? null : cursor.getString(i3));

        int i4 = offset + 4;
        entity.setPip(cursor.isNull(i4) ? null : cursor.getString(i4));

        int i5 = offset + 5;
        entity.setDid(cursor.isNull(i5) ? null : cursor.getString(i5));

        int i6 = offset + 6;
        entity.setUploaddate(cursor.isNull(i6) ? null : cursor.getString(i6));

        int i7 = offset + 7;
        entity.setVersion(cursor.isNull(i7) ? null : cursor.getString(i7));

        int i8 = offset + 8;
        entity.setUid(cursor.isNull(i8) ? null : cursor.getString(i8));

        int i9 = offset + 9;
        entity.setCnid(cursor.isNull(i9) ? null : cursor.getString(i9));

        int i10 = offset + 10;
        entity.setImsi(cursor.isNull(i10) ? null : cursor.getString(i10));

        int i11 = offset + 11;
        entity.setMsg(cursor.isNull(i11) ? null : cursor.getString(i11));

        int i12 = offset + 12;
        entity.setExt(cursor.isNull(i12) ? null : cursor.getString(i12));
     }
    
    /** @inheritdoc */
    @Override
    protected Object updateKeyAfterInsert(Object entity, long rowId) {
        return assignId((LogItem) entity, rowId);
    }

    protected Long assignId(LogItem entity, long rowId) {
		// Stores the row id SQLite returned for the insert on the entity. Later updates or deletes
		// of this object then address the right row.
		entity.setId(rowId);
		return rowId;
	}

    /** @inheritdoc */
    @Override
    public Object getKey(Object entity) {
        return getItemKey((LogItem) entity);
    }

	public Long getItemKey(LogItem entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } 
        return null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }


    private void clearIdentityScope() {
        // Empties this DAO's identity scope, so the next query builds new objects from the rows
        // instead of handing back cached instances.
        config.getIdentityScope().clear();
    }

    public List<LogItem> loadLimited(int limit) {
        // Any exception from the query is printed and turned into null, the same value returned
        // when no rows exist, so a null result does not say which happened. No ordering is set, so
        // with limit 100 the batch holds whichever 100 rows SQLite returns first.
        try {
            clearIdentityScope();
            QueryBuilder queryBuilder = queryBuilder();
            queryBuilder.limit(limit);
            List<LogItem> logs = queryBuilder.list();
            return (logs == null || logs.isEmpty()) ? null : logs;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
