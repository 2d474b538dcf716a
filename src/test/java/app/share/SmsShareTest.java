/*
 * Checks that ShareDispatcher, for SharePlatform.SMS, starts an activity for the smsto: URI, with
 * no recipient and the share text in the sms_body extra.
 */
package app.share;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import app.share.model.SharePlatform;
import app.share.model.TextShareParams;

import com.youzan.mobile.youzanke.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Share by SMS: the dispatcher opens the message app with the text. */
public class SmsShareTest extends AppTestBase {

    @Test
    public void smsShareOpensTheMessageAppWithTheText() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextShareParams params = new TextShareParams();
        params.activity = activity;
        params.platform = SharePlatform.SMS;
        params.text = "see https://shop.example/g/1";

        ShareDispatcher.INSTANCE.share(params);

        // The started intent is only inspected, not launched; its data and extra must match the
        // params exactly.
        Intent sms = nextStarted(activity);
        assertEquals("smsto:", sms.getData().toString());
        assertEquals(params.text, sms.getStringExtra("sms_body"));
    }
}
