/*
 * Drives the forced-logout push: a user logs in through the password screen, the running-process
 * list is emptied, and a transmit message whose uri is single_point_login_out is passed straight
 * to the push service's onReceiveMessageData. The test then expects the user logged out,
 * SingleLoginActivity_ started, its dialog confirmed, that screen finishing with HomeActivity_
 * started next, and the push_forced_logout_dialog preference written as false.
 */
package app.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import app.business.UserManager;
import app.common.util.PrefsStore;

import com.igexin.sdk.message.GTTransmitMessage;
import com.youzan.mobile.push.receiver.GetuiIntentService;
import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.business.account.ui.SingleLoginActivity_;
import com.youzan.mobile.youzanke.business.main.HomeActivity_;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

/** "Logged in elsewhere" push while the app is in the background: logged out, the dialog, then home. */
public class ForcedLogoutTest extends AppTestBase {

    @Test
    public void forcedLogoutPushLogsOutAndShowsTheDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PasswordLoginTest.loginWith("13800000020", "right-pass1");
        assertTrue(UserManager.isLoggedIn());
        // An empty process list is how the app is made to count as not in the foreground for this
        // push.
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());

        GTTransmitMessage message = new GTTransmitMessage();
        // The payload is raw UTF-8 JSON bytes; its uri field selects the forced-logout handling.
        message.setPayload(("{\"uri\":\"single_point_login_out\",\"title\":\"t\",\"content\":\"elsewhere\","
                + "\"params\":{}}").getBytes(StandardCharsets.UTF_8));
        new GetuiIntentService().onReceiveMessageData(app, message);
        assertFalse(UserManager.isLoggedIn());

        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(SingleLoginActivity_.class.getName(), next.getComponent().getClassName());
        ForcedLogoutActivity dialogScreen = launch(next);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Finishing can take several rounds of queued work after the click, so up to five idle
        // passes are given before the assert.
        for (int i = 0; i < 5 && !dialogScreen.isFinishing(); i++) {
            idle(0);
        }

        assertTrue(dialogScreen.isFinishing());
        assertEquals(HomeActivity_.class.getName(), nextStarted(dialogScreen).getComponent().getClassName());
        // The default passed is true, so this only holds if the flow stored false.
        assertFalse(PrefsStore.DEFAULT.prefs.getBoolean("push_forced_logout_dialog", true));
    }
}
