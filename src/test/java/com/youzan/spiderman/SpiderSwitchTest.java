package com.youzan.spiderman;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.business.main.LauncherActivity_;
import com.youzan.spiderman.cache.SpiderMan;
import com.youzan.spiderman.core.sync.ConfigSyncManager;

import localserver.LocalServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The offline cache as the launcher reaches it: SpiderMan starts, and the server's switch turns it off. */
public class SpiderSwitchTest extends AppTestBase {

    @Test
    public void launcherStartsSpiderManAndTakesTheServerSwitch() throws Exception {
        SpiderMan.enabled = true;
        LocalServer.get().home.spiderCacheEnabled = false;
        launch(new Intent(RuntimeEnvironment.getApplication(), LauncherActivity_.class));
        idle(500);
        assertNotNull(ConfigSyncManager.getInstance().context);
        assertFalse(SpiderMan.enabled);
    }
}
