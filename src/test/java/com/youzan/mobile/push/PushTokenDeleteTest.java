/*
 * Runs the logout path end to end. It registers a user on the local server, signs in through the
 * password form, and uploads a push token from a hand-delivered Getui client id. It then opens the
 * profile screen through the bridge handler and confirms the logout dialog. Each asynchronous step
 * is polled with idle until its condition holds or the retry bound runs out. The app must end
 * signed out, with no push token left on the server for that admin id.
 */
package com.youzan.mobile.push;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;

import app.account.login.PasswordLoginFragment;
import app.account.login.PswLoginActivity;
import app.bridge.plugin.BridgeHandler;
import app.business.UserManager;
import app.remote.registry.HandlerRegistry;

import com.youzan.mobile.push.receiver.GetuiIntentService;
import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.YouZanKeAppLike;
import com.youzan.mobile.youzanke.business.account.ui.PswLoginActivity_;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import localserver.AccountRoutes;
import localserver.LocalServer;

/** Logging out from the profile deletes the user's push token on the server, then signs out. */
public class PushTokenDeleteTest extends AppTestBase {

    @Test
    public void logoutDeletesThePushTokenOfTheUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalServer server = LocalServer.get();
        AccountRoutes.User user = server.account.register("13800000071", "+86", "Nick", "pass-71");
        PswLoginActivity login = launch(PswLoginActivity_.intentBuilder(app).setPhoneNumber("13800000071").get());
        PasswordLoginFragment form = (PasswordLoginFragment)
                login.getSupportFragmentManager().findFragmentById(R.id.frag_container);
        form.passwordInput.setText("pass-71");
        form.submitButton.performClick();
        // Up to five idle rounds for the login to complete; the assert after it fails if it never
        // does.
        for (int i = 0; i < 5 && !UserManager.isLoggedIn(); i++) {
            idle(0);
        }
        assertTrue(UserManager.isLoggedIn());
        // The upload is asked for first and the client id delivered after; the server is then
        // polled up to 50 times with 100 ms of clock each for the token to appear.
        YouZanKeAppLike.get().uploadPushToken();
        new GetuiIntentService().onReceiveClientId(app, "client-id-7");
        for (int i = 0; i < 50 && server.account.pushToken(user.adminId) == null; i++) {
            idle(100);
        }
        assertNotNull(server.account.pushToken(user.adminId));

        // Drains the started-activity queue, so the next read returns only what the bridge call
        // starts.
        while (Shadows.shadowOf(app).getNextStartedActivity() != null) {
            // what the login and the push channel opened before
        }
        ((BridgeHandler) HandlerRegistry.getInstance().getHandler(BridgeHandler.class)).handle(login, "weex", "yzk://mine", null);
        Activity profile = launch(Shadows.shadowOf(app).getNextStartedActivity());
        profile.findViewById(R.id.btn_logout).performClick();
        // The logout click shows a confirmation dialog; the checks below follow from pressing its
        // positive button.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 50 && UserManager.isLoggedIn(); i++) {
            idle(100);
        }

        assertFalse(UserManager.isLoggedIn());
        assertNull(server.account.pushToken(user.adminId));
    }
}
