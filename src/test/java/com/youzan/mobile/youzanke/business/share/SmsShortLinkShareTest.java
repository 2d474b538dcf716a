/*
 * Runs the SMS share item against the local server: the item has the server shorten the link, and
 * once the listener reports success it must have started an smsto: intent whose body is the title,
 * a space and the short link. The wait polls in 100 ms steps, at most 50 times, for the
 * asynchronous shortening.
 */
package com.youzan.mobile.youzanke.business.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.business.share.entity.ShareInfo;
import com.youzan.mobile.youzanke.business.share.entity.YZKShareHunterItem;
import com.youzan.mobile.youzanke.business.share.entity.YZKShareToPhoneContactsItem;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Share by SMS: the link is shortened by the server, then the message app opens with title and short link. */
public class SmsShortLinkShareTest extends AppTestBase {

    @Test
    public void smsCarriesTheShortenedLink() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareInfo info = new ShareInfo();
        info.title = "Tea cup";
        info.link = "https://shop.example/goods/42?long=1";
        // A one-element array lets the anonymous listener set the flag, since captured locals must
        // be effectively final.
        final boolean[] done = new boolean[1];

        new YZKShareToPhoneContactsItem(R.string.discovery_great_goods, R.drawable.app_icon)
                .share(activity, info, new YZKShareHunterItem.YZKShareListener() {
                    @Override
                    public void onShareSuccess() {
                        done[0] = true;
                    }

                    @Override
                    public void onShareFailed() {
                    }
                });
        // Stops as soon as success is reported; after about five seconds the assertion below fails
        // instead.
        for (int i = 0; i < 50 && !done[0]; i++) {
            idle(100);
        }

        assertTrue(done[0]);
        Intent sms = nextStarted(activity);
        assertEquals("smsto:", sms.getData().toString());
        String body = sms.getStringExtra("sms_body");
        // The body must begin with the title and a space, hold the short /s/ path and not contain
        // the long link's query.
        assertTrue(body, body.startsWith("Tea cup ") && body.contains("/s/") && !body.contains("long=1"));
    }
}
