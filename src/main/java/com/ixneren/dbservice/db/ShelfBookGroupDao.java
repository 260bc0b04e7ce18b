/*
 * Maps ShelfBookGroup entities to the SHELF_BOOK_GROUP table, keyed by the caller-assigned text
 * GROUP_ID rather than a row id. bindValues writes columns by 1-based index, and readEntity reads
 * them back by 0-based offset in the same order as the Properties ordinals and CREATE TABLE. Every
 * lookup and delete helper clears the identity scope before querying, so they return new group
 * objects. saveGroup writes through insertOrReplace, which overwrites any group with the same id.
 */
package com.ixneren.dbservice.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.bytedance.bdtracker.LogUtil;
import com.ixneren.dbservice.aidl.ShelfBookGroup;
import com.ixneren.dbservice.common.CommonConstants;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * DAO for table "SHELF_BOOK_GROUP".
*/
public class ShelfBookGroupDao extends AbstractDao<ShelfBookGroup, String> {

    /**
     * Used by dropTable, while createTable spells the name inline.
     */
    public static final String TABLENAME = "SHELF_BOOK_GROUP";

    /**
     * Properties of entity ShelfBookGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * groupId is the primary key; ordinal 0 is cursor offset 0 and bind index 1.
         */
        public final static Property groupId = new Property(0, String.class, "groupId", true, "GROUP_ID");
        public final static Property groupName = new Property(1, String.class, "groupName", false, "GROUP_NAME");
        public final static Property groupCreateTime = new Property(2, Long.class, "groupCreateTime", false, "GROUP_CREATE_TIME");
    }


    public ShelfBookGroupDao(DaoConfig config) {
        super(config);
    }
    
    public ShelfBookGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // GROUP_ID as the TEXT primary key means insertOrReplace with an existing id replaces that
        // row instead of adding one.
        db.execSQL("CREATE TABLE " + constraint + "'SHELF_BOOK_GROUP' (" +
                "'GROUP_ID' TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: groupId
                "'GROUP_NAME' TEXT," + // 1: groupName
                "'GROUP_CREATE_TIME' INTEGER);"); // 2: groupCreateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ShelfBookGroup entity) {
        stmt.clearBindings();
        // Bound without a null check because the key column is NOT NULL; bindString rejects null.
        stmt.bindString(1, entity.getGroupId());
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(2, groupName);
        }
 
        Long groupCreateTime = entity.getGroupCreateTime();
        if (groupCreateTime != null) {
            stmt.bindLong(3, groupCreateTime);
        }
    }

    @Override
    protected void attachEntity(ShelfBookGroup entity) {
        super.attachEntity(entity);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Read straight from column 0 with no null check, matching the NOT NULL key.
        return cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public ShelfBookGroup readEntity(Cursor cursor, int offset) {
        ShelfBookGroup entity = new ShelfBookGroup(
            cursor.getString(offset + 0), // groupId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // groupName
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // groupCreateTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ShelfBookGroup entity, int offset) {
        entity.setGroupId(cursor.getString(offset + 0));
        entity.setGroupName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroupCreateTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(ShelfBookGroup entity, long rowId) {
        // The key is the groupId the caller already set, so the SQLite rowId is ignored and the
        // entity is left unchanged.
        return entity.getGroupId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(ShelfBookGroup entity) {
        if(entity != null) {
            return entity.getGroupId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    private void clearIdentityScope(){
        config.getIdentityScope().clear();
    }

    /**
     * GROUP_NAME carries no UNIQUE constraint, so several groups may share a name and the count
     * can exceed 1.
     */
    public boolean existsByGroupName(String groupName) {
        clearIdentityScope();
        QueryBuilder<ShelfBookGroup> queryBuilder = queryBuilder();
        queryBuilder.where(Properties.groupName.eq(groupName));
        long count = queryBuilder.buildCount().count();
        return count > 0;
    }

    public boolean existsByGroupId(String groupId) {
        clearIdentityScope();
        QueryBuilder<ShelfBookGroup> queryBuilder = queryBuilder();
        queryBuilder.where(Properties.groupId.eq(groupId));
        long count = queryBuilder.buildCount().count();
        return count > 0;
    }

    /**
     * Returns null when no group has this id; the primary key ensures unique() sees at most one
     * row.
     */
    public ShelfBookGroup findByGroupId(String groupId) {
        clearIdentityScope();
        QueryBuilder<ShelfBookGroup> queryBuilder = queryBuilder();
        queryBuilder.where(Properties.groupId.eq(groupId));
        ShelfBookGroup userBooks = queryBuilder.unique();
        if (userBooks != null) {
            return userBooks;
        }
        return null;
    }

    public List<ShelfBookGroup> findAllExceptDefault() {
        clearIdentityScope();
        QueryBuilder<ShelfBookGroup> queryBuilder = queryBuilder();
        // Leaves out the row whose GROUP_ID equals CommonConstants.DEFAULT_GROUP_ID. Because
        // GROUP_ID is NOT NULL, no row is dropped by a NULL comparison.
        queryBuilder.where(Properties.groupId.notEq(CommonConstants.DEFAULT_GROUP_ID));
        return queryBuilder.list();
    }


    /**
     * Needs no prior lookup, unlike saveBook, because the key is the groupId itself. Exceptions
     * are not caught here and reach the caller.
     */
    public void saveGroup(ShelfBookGroup shelfBookGroup) {
        insertOrReplace(shelfBookGroup);
        LogUtil.v(this, "insertOrUpdateGroup method");
    }

    public void deleteAllGroups() {
        try {
            // Drops cached groups before removing all rows; failures are printed and swallowed.
            clearIdentityScope();
            deleteAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
