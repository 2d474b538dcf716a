/*
 * Holds the ClusterDao for one session, built from a copy of the master's config with that
 * session's identity scope.
 */
package db.cluster;

import android.database.sqlite.SQLiteDatabase;

import com.youzan.mobile.db.Cluster;
import com.youzan.mobile.db.ClusterDao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class ClusterSession extends AbstractDaoSession {

    public final ClusterDao clusterDao;
    public final DaoConfig clusterDaoConfig;

    public ClusterSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so initIdentityScope affects only this session. The lookup returns null, and
        // clone then throws, if ClusterDao was not registered on the master.
        clusterDaoConfig = daoConfigMap.get(ClusterDao.class).clone();
        clusterDaoConfig.initIdentityScope(type);

        clusterDao = new ClusterDao(clusterDaoConfig, this);

        registerDao(Cluster.class, clusterDao);
    }

}
