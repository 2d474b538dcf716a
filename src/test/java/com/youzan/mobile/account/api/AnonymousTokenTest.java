/*
 * Starts the app through the launcher with nobody logged in, then gives the push service a client
 * id and waits for the local server to record a push token for user 0. The upload must carry that
 * client id and an access token that the server issued for user id 0.
 */
package com.youzan.mobile.account.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.youzan.mobile.push.receiver.GetuiIntentService;
import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.business.main.LauncherActivity_;

import localserver.AccountRoutes;
import localserver.LocalServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** At start with nobody logged in, home uploads the push token under an anonymous token (open/initToken). */
public class AnonymousTokenTest extends AppTestBase {

    @Test
    public void startWithoutLoginUploadsThePushTokenUnderAnAnonymousToken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalServer server = LocalServer.get();
        Activity launcher = launch(new Intent(app, LauncherActivity_.class));
        idle(1500);
        launch(nextStarted(launcher));
        // The push service's callback is called directly with a fixed client id.
        new GetuiIntentService().onReceiveClientId(app, "client-id-anon");
        // pushToken(0) is the upload stored for user 0; polling stops once one appears, after at
        // most 50 idle steps.
        for (int i = 0; i < 50 && server.account.pushToken(0) == null; i++) {
            idle(100);
        }

        Map<String, String> uploaded = server.account.pushToken(0);
        assertNotNull("no push token uploaded", uploaded);
        assertEquals("client-id-anon", uploaded.get("device_token"));
        // The access token sent with the upload must be one the server knows.
        AccountRoutes.Token token = server.account.token(uploaded.get("access_token"));
        assertNotNull("not sent with a token the server issued", token);
        // A token for user id 0 is the anonymous one, not tied to a logged-in account.
        assertEquals(0, token.userId);
    }
}
