/*
 * Checks that the quick-reply group chooser creates a personal group. After signIn, the launcher
 * runs until it starts its next screen. QuickReplyGroupActivity then opens with the team flag off,
 * and the test taps add, types a name into the AddGroupDialog and confirms. It waits for the name
 * in the list, then counts matching groups on the local IM HTTP routes.
 */
package com.youzan.mobile.zanim.frontend.groupmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import app.business.UserManager;

import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.business.main.LauncherActivity_;
import com.youzan.mobile.zanim.frontend.msglist.list.MessageListTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import localserver.AccountRoutes;
import localserver.ImRoutes;
import localserver.LocalServer;

/**
 * Quick-reply groups: in the group chooser the quick-reply editor opens, "add group" creates a personal group on
 * the server and lists it.
 */
public class QuickReplyGroupTest extends AppTestBase {

    @After
    public void forgetUser() {
        // Clears the static user that signIn set, so later tests in this process start signed out.
        UserManager.loggedInUser = null;
    }

    @Test
    public void addsAPersonalGroupAndListsIt() throws Exception {
        AccountRoutes.User user = MessageListTest.signIn("13900002007");
        Application app = RuntimeEnvironment.getApplication();
        Activity launcher = launch(new Intent(app, LauncherActivity_.class));
        // Each round idles 1 s and asks whether the launcher has started anything, stopping early
        // on the first intent, up to ten rounds.
        for (int i = 0; i < 10 && nextStarted(launcher) == null; i++) {
            idle(1000);
        }

        // Extras: the team flag is false and the selected id is -1.
        QuickReplyGroupActivity groups = launch(new Intent(app, QuickReplyGroupActivity.class)
                .putExtra("is_team_extra", false).putExtra("selected_extra", -1L));
        groups.findViewById(R.id.add_group_btn).performClick();
        idle(200); // the dialog asks for the keyboard 100 ms after it shows
        // The fragment manager is scanned for the dialog; if several match the last one wins, and
        // if none does, dialog stays null.
        AddGroupDialog dialog = null;
        for (Fragment fragment : groups.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AddGroupDialog) {
                dialog = (AddGroupDialog) fragment;
            }
        }
        View view = dialog.getView();
        ((EditText) view.findViewById(R.id.content)).setText("Returns");
        view.findViewById(R.id.ok).performClick();
        View list = groups.findViewById(R.id.recyclerview);
        // The group appears only after a server round trip, so the list's texts are re-read every
        // 100 ms, up to 30 rounds.
        for (int i = 0; i < 30 && !texts(list).contains("Returns"); i++) {
            idle(100);
        }

        assertTrue(texts(list).toString(), texts(list).contains("Returns"));
        // Counted on the server rather than on screen: a result of 1 shows a single create under
        // this agent's adminId, and a second create would make it 2.
        int mine = 0;
        for (ImRoutes.Group group : LocalServer.get().imHttp.groups.values()) {
            if ("Returns".equals(group.name) && group.adminId == user.adminId) {
                mine++;
            }
        }
        assertEquals(1, mine);
    }
}
