/*
 * Persists string values by string key in the cluster-db SQLite file through ClusterDao. The
 * constructor opens a writable database and a session-scoped DAO. getValue reads a key with a
 * fallback, and putValue inserts or overwrites the single row for a key.
 */
package db.cluster;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.remote.exception.ClientException;

import com.youzan.mobile.db.Cluster;
import com.youzan.mobile.db.ClusterDao;

import java.util.List;

public class ClusterStore {
    public static ClusterStore instance;

    public SQLiteDatabase database;
    public ClusterDao clusterDao;

    public ClusterStore(Context context) {
        ClusterDaoMaster.UpgradingOpenHelper openHelper = new ClusterDaoMaster.UpgradingOpenHelper(context,
                "cluster-db"
                , null);

        // getWritableDatabase creates or upgrades the file on first call and can block, so
        // constructing the store does disk work.
        database = openHelper.getWritableDatabase();
        ClusterDaoMaster daoMaster = new ClusterDaoMaster(database);
        ClusterSession daoSession = (ClusterSession) daoMaster.newSession();
        clusterDao = daoSession.clusterDao;

    }

    /**
     * Returns defaultValue when the key is missing or its stored value is null or empty; for
     * example, a stored "" yields defaultValue.
     */
    public String getValue(String clusterId, String defaultValue) {
        List<Cluster> clusterList = clusterDao.queryBuilder()
                .where(ClusterDao.Properties.keyProperty.eq(clusterId))
                .list();
        // Because KEY is the primary key, this list holds at most one row.
        if (clusterList.size() > 0) {
            String v = clusterList.get(0).getValue();
            if (TextUtils.isEmpty(v)) {
                return defaultValue;
            }
            return v;
        } else {
            return defaultValue;
        }
    }

    public ClusterStore putValue(String clusterId, String value) throws ClientException {
        long status = clusterDao.insertOrReplace(new Cluster(clusterId, value));

        // A negative status from insertOrReplace is treated as failure and reported as
        // ClientException.
        if (status < 0) {
            throw new ClientException("database insert fail");
        }
        // Returns this so several puts can be chained.
        return this;
    }

}
