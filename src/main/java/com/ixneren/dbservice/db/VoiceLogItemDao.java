/*
 * Maps VoiceLogItem to VOICE_LOG_ITEM: an autoincrement _id key and twelve nullable TEXT columns.
 * Writes bind the key, then the twelve strings in the order values() returns them; reads pull the
 * same twelve columns into an array and hand them to the setters. getVoiceLogItems drops cached
 * entities before reading a batch.
 */
package com.ixneren.dbservice.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ixneren.dbservice.aidl.VoiceLogItem;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

/**
 * DAO for table "VOICE_LOG_ITEM": audiobook statistics events, same columns as LOG_ITEM.
 */
public class VoiceLogItemDao extends AbstractDao<VoiceLogItem, Long> {

    public static final String TABLENAME = "VOICE_LOG_ITEM";

    /**
     * Ordinals are column positions in greenDAO's statements and cursors, so this order must match
     * the DDL in createTable, values() and readEntity.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ptt = new Property(1, String.class, "ptt", false, "PTT");
        public final static Property pfp = new Property(2, String.class, "pfp", false, "PFP");
        public final static Property pft = new Property(3, String.class, "pft", false, "PFT");
        public final static Property pip = new Property(4, String.class, "pip", false, "PIP");
        public final static Property did = new Property(5, String.class, "did", false, "DID");
        /**
         * The Java name is the lowercase uploaddate, matching the entity's getUploaddate and
         * setUploaddate.
         */
        public final static Property uploadDate = new Property(6, String.class, "uploaddate", false, "UPLOADDATE");
        public final static Property version = new Property(7, String.class, "version", false, "VERSION");
        public final static Property uid = new Property(8, String.class, "uid", false, "UID");
        public final static Property cnid = new Property(9, String.class, "cnid", false, "CNID");
        public final static Property imsi = new Property(10, String.class, "imsi", false, "IMSI");
        public final static Property msg = new Property(11, String.class, "msg", false, "MSG");
        public final static Property ext = new Property(12, String.class, "ext", false, "EXT");
    }

    public VoiceLogItemDao(DaoConfig config) {
        super(config);
    }

    public VoiceLogItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + "'PTT' TEXT,'PFP' TEXT,'PFT' TEXT,'PIP' TEXT,'DID' TEXT,'UPLOADDATE' TEXT,'VERSION' TEXT,"
                + "'UID' TEXT,'CNID' TEXT,'IMSI' TEXT,'MSG' TEXT,'EXT' TEXT);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'");
    }

    private static String[] values(VoiceLogItem e) {
        return new String[]{e.getPtt(), e.getPfp(), e.getPft(), e.getPip(), e.getDid(), e.getUploaddate(),
                e.getVersion(), e.getUid(), e.getCnid(), e.getImsi(), e.getMsg(), e.getExt()};
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, VoiceLogItem entity) {
        // Slots this entity leaves null stay NULL only because earlier bindings of a reused
        // statement are cleared first.
        stmt.clearBindings();
        // With a null id, _id is left NULL and SQLite assigns the next key.
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        String[] values = values(entity);
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                // Slot 1 is _id and bindings are 1-based, so values[0] (PTT) goes to slot 2 and
                // values[11] (EXT) to slot 13.
                stmt.bindString(i + 2, values[i]);
            }
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected VoiceLogItem readEntity(Cursor cursor, int offset) {
        VoiceLogItem entity = new VoiceLogItem();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, VoiceLogItem entity, int offset) {
        // Columns follow the key: with offset 0, PTT is read from column 1 and EXT from column 12.
        String[] v = new String[12];
        for (int i = 0; i < v.length; i++) {
            v[i] = cursor.isNull(offset + 1 + i) ? null : cursor.getString(offset + 1 + i);
        }
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setPtt(v[0]);
        entity.setPfp(v[1]);
        entity.setPft(v[2]);
        entity.setPip(v[3]);
        entity.setDid(v[4]);
        entity.setUploaddate(v[5]);
        entity.setVersion(v[6]);
        entity.setUid(v[7]);
        entity.setCnid(v[8]);
        entity.setImsi(v[9]);
        entity.setMsg(v[10]);
        entity.setExt(v[11]);
    }

    @Override
    protected Long updateKeyAfterInsert(VoiceLogItem entity, long rowId) {
        // For an INTEGER PRIMARY KEY column the new rowId is the _id value, so the entity gets its
        // key here.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(VoiceLogItem entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Lets update calls rewrite existing rows by _id.
        return true;
    }

    /**
     * At most limit events, oldest first; null when there are none.
     */
    public List<VoiceLogItem> getVoiceLogItems(int limit) {
        // Clearing the cache makes every call build fresh objects from the rows instead of
        // returning instances loaded earlier.
        config.getIdentityScope().clear();
        List<VoiceLogItem> list = queryBuilder().limit(limit).list();
        // An empty result becomes null, so callers test for null alone.
        return list == null || list.isEmpty() ? null : list;
    }
}
