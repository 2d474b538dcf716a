/*
 * Sets up the greenDAO schema for a single CLUSTER key-value table. The open helpers create the
 * table on first open, and the upgrading helper drops and recreates it when SCHEMA_VERSION rises
 * above the stored version. The master registers ClusterDao and hands out ClusterSession objects
 * sharing its database and DAO configs.
 */
package db.cluster;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.youzan.mobile.db.ClusterDao;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class ClusterDaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both SQLiteOpenHelper and the DAO master. Raising it triggers onUpgrade, which in
     * UpgradingOpenHelper discards every stored row.
     */
    public static final int SCHEMA_VERSION = 1;

    /**
     * Left abstract because it does not implement onUpgrade; subclasses decide how to migrate.
     */
    public abstract static class ClusterOpenHelper extends SQLiteOpenHelper {

        public ClusterOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // KEY is the primary key, so each key holds at most one row, which lets
            // insertOrReplace overwrite existing values.
            db.execSQL("CREATE TABLE \"CLUSTER\" (\"KEY\" TEXT PRIMARY KEY NOT NULL ,\"VALUE\" TEXT);");
        }
    }

    /**
     * Drops all tables on upgrade.
     */
    public static class UpgradingOpenHelper extends ClusterOpenHelper {
        public UpgradingOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            db.execSQL("DROP TABLE IF EXISTS \"CLUSTER\"");
            // Recreates the table after dropping it so the database stays usable at the new
            // version.
            onCreate(db);
        }
    }

    public ClusterDaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Registration fills daoConfigMap, and ClusterSession's lookup of the ClusterDao config
        // depends on this entry.
        registerDaoClass(ClusterDao.class);
    }

    @Override
    public AbstractDaoSession newSession() {
        // The default session uses a session-scoped identity cache.
        return new ClusterSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public AbstractDaoSession newSession(IdentityScopeType type) {
        return new ClusterSession(db, type, daoConfigMap);
    }
}
