package app.push.weex;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.business.main.LauncherActivity_;
import com.youzan.mobile.zanim.frontend.msglist.list.MessageListTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.weex.config.WeexConfigManager;
import localserver.AccountRoutes;
import localserver.LocalServer;

/** A "weex" broadcast pushed over the IM socket for an app id makes that app id's page config be fetched again. */
public class WeexConfigPushTest extends AppTestBase {

    @Test
    public void pushedUpdateFetchesThePageConfigAgain() throws Exception {
        LocalServer server = LocalServer.get();
        // the app starts signed in: the launcher refreshes the token, then starts Weex and IM
        AccountRoutes.User user = MessageListTest.signIn("13900004321");
        launch(new Intent(RuntimeEnvironment.getApplication(), LauncherActivity_.class));
        String adminId = String.valueOf(user.adminId);
        for (int i = 0; i < 100 && !server.im().isConnected(adminId); i++) {
            idle(100);
        }
        assertTrue("IM not connected", server.im().isConnected(adminId));

        String page = "https://weex.shopapp.example/mobile/shopapp-weex/pushed" + System.nanoTime() + ".html";
        WeexConfigManager manager = WeexConfigManager.getInstance("com.youzan.yzk");
        String key = manager.normalizeUrl(page);
        server.misc.getClass().getMethod("addWeexPage", String.class, String.class, String.class)
                .invoke(server.misc, "com.youzan.yzk", page, "// pushed page");
        int delivered = 0;
        for (int i = 0; i < 50 && delivered == 0; i++) {
            idle(100);
            delivered = server.im().pushEvent("mobile_broadcast", "weex", "{\"appType\":\"Android\",\"uri\":\"com.youzan.yzk\"}");
        }
        assertTrue("push not bound", delivered > 0);
        for (int i = 0; i < 30 && !manager.configs.containsKey(key); i++) {
            idle(100);
        }
        assertTrue("config not fetched on push", manager.configs.containsKey(key));
    }
}
