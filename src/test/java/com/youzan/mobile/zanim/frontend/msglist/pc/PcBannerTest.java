/*
 * Covers the PC-online banner. The agent's server record is marked webOnline before the tab opens,
 * so the tab shows the banner text. Tapping the banner's first child starts
 * MobileNoticeSettingActivity, whose switch starts checked. Unchecking the switch must store false
 * for this agent in the server's mobileNotice map.
 */
package com.youzan.mobile.zanim.frontend.msglist.pc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.youzan.mobile.zanim.ImClientTestBase;
import com.youzan.mobile.zanim.R;

import org.junit.Test;

import localserver.LocalServer;

/** The IM tab's PC-client banner (the desktop client is signed in) opens the mobile-notification switch. */
public class PcBannerTest extends ImClientTestBase {

    @Test
    public void pcBannerOpensTheMobileNotificationSwitch() throws Exception {
        startApp();
        // Set before openTab, so the first status the tab loads already shows the desktop client
        // as online.
        im.admin(userId).webOnline = true;
        View root = openTab();
        idleUntil(() -> texts(root).contains("桌面客服已登录，手机通知已开启"));
        assertTrue(texts(root).toString(), texts(root).contains("桌面客服已登录，手机通知已开启"));

        ((android.view.ViewGroup) root.findViewById(R.id.pc_online_status)).getChildAt(0).performClick();
        Intent settings = nextStarted(host);
        assertEquals(MobileNoticeSettingActivity.class.getName(), settings.getComponent().getClassName());
        MobileNoticeSettingActivity screen = launch(settings);
        SwitchCompat noticeSwitch = screen.findViewById(R.id.mobile_notice_switch);
        assertTrue(noticeSwitch.isChecked());
        noticeSwitch.setChecked(false);
        // Polls for Boolean.FALSE exactly, so a missing entry (null) does not count as switched
        // off.
        idleUntil(() -> Boolean.FALSE.equals(LocalServer.get().imHttp.mobileNotice.get(userId)));

        assertEquals(Boolean.FALSE, LocalServer.get().imHttp.mobileNotice.get(userId));
        assertFalse(noticeSwitch.isChecked());
    }
}
