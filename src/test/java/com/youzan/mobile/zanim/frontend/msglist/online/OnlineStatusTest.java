/*
 * Checks the online-status control in the IM tab's toolbar. Once the tab shows the "online" label,
 * tapping the root layout opens a popup. Picking its rest item must change the agent's status on
 * the IM server and relabel the toolbar.
 */
package com.youzan.mobile.zanim.frontend.msglist.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.youzan.mobile.zanim.ImClientTestBase;
import com.youzan.mobile.zanim.R;

import org.junit.Test;

/** My online status in the IM tab's toolbar: picking "rest" (busy) in its menu sets it on the IM server. */
public class OnlineStatusTest extends ImClientTestBase {

    @Test
    public void changesMyOnlineStatusFromTheToolbar() {
        startApp();
        View root = openTab();
        String online = host.getString(R.string.zanim_online_status_online);
        // The status loads asynchronously, so the test waits for the online label before it opens
        // the menu.
        idleUntil(() -> texts(root).contains(online));
        assertTrue(texts(root).toString(), texts(root).contains(online));

        root.findViewById(R.id.root_layout).performClick();
        latestPopup().getContentView().findViewById(R.id.rest).performClick();
        String rest = host.getString(R.string.zanim_online_status_rest);
        idleUntil(() -> texts(root).contains(rest));

        // The server record must hold 2 after choosing rest, which shows the choice was sent and
        // not only displayed.
        assertEquals(2, im.admin(userId).status);
        assertTrue(texts(root).toString(), texts(root).contains(rest));
    }
}
