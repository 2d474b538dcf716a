/*
 * Covers the network diagnosis screens. With a network, the start screen shows its check fragment,
 * and starting the check finishes it and opens the diagnosis screen. That screen runs until it has
 * a log, then shows the finish fragment, and the log can be opened in the log screen and copied
 * from its menu. With no active network, the start screen shows the disconnected fragment instead.
 */
package com.youzan.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.youzan.mobile.youzanke.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Network diagnosis: start screen, the diagnosis run with its progress, and the log screen. */
public class NetworkCheckTest extends AppTestBase {

    @Test
    public void diagnosisRunsAndItsLogIsShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        YzCheckActivity check = launch(new Intent(app, YzCheckActivity.class));
        assertTrue(check.getFragmentManager().findFragmentById(R.id.layout_yz_check) instanceof NetworkCheckFragment);

        // The handler is called directly with null rather than through a click; starting the check
        // must also finish the start screen.
        check.networkCheck(null);
        assertTrue(check.isFinishing());
        BeginCheckActivity begin = launch(nextStarted(check));
        // The diagnosis runs asynchronously; up to 50 idle steps wait for its log to be set.
        for (int i = 0; i < 50 && begin.mNetworkCheckLog == null; i++) {
            idle(100);
        }
        assertNotNull("diagnosis did not finish", begin.mNetworkCheckLog);
        // A finished run must leave the progress bar at exactly 31.
        assertEquals(31, begin.progressBar.getProgress());
        assertTrue(begin.getFragmentManager().findFragmentById(R.id.layout_yz_check_begin) instanceof NetworkCheckFinishFragment);

        begin.onLookupCheckLog(null);
        CheckResultActivity result = launch(nextStarted(begin));
        // The log screen must show the same text the diagnosis produced.
        assertEquals(begin.mNetworkCheckLog, ((TextView) result.findViewById(R.id.network_check_log)).getText().toString());
    }

    @Test
    public void theLogScreenCopiesTheLog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CheckResultActivity result = launch(new Intent(app, CheckResultActivity.class)
                .putExtra(CheckResultActivity.NETWORK_CHECK_LOG, "ping ok"));
        // The copy action runs as a menu item click on the shadow activity, and the clipboard's
        // first item must hold the log text.
        Shadows.shadowOf(result).clickMenuItem(R.id.action_copy_log);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ping ok", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void withoutNetworkTheDisconnectedViewIsShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With the active network info set to null before launch, the connectivity manager reports
        // no network.
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        YzCheckActivity check = launch(new Intent(app, YzCheckActivity.class));
        assertTrue(check.getFragmentManager().findFragmentById(R.id.layout_yz_check) instanceof NetworkDisconnectFragment);
    }
}
