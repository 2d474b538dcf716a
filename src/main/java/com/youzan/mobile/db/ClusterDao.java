/*
 * greenDAO data-access object that maps Cluster entities, a required string key plus an optional
 * string value, onto the CLUSTER table. AbstractDao calls bindValues when writing rows and the
 * readEntity and readKey methods when loading them, so these positions must match the Properties
 * ordinals: KEY is column 0 (bind index 1) and VALUE is column 1 (bind index 2). The string key is
 * the primary key, not a generated row id.
 */
package com.youzan.mobile.db;

import db.cluster.ClusterSession;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class ClusterDao extends AbstractDao<Cluster, String> {

    public static final String TABLENAME = "CLUSTER";

    public ClusterDao(DaoConfig daoConfig, ClusterSession daoSession) {
        super(daoConfig, daoSession);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, Cluster entity) {
        // The statement is reused across rows, so clearing first makes a null value leave index 2
        // bound to NULL instead of keeping the previous row's value.
        stmt.clearBindings();

        // Android's bindString does not accept null, so every stored entity needs a non-null key.
        stmt.bindString(1, entity.getKey());

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(2, value);
        }
    }

    @Override
    public String getKey(Cluster entity) {
        return entity != null ? entity.getKey() : null;
    }

    @Override
    public void readEntity(Cursor cursor, Cluster entity, int offset) {
        entity.setKey(cursor.getString(offset + 0));
        // The offset lets the entity's columns sit after other columns in the cursor; a NULL VALUE
        // column stays null rather than becoming a string.
        entity.setValue(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset + 0);
    }

    @Override
    public String updateKeyAfterInsert(Cluster entity, long rowId) {
        // The row id SQLite assigns is ignored because the entity is identified by its own string
        // key.
        return entity.getKey();
    }

    @Override
    public Cluster readEntity(Cursor cursor, int offset) {
        return new Cluster(
                cursor.getString(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1)
        );
    }

    @Override
    public boolean isEntityUpdateable() {
        return true;
    }

    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name; only
         * the key is marked as primary.
         */
        public final static Property keyProperty = new Property(0, String.class, "key", true, "KEY");
        public final static Property valueProperty = new Property(1, String.class, "value", false,
                    "VALUE");
    }
}
