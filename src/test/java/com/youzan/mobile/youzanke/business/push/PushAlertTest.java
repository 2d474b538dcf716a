/*
 * Feeds a pass-through push message straight into the push intent service and follows what it
 * starts: first the push alert activity, then, from its dialog's positive button, the web view.
 * The JSON payload carries the go_to_web_view action and the url the web view must be given. The
 * empty process list set before delivery is what stands for the app being in the background, as
 * the class comment describes.
 */
package com.youzan.mobile.youzanke.business.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import app.ui.core.activity.WebViewActivity;

import com.igexin.sdk.message.GTTransmitMessage;
import com.youzan.mobile.push.receiver.GetuiIntentService;
import com.youzan.mobile.youzanke.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/** A pass-through push arriving while the app is in the background shows the alert; confirm opens its page. */
public class PushAlertTest extends AppTestBase {

    @Test
    public void backgroundPushAlertsAndConfirmOpensThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Set before the message arrives, so the service sees no running app process when it
        // decides to show the alert.
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());
        GTTransmitMessage msg = new GTTransmitMessage();
        msg.setPayload(("{\"uri\":\"mars.promotion.push\",\"title\":\"Sale\",\"content\":\"Tea 50% off\","
                + "\"params\":{\"action\":\"go_to_web_view\",\"url\":\"https://shop.example/sale\"}}")
                .getBytes(StandardCharsets.UTF_8));

        // Calling onReceiveMessageData on a new service instance skips the push SDK. The alert is
        // read from the application's started activities because the service is handed the
        // application as its context.
        new GetuiIntentService().onReceiveMessageData(app, msg);

        Intent alert = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(PushMsgAlertDialogActivity.class.getName(), alert.getComponent().getClassName());
        PushMsgAlertDialogActivity activity = launch(alert);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets work queued by the button click run, so the web view's start is recorded before it
        // is read.
        idle(0);

        Intent web = nextStarted(activity);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The url from the payload's params must reach the web view unchanged.
        assertEquals("https://shop.example/sale", web.getStringExtra(WebViewActivity.EXTRA_URL));
    }
}
