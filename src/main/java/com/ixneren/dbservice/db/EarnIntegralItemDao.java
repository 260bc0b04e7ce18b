/*
 * Maps rows of the EARN_INTEGRAL_ITEM table to EarnIntegralItem objects and back through
 * greenDAO's AbstractDao. The base class calls the overridden hooks: bindValues writes an entity
 * into a prepared statement, the read methods rebuild entities from cursor columns in declaration
 * order, and updateKeyAfterInsert stores the new row id on the object. The lookup, save, update
 * and delete helpers all filter on PACK, which the table declares NOT NULL UNIQUE, so at most one
 * row matches a given pack. Most readers empty the identity scope first, so they return objects
 * built from the current rows rather than cached instances.
 */
package com.ixneren.dbservice.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.bytedance.bdtracker.LogUtil;
import com.ixneren.dbservice.aidl.EarnIntegralItem;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.Collection;
import java.util.List;

public class EarnIntegralItemDao extends AbstractDao {

    public static final String TABLENAME = "EARN_INTEGRAL_ITEM";

    /**
     * A property's ordinal is also its cursor column offset and its bind index minus one. Any
     * change to column order has to be made here, in createTable, and in every bind and read
     * method together.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property pack = new Property(1, String.class, "pack", true, "PACK");
        public final static Property type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property status = new Property(3, String.class, "status", false, "STATUS");
        public final static Property time = new Property(4, Long.class, "time", false, "TIME");
        public final static Property myTaskId = new Property(5, String.class, "mytaskid", false, "MYTASKID");
    }

    public EarnIntegralItemDao(DaoConfig config) {
        super(config);
    }

    public EarnIntegralItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The UNIQUE constraint on PACK keeps the unique() calls in the pack lookups from ever
        // matching more than one row. AUTOINCREMENT stops SQLite from handing out the id of a
        // deleted row again.
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'PACK' TEXT NOT NULL UNIQUE," + // 1: pack
                "'TYPE' TEXT," + // 2: type
                "'STATUS' TEXT," + // 3: status
                "'TIME' TEXT," + // 4: time
                "'MYTASKID' TEXT);"); // 5: mytaskid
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
    protected void bindValues(SQLiteStatement stmt, Object entity) {
        bindItemValues(stmt, (EarnIntegralItem) entity);
    }

    protected void bindItemValues(SQLiteStatement stmt, EarnIntegralItem entity) {
        // The statement is reused across entities, so its bindings are cleared first. A null field
        // is then simply not bound and is written as SQL NULL, rather than keeping the previous
        // entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Statement parameters are 1-based, so ordinal 0 binds at index 1. When the id is null
            // the parameter stays NULL, and SQLite assigns the next autoincrement value.
            stmt.bindLong(1, id);
        }

        String pack = entity.getPack();
        if (pack != null) {
            stmt.bindString(2, pack);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(4, status);
        }

        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(5, time);
        }

        String myTaskId = entity.getMyTaskId();
        if (myTaskId != null) {
            stmt.bindString(6, myTaskId);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Object readKey(Cursor cursor, int offset) {
        return readId(cursor, offset);
    }

    public Long readId(Cursor cursor, int offset) {
        int i0 = offset + 0;
        // offset is where this entity's columns start in the cursor row, and _id sits at offset +
        // 0. A NULL id comes back as null, not 0.
        return cursor.isNull(i0) ? null : cursor.getLong(i0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Object readEntity(Cursor cursor, int offset) {
        return readItem(cursor, offset);
    }

    public EarnIntegralItem readItem(Cursor cursor, int offset) {
        int i0 = offset + 0;
        int i1 = offset + 1;
        int i2 = offset + 2;
        int i3 = offset + 3;
        int i4 = offset + 4;
        // This works out to offset + 5, the MYTASKID column, the same index readItemFields uses.
        int i5 = i4 + 1;
        // A NULL column becomes null, never 0 or an empty string, so an unset TIME reads back as a
        // null Long.
        EarnIntegralItem entity = new EarnIntegralItem( //
                cursor.isNull(i0) ? null : cursor.getLong(i0), // id
                cursor.isNull(i1) ? null : cursor.getString(i1), // pack
                cursor.isNull(i2) ? null : cursor.getString(i2), // type
                cursor.isNull(i3) ? null : cursor.getString(i3), // status
                cursor.isNull(i4) ? null : cursor.getLong(i4), // time
                cursor.isNull(i5) ? null : cursor.getString(i5) // mytaskid
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, Object entity, int offset) {
        readItemFields(cursor, (EarnIntegralItem) entity, offset);
    }

    public void readItemFields(Cursor cursor, EarnIntegralItem entity, int offset) {
        int i0 = offset + 0;
        // Fills an existing object in place with the same column mapping as readItem. Every field
        // is overwritten, with null where the column is NULL.
        entity.setId(cursor.isNull(i0) ? null : cursor.getLong(i0));

        int i1 = offset + 1;
        entity.setPack(cursor.isNull(i1) ? null : cursor.getString(i1));

        int i2 = offset + 2;
        entity.setType(cursor.isNull(i2) ? null : cursor.getString(i2));

        int i3 = offset + 3;
        entity.setStatus(cursor.isNull(i3) ? null : cursor.getString(i3));

        int i4 = offset + 4;
        entity.setTime(cursor.isNull(i4) ? null : cursor.getLong(i4));

        int i5 = offset + 5;
        entity.setMyTaskId(cursor.isNull(i5) ? null : cursor.getString(i5));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Object updateKeyAfterInsert(Object entity, long rowId) {
        return assignId((EarnIntegralItem) entity, rowId);
    }

    protected Long assignId(EarnIntegralItem entity, long rowId) {
        // rowId is the id SQLite assigned to the inserted row. Writing it back lets a later update
        // or delete of the same object find that row.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Object getKey(Object entity) {
        return getItemKey((EarnIntegralItem) entity);
    }

    public Long getItemKey(EarnIntegralItem entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        }
        return null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    public List<EarnIntegralItem> loadLimited(int limit) {
        // Emptying the cache means the returned objects are new instances built from the current
        // rows. No order is set, so which rows fall inside limit is up to SQLite. An empty result
        // becomes null, so callers have to test for null, not for an empty list.
        clearIdentityScope();
        QueryBuilder queryBuilder = queryBuilder();
        queryBuilder.limit(limit);
        List<EarnIntegralItem> logs = queryBuilder.list();
        return (logs == null || logs.isEmpty()) ? null : logs;
    }

    /**
     * 保存议条数据，局部更新
     */
    public void saveItem(final EarnIntegralItem bean) {
        QueryBuilder<EarnIntegralItem> qb = queryBuilder();
        qb.where(Properties.pack.eq(bean.getPack()));
        // Looks up an existing row for this pack. The UNIQUE constraint means at most one row can
        // match.
        EarnIntegralItem query = qb.unique();//查询有无该条数据，无则插入，有则更新
        if (query != null) {
            // Copying the stored id onto bean makes insertOrReplace overwrite that row instead of
            // adding a second one. Every column is then taken from bean, so a null field in bean
            // clears the stored value. With no match, bean keeps its own id, and a null id yields
            // a new row.
            bean.setId(query.getId());//查询主键，并设置给bean，表示更新老数据
            LogUtil.e("GreenDao EarnIntegrtalItemDao :", "insert item");
        }
        insertOrReplace(bean);
        LogUtil.e("GreenDao EarnIntegrtalItemDao :", "update item");
    }

    /**
     * 任务状态更新
     */
    public void updateItem(final EarnIntegralItem item) {
        QueryBuilder<EarnIntegralItem> qb = queryBuilder();
        qb.where(Properties.pack.eq(item.getPack()));
        EarnIntegralItem query = qb.unique();
        // Only an existing row changes; if no row has this pack, nothing happens. The loaded row
        // object is written back, so pack, type, status and time come from item while the stored
        // id and MYTASKID are kept.
        if (query != null) {
            query.setPack(item.getPack());
            query.setType(item.getType());
            query.setStatus(item.getStatus());
            query.setTime(item.getTime());
            insertOrReplace(query);
        }
    }

    /**
     * 删除
     */
    public boolean deleteByPack(final String pack) {
        QueryBuilder<EarnIntegralItem> qb = queryBuilder();
        qb.where(Properties.pack.eq(pack));
        DeleteQuery<EarnIntegralItem> dq = qb.buildDelete();
        if (dq != null) {
            // The rows are deleted in SQL, and cached instances of them stay in the identity
            // scope. The method returns true whenever the delete query is built, whether or not
            // any row matched.
            dq.executeDeleteWithoutDetachingEntities();
            return true;
        }
        return false;
    }

    /**
     * 用pack判断是否存在
     */
    public boolean existsByPack(String pack) {
        // A null or empty pack returns false without touching the database. Otherwise a COUNT
        // query answers the question, so no entity is loaded.
        if (!TextUtils.isEmpty(pack)) {
            clearIdentityScope();
            QueryBuilder<EarnIntegralItem> qb = queryBuilder();
            qb.where(Properties.pack.eq(pack));
            long l = qb.buildCount().count();
            return l > 0;
        }
        return false;
    }

    @Override
    public List<EarnIntegralItem> loadAll() {
        clearIdentityScope();//清除一级缓存
        return super.loadAll();
    }


    public EarnIntegralItem findByPack(String pack) {
        // A null or empty pack returns null. Otherwise unique() gives the single matching row, or
        // null when none exists.
        if (!TextUtils.isEmpty(pack)) {
            clearIdentityScope();
            QueryBuilder<EarnIntegralItem> qb = queryBuilder();
            qb.where(Properties.pack.eq(pack));
            EarnIntegralItem queryBean = qb.unique();
            return queryBean == null ? null : queryBean;
        }
        return null;
    }

    public void saveAll(Collection<EarnIntegralItem> items) {
        // A null or empty collection is ignored. Each item goes through saveItem, one lookup and
        // one write per item. If two items share a pack, the first creates the row and the second
        // overwrites it, so the last item's values remain.
        if (items != null && !items.isEmpty()) {
            for (EarnIntegralItem item : items) {
                saveItem(item);
            }
        }
    }

    private void clearIdentityScope() {
        // Drops every cached object of this DAO's identity scope. Later loads then build new
        // objects instead of returning instances held from earlier queries.
        config.getIdentityScope().clear();
    }

}
