/*
 * Starts with the cache switch on locally and off in the local server's home config, then launches
 * the launcher and idles 500 ms. The html directory existing and the sync manager holding a
 * context show that SpiderMan was laid out and started. The final false shows that the server's
 * value replaced the local one.
 */
package com.youzan.spiderman;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.business.main.LauncherActivity_;
import com.youzan.spiderman.cache.SpiderMan;
import com.youzan.spiderman.cache.SpiderPaths;
import com.youzan.spiderman.core.sync.ConfigSyncManager;

import localserver.LocalServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The offline cache as the launcher reaches it: SpiderMan lays out its cache and starts, the server's switch turns it off. */
public class SpiderSwitchTest extends AppTestBase {

    @Test
    public void launcherStartsSpiderManAndTakesTheServerSwitch() throws Exception {
        // Starting from true is what makes the final assertFalse show the server's switch taking
        // effect.
        SpiderMan.enabled = true;
        LocalServer.get().home.spiderCacheEnabled = false;
        launch(new Intent(RuntimeEnvironment.getApplication(), LauncherActivity_.class));
        idle(500);
        assertTrue(new File(SpiderPaths.getHtmlDir()).isDirectory());
        assertNotNull(ConfigSyncManager.getInstance().context);
        assertFalse(SpiderMan.enabled);
    }
}
