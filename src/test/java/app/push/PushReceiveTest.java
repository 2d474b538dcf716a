/*
 * Feeds push messages straight to the push SDK's intent service, with no network, and checks what
 * the app's handler does with them. Pass-through messages wrap a JSON payload as UTF-8 bytes, and
 * the outcome differs with its "uri". A promotion push becomes a titled system notification, an IM
 * message push becomes a notification opening the message center, and a forced-logout push signs
 * the user out and opens the notice screen. A clicked notification starts home, which forwards the
 * push's URL to the web view.
 */
package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import app.business.UserManager;
import app.home.SplashActivity;
import app.ui.core.activity.WebViewActivity;

import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.youzan.mobile.push.receiver.GetuiIntentService;
import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.business.account.ui.SingleLoginActivity_;
import com.youzan.mobile.youzanke.business.main.HomeActivity_;
import com.youzan.mobile.youzanke.business.message.MessageCenterActivity_;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.nio.charset.StandardCharsets;
import java.util.List;


/** Push messages from the vendor channel through the handler the start sets (PushManager2.messageDelegate). */
public class PushReceiveTest extends AppTestBase {

    /**
     * Shared by the foreground and tapped tests: "title" becomes the notification title, and
     * params.url is the address the web view must receive.
     */
    private static final String WEB_PUSH = "{\"uri\":\"mars.promotion.push\",\"title\":\"Sale\",\"content\":\"Tea 50% off\","
            + "\"params\":{\"action\":\"go_to_web_view\",\"url\":\"https://shop.example/sale\"}}";

    /**
     * Builds the message the SDK delivers for a pass-through push, with the JSON as its UTF-8
     * payload.
     */
    private static GTTransmitMessage passThrough(String json) {
        GTTransmitMessage msg = new GTTransmitMessage();
        msg.setPayload(json.getBytes(StandardCharsets.UTF_8));
        return msg;
    }

    /** A pass-through web push while the app is in front becomes a system notification. */
    @Test
    public void passThroughInForegroundShowsANotification() {
        Application app = RuntimeEnvironment.getApplication();

        // The service is created and called directly; idle(0) then runs whatever the handler
        // posted to the main thread before the checks.
        new GetuiIntentService().onReceiveMessageData(app, passThrough(WEB_PUSH));
        idle(0);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = Shadows.shadowOf(nm).getAllNotifications();
        // Exactly one notification is expected, titled with the payload's "title", "Sale".
        assertEquals(1, shown.size());
        assertEquals("Sale", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    /** A pass-through IM message push, with IM notifications on, becomes notification 6 opening the message center. */
    @Test
    public void passThroughImMessageNotifiesTheMessageCenter() {
        Application app = RuntimeEnvironment.getApplication();

        // The content holds text followed by embedded JSON. The checks show the leading text, "Is
        // it in stock?", becomes the title, and the embedded "title", "Buyer Li", becomes the
        // body.
        new GetuiIntentService().onReceiveMessageData(app, passThrough("{\"uri\":\"message_youzan_mars\",\"title\":\"IM\","
                + "\"content\":\"Is it in stock?{\\\"title\\\":\\\"Buyer Li\\\"}\",\"params\":{}}"));
        idle(0);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up under id 6.
        Notification shown = Shadows.shadowOf(nm).getNotification(6);
        assertNotNull(shown);
        assertEquals("Is it in stock?", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("Buyer Li", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // The content intent saved in the notification's PendingIntent must target the generated
        // message center activity.
        assertEquals(MessageCenterActivity_.class.getName(),
                Shadows.shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** A tapped push opens the home screen, which hands the push's target to the web page. */
    @Test
    public void tappedPushOpensItsWebPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GTNotificationMessage msg = new GTNotificationMessage();
        msg.setContent(WEB_PUSH);

        // A click hands the same WEB_PUSH JSON as the notification content.
        new GetuiIntentService().onNotificationMessageClicked(app, msg);

        Intent home = Shadows.shadowOf(app).getNextStartedActivity();
        // Intents with no component are skipped until the one naming home appears.
        while (home != null && home.getComponent() == null) {
            home = Shadows.shadowOf(app).getNextStartedActivity();
        }
        assertEquals(HomeActivity_.class.getName(), home.getComponent().getClassName());
        SplashActivity screen = launch(home);
        // Launched home starts the web view itself, so its next component intent must be
        // WebViewActivity.
        Intent web = nextStarted(screen);
        while (web != null && web.getComponent() == null) {
            web = nextStarted(screen);
        }
        assertNotNull(web);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://shop.example/sale", web.getStringExtra(WebViewActivity.EXTRA_URL));
    }

    /** Forced logout: the push signs the user out and, with the app in the background, opens the notice. */
    @Test
    public void forcedLogoutPushSignsOut() {
        Application app = RuntimeEnvironment.getApplication();
        signIn("Buyer");
        // An empty running-process list on the shadow ActivityManager gives the background case
        // described above.
        Shadows.shadowOf((android.app.ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(new java.util.ArrayList<>());

        new GetuiIntentService().onReceiveMessageData(app, passThrough("{\"uri\":\"single_point_login_out\","
                + "\"title\":\"Signed out\",\"content\":\"Signed in elsewhere\",\"params\":{}}"));
        idle(0);

        // The logout state must be cleared before the notice screen is checked.
        assertFalse(UserManager.isStateLoggedIn());
        Intent notice = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(SingleLoginActivity_.class.getName(), notice.getComponent().getClassName());
    }
}
