/*
 * Builds the vendor agent activity with a JSON push payload in its "content" extra and runs only
 * its create step. The activity must already be finishing by then, and it must have started the
 * home screen with the payload's params.url as the "url" extra.
 */
package com.youzan.mobile.push.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.business.main.HomeActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Click relay: a vendor notification opens the agent screen with the push, which hands it on and closes. */
public class PushClickRelayTest extends AppTestBase {

    @Test
    public void agentScreenRelaysTheTappedPushToTheHomeScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Intent tapped = new Intent(app, OppoPushAgentActivity.class).putExtra("content",
                "{\"uri\":\"mars.promotion.push\",\"title\":\"Sale\",\"content\":\"Tea 50% off\","
                        + "\"params\":{\"action\":\"go_to_web_view\",\"url\":\"https://shop.example/sale\"}}");

        // Only create() runs, so the hand-off and finish must both happen there; start and resume
        // are never called.
        Activity agent = Robolectric.buildActivity(OppoPushAgentActivity.class, tapped).create().get();

        assertTrue(agent.isFinishing());
        Intent home = Shadows.shadowOf(app).getNextStartedActivity();
        // Started intents with no component are skipped until the first explicit one, which is
        // taken as the home screen's.
        while (home != null && home.getComponent() == null) {
            home = Shadows.shadowOf(app).getNextStartedActivity();
        }
        assertEquals(HomeActivity_.class.getName(), home.getComponent().getClassName());
        assertEquals("https://shop.example/sale", home.getStringExtra("url"));
    }
}
