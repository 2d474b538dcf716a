/*
 * Hosts IMSettingsFragment in a bare AppCompatActivity built by Robolectric, against the IM server
 * that ImClientTestBase starts, and drives it by clicks. The first test waits for the
 * maximum-reception label to show the server's value, turns new messages off, then picks the third
 * entry of the maximum dialog and waits until both the server's admin record and the label show
 * 50. The second opens the customer-message and official-account sub-pages from the host's started
 * intents and checks that each row click flips the matching IMSettings flag.
 */
package com.youzan.mobile.zanim.frontend.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.youzan.mobile.zanim.ImClientTestBase;
import com.youzan.mobile.zanim.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * IM settings (IMSettingsFragment, hosted by the embedding app): the new-message switch, the maximum of customers
 * received at once (kept by the IM server), and the customer-message and official-account sub-pages.
 */
public class ImSettingsTest extends ImClientTestBase {

    /**
     * The host activity, used to read started intents and as the Context for IMSettings.
     */
    private AppCompatActivity host;

    private View openSettings() {
        // setup() takes the activity through create, start and resume before the fragment is
        // added.
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, IMSettingsFragment.newInstance("wsc", true)).commitNow();
        idle(300);
        return host.getWindow().getDecorView();
    }

    @Test
    public void switchesNewMessagesOffAndSetsTheMaximumReception() {
        startApp();
        View root = openSettings();
        TextView max = root.findViewById(R.id.auto_reception_max_num);
        // Waits for the label to show the server's starting maximum of 10.
        idleUntil(() -> "10人".contentEquals(max.getText()));
        assertEquals("10人", max.getText().toString());

        root.findViewById(R.id.new_message_container).performClick();
        assertFalse(new IMSettings(host).getNewMessageEnabled());
        assertEquals(View.VISIBLE, root.findViewById(R.id.close_tip).getVisibility());

        root.findViewById(R.id.auto_reception_container).performClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position 2 is the third choice, which is expected to set 50.
        items.performItemClick(items.getAdapter().getView(2, null, items), 2, 2);
        // Waits for both the server value and the label, since either may update before the other.
        idleUntil(() -> im.admin(userId).max == 50 && "50人".contentEquals(max.getText()));

        assertEquals(50, im.admin(userId).max);
        assertEquals("50人", max.getText().toString());
    }

    @Test
    public void subPagesKeepSoundVibrateAndOfficialAccountSwitches() throws Exception {
        startApp();
        View root = openSettings();

        root.findViewById(R.id.customer_message_settings).performClick();
        Intent customer = nextStarted(host);
        MessageSettingContainerActivity sound = launch(customer);
        // Flags are read before the clicks and compared negated, so the test holds whatever the
        // stored defaults are.
        boolean soundWas = new IMSettings(host).getCustomerMessageSoundEnable();
        boolean vibrateWas = new IMSettings(host).getCustomerMessageVibrateEnable();
        sound.findViewById(R.id.sound).performClick();
        sound.findViewById(R.id.vibrate).performClick();
        assertEquals(!soundWas, new IMSettings(host).getCustomerMessageSoundEnable());
        assertEquals(!vibrateWas, new IMSettings(host).getCustomerMessageVibrateEnable());

        root.findViewById(R.id.we_chat_official_accounts_settings).performClick();
        MessageSettingContainerActivity wechat = launch(nextStarted(host));
        boolean autoReplyWas = new IMSettings(host).getWechatAutoReplyEnabled();
        wechat.findViewById(R.id.wechat_auto_reply_container).performClick();
        assertEquals(!autoReplyWas, new IMSettings(host).getWechatAutoReplyEnabled());
        // The page title is only checked to be non-empty.
        assertTrue(((TextView) wechat.findViewById(R.id.toolbar_title)).getText().length() > 0);
    }
}
