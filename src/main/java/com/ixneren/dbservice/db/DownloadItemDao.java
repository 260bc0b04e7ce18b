/*
 * Stores DownloadItem records in the DOWNLOAD_ITEM table through greenDAO and adds lookup, save,
 * delete and list helpers keyed by the integer ID column. The DAO's key type is Void: ID is NOT
 * NULL UNIQUE but not a primary key, and every key method returns null, so the helpers find rows
 * through an ID condition in a QueryBuilder. bindValues writes parameters 1 to 14, and readItem
 * and fillItem read cursor positions offset+0 to offset+13, in the same order as createTable.
 * findById, deleteById and listAll clear the identity scope first so their results come from the
 * table, and saveItem replaces any row that has the same ID.
 */
package com.ixneren.dbservice.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.bytedance.bdtracker.LogUtil;
import com.ixneren.dbservice.entity.DownloadItem;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class DownloadItemDao extends AbstractDao<DownloadItem, Void> {

    public static final String TABLENAME = "DOWNLOAD_ITEM";

    /**
     * Properties of entity DownloadItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.*/
    public static class Properties {
        /**
         * id is an ordinary column (the primary-key flag is false), which matches the Void key
         * type of this DAO.
         */
        public final static Property id = new Property(0, int.class, "id", false, "ID");
        public final static Property name = new Property(1, String.class, "name", false, "NAME");
        public final static Property url = new Property(2, String.class, "url", false, "URL");
        public final static Property redirectUrl = new Property(3, String.class, "redirectUrl", false, "REDIRECT_URL");
        public final static Property iconUrl = new Property(4, String.class, "iconUrl", false, "ICON_URL");
        public final static Property uniquely = new Property(5, String.class, "uniquely", false, "UNIQUELY");
        public final static Property localPath = new Property(6, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property description = new Property(7, String.class, "description", false, "DESCRIPTION");
        public final static Property size = new Property(8, Long.class, "size", false, "SIZE");
        public final static Property downloaded = new Property(9, Long.class, "downloaded", false, "DOWNLOADED");
        public final static Property updateTime = new Property(10, Long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property downloadState = new Property(11, int.class, "downloadState", false, "DOWNLOAD_STATE");
        public final static Property tag = new Property(12,int.class,"tag",false,"TAG");
        public final static Property packageName = new Property(13,String.class,"packagename",false,"PACKAGENAME");
    }


    public DownloadItemDao(DaoConfig config) {
        super(config);
    }

    public DownloadItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ID has no PRIMARY KEY, so SQLite keeps its own hidden rowid. The UNIQUE constraint is
        // what lets insertOrReplace in saveItem overwrite the row with the same ID.
        db.execSQL("CREATE TABLE " + constraint + "'DOWNLOAD_ITEM' (" + //
                "'ID' INTEGER NOT NULL UNIQUE ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'URL' TEXT," + // 2: url
                "'REDIRECT_URL' TEXT," + // 3: redirectUrl
                "'ICON_URL' TEXT," + // 4: iconUrl
                "'UNIQUELY' TEXT," + // 5: uniquely
                "'LOCAL_PATH' TEXT," + // 6: localPath
                "'DESCRIPTION' TEXT," + // 7: description
                "'SIZE' INTEGER," + // 8: size
                "'DOWNLOADED' INTEGER," + // 9: downloaded
                "'UPDATE_TIME' INTEGER," + // 10: updateTime
                "'DOWNLOAD_STATE' INTEGER," + // 11: downloadState
                "'TAG' INTEGER," + // 12:tag
                "'PACKAGENAME' TEXT);"); // 13:packagename
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DOWNLOAD_ITEM'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DownloadItem entity) {
        // Clears the previous item's values from the reused statement, so nullable fields that are
        // skipped below become NULL.
        stmt.clearBindings();

        // id is always bound, so every row gets a value for the NOT NULL ID column.
        stmt.bindLong(1, entity.getId());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }

        String redirectUrl = entity.getRedirectUrl();
        if (redirectUrl != null) {
            stmt.bindString(4, redirectUrl);
        }

        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(5, iconUrl);
        }

        String uniquely = entity.getUniquely();
        if (uniquely != null) {
            stmt.bindString(6, uniquely);
        }

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(7, localPath);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(8, description);
        }

        Long size = entity.getSize();
        if (size != null) {
            stmt.bindLong(9, size);
        }

        Long downloaded = entity.getDownloaded();
        if (downloaded != null) {
            stmt.bindLong(10, downloaded);
        }

        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(11, updateTime);
        }
        // downloadState and tag are bound unconditionally, unlike the nullable fields above.
        stmt.bindLong(12, entity.getDownloadState());
        stmt.bindLong(13, entity.getTag());

        String packageName = entity.getPackageName();
        if (packageName != null){
            stmt.bindString(14,packageName);
        }
    }

    @Override
    protected Void updateKeyAfterInsert(DownloadItem entity,long rowId) {
        // With a Void key there is nothing to write back after the insert; updateId returns null.
        return updateId(entity, rowId);
    }

    /** @inheritdoc */
    @Override
    public Void getKey(DownloadItem entity) {
        return keyOf(entity);
    }

    @Override
    public Void readKey(Cursor cursor,int offset) {
       return readKeyValue(cursor,offset);
    }

    @Override
    public DownloadItem readEntity(Cursor cursor,int offset) {
        return readItem(cursor, offset);
    }

    public DownloadItem readItem(Cursor cursor,int offset) {
        // ID is read without a NULL check because the column is NOT NULL. Every other column maps
        // NULL to null.
        DownloadItem entity = new DownloadItem( //
                    cursor.getInt(offset + 0), // id
                    cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                    cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
                    cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // redirectUrl
                    cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // iconUrl
                    cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // uniquely
                    cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // localPath
                    cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // description
                    cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // size
                    cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // downloaded
                    cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // updateTime
                    cursor.isNull(offset + 11)? null : cursor.getInt(offset + 11), // downloadState
                cursor.isNull(offset + 12)?null:cursor.getInt(offset+12),  // tag
                cursor.isNull(offset+13)? null:cursor.getString(offset+13) // packageName
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DownloadItem entity, int offset) {
        fillItem(cursor, entity, offset);
    }

    /**
     * Uses the same column mapping as readItem but writes into an existing item.
     */
    public void fillItem(Cursor cursor,DownloadItem entity, int offset) {
        entity.setId(cursor.getInt(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRedirectUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIconUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUniquely(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLocalPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDescription(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSize(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setDownloaded(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setUpdateTime(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setDownloadState(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setTag(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setPackageName(cursor.isNull(offset+13)? null:cursor.getString(offset+13));
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Void has no value other than null, so this method, updateId and keyOf all return null.
     */
    public Void readKeyValue(Cursor cursor,int offset){
        return null;
    }

    protected Void updateId(DownloadItem entity,long rowId){
        return null;
    }

    public Void keyOf(DownloadItem entity){
        return  null;
    }

    private void clearIdentityScope(){
        // Clears cached DownloadItem objects from this DAO's identity scope, so the next query
        // builds new objects from the rows.
        config.getIdentityScope().clear();
    }

    /*
     *  save Item data
     *  look up a stored item with the same id
     *  if there is one, copy its id to the item
     *  then insert or replace the item in the database
     */
    public void saveItem(DownloadItem item){
        // unique() returns null when no row has this ID. The UNIQUE ID column keeps a match to at
        // most one row.
        QueryBuilder<DownloadItem> qb = this.queryBuilder();
        qb.where(DownloadItemDao.Properties.id.eq(item.getId()));
        DownloadItem entity = qb.unique();
        if (entity != null){
            item.setId(entity.getId());
            LogUtil.e("GreenDao Download :","insert downdata");
        }
        // This is INSERT OR REPLACE. If a row already has this ID, the UNIQUE conflict makes
        // SQLite delete that row and insert the new one, so all the item's fields overwrite the
        // stored ones, including fields that are null.
        this.insertOrReplace(item);
        LogUtil.e("GreenDao Download :","update downdata");
    }


    /*
     *  search item from database
     *  get entity from the database ,judge it's empty or not
     *  if it isn't ,return entity object
     *  if it is ,return null
     *
     */
    public DownloadItem findById(int id){
        // Clearing first makes the returned object reflect the table rather than an earlier cached
        // instance.
        clearIdentityScope();
        QueryBuilder<DownloadItem> qb = this.queryBuilder();
        // Matches on the ID column, not the hidden rowid, and returns null when no row has that
        // id.
        qb.where(DownloadItemDao.Properties.id.eq(id));
        DownloadItem entity = qb.unique();
        if (entity != null){
            return entity;
        }
        return null;
    }


    /*
     *  delete item from database
     *  build a delete query for the id
     *  if it could be built, execute it and return true
     *  otherwise return false
     *
     */
    public boolean deleteById(int id){
        clearIdentityScope();
        QueryBuilder<DownloadItem> qb = this.queryBuilder();
        qb.where(DownloadItemDao.Properties.id.eq(id));
        // The DELETE removes every row whose ID equals id, which is at most one because the column
        // is UNIQUE.
        DeleteQuery<DownloadItem> query = qb.buildDelete();
        if (query != null){
            // Entities are not detached from the identity scope here; the scope was emptied at the
            // start of this call.
            query.executeDeleteWithoutDetachingEntities();
            // true means the delete ran, not that a row existed, so an id with no row still
            // returns true.
            return true;
        }
        return false;
    }

    public List<DownloadItem> listAll(){
        clearIdentityScope();
        // Returns every row with no ORDER BY, so the order is left to SQLite.
        return queryBuilder().list();
    }
}
