/*
 * Renders the home Weex page through the launcher, logs eight identical errors through the
 * engine's log utility, and polls the local server's error-log list. An upload must arrive that
 * contains the message and the config id of the page shown.
 */
package app.weex.log;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.taobao.weex.utils.WXLogUtils;
import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.business.main.LauncherActivity_;
import com.youzan.mobile.youzanke.medium.weex.YZKWeexView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.weex.fragment.WeexTabTest;
import localserver.LocalServer;

/** Errors the engine logs while a configured page is shown are reported to the server in batches of eight. */
public class WeexLogReporterTest extends AppTestBase {

    @Test
    public void engineErrorsOfAPageAreUploadedInABatch() throws Exception {
        LocalServer.get().misc.getClass().getMethod("addWeexPage", String.class, String.class, String.class)
                .invoke(LocalServer.get().misc, "com.youzan.yzk", WeexTabTest.HOME, "// home page bundle");
        Activity launcher = launch(new Intent(RuntimeEnvironment.getApplication(), LauncherActivity_.class));
        idle(1500);
        Activity home = launch(nextStarted(launcher));
        YZKWeexView weex = WeexTabTest.find(home.getWindow().getDecorView(), YZKWeexView.class);
        for (int i = 0; i < 20 && !weex.weexBridge.rendered; i++) {
            idle(200);
        }

        // nanoTime makes the message unique, so logs left by other tests cannot satisfy the check.
        String error = "page error " + System.nanoTime();
        // Exactly eight errors are logged, one batch's worth.
        for (int i = 0; i < 8; i++) {
            WXLogUtils.e(error);
        }
        boolean uploaded = false;
        for (int i = 0; i < 40 && !uploaded; i++) {
            idle(100);
            // Each poll walks an array copy of the server's log list, and a match needs both the
            // message and the shown page's config id.
            for (Object log : LocalServer.get().misc.weexErrorLogs.toArray()) {
                uploaded |= log.toString().contains(error)
                        && log.toString().contains("\"configId\":" + weex.weexBridge.config.id);
            }
        }
        assertTrue("no error log upload", uploaded);
    }
}
