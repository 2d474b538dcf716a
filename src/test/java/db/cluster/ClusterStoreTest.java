package db.cluster;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.youzan.mobile.youzanke.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.config.center.ConfigCenter;

/** A config the center saved is kept in the cluster store and read back by a new config center. */
public class ClusterStoreTest extends AppTestBase {

    @Test
    public void savedConfigIsReadBackAfterRestart() {
        Application app = RuntimeEnvironment.getApplication();
        new ConfigCenter(app).saveConfig("yzk-app", "{\"cms\":{\"enabled\":\"1\"}}");

        ConfigCenter restarted = new ConfigCenter(app);
        assertEquals("1", restarted.getConfigValue("yzk-app", "cms").getAsJsonObject().get("enabled").getAsString());
    }
}
