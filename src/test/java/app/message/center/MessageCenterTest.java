/*
 * Opens the message center through its generated builder and checks two exits. Logged out, it
 * starts the login screen at once and finishes when that screen returns RESULT_CANCELED. With
 * notifications disabled on the shadow NotificationManager, pressing back shows a dialog, taken as
 * the guide to turn them on.
 */
package app.message.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.business.account.ui.ToLoginActivity_;
import com.youzan.mobile.youzanke.business.message.MessageCenterActivity_;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** The message center shell: login overlay when logged out; the "turn on notifications" guide on leaving. */
public class MessageCenterTest extends AppTestBase {

    private static MessageActivity open() throws Exception {
        return launch(MessageCenterActivity_.builder(RuntimeEnvironment.getApplication()).get());
    }

    @Test
    public void loggedOutShowsLoginAndClosesWhenLoginIsLeft() throws Exception {
        MessageActivity center = open();
        Intent login = nextStarted(center);
        assertEquals(ToLoginActivity_.class.getName(), login.getComponent().getClassName());
        // Feeding RESULT_CANCELED back for the login intent stands for the user leaving login; the
        // center must then be finishing.
        Shadows.shadowOf(center).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertTrue(center.isFinishing());
    }

    @Test
    public void leavingWithNotificationsOffShowsTheGuide() throws Exception {
        // Notifications are switched off before the center opens, so the back press sees them off.
        Shadows.shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        MessageActivity center = open();
        center.onBackPressed();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
