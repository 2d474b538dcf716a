/*
 * Signs a fresh user in with signIn, asks the app to upload its push token, and delivers a Getui
 * client id by hand. It then polls the local server for that user's token record and checks its
 * device_token and its type.
 */
package com.youzan.mobile.push;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.youzan.mobile.push.receiver.GetuiIntentService;
import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.YouZanKeAppLike;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import localserver.AccountRoutes;
import localserver.LocalServer;

/** Upload: the token the opened channel hands back is registered for the signed-in user. */
public class PushTokenUploadTest extends AppTestBase {

    @Test
    public void channelTokenIsUploadedForTheUser() {
        Application app = RuntimeEnvironment.getApplication();
        LocalServer server = LocalServer.get();
        AccountRoutes.User user = signIn("Seller");

        YouZanKeAppLike.get().uploadPushToken();
        new GetuiIntentService().onReceiveClientId(app, "client-id-9");
        // Up to 50 rounds of 100 ms of clock for the record to reach the server; null means
        // nothing arrived yet.
        for (int i = 0; i < 50 && server.account.pushToken(user.adminId) == null; i++) {
            idle(100);
        }

        Map<String, String> uploaded = server.account.pushToken(user.adminId);
        assertEquals("client-id-9", uploaded.get("device_token"));
        assertEquals("gpns", uploaded.get("type"));
    }
}
