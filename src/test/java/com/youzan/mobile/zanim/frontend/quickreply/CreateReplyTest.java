/*
 * Creates a personal quick reply through the real screens against the local server. The launcher
 * is started and waited on as in ChatTest, then CreateReplyActivity opens with is_team_extra
 * false. Its group picker is started for result, the default group's row is clicked, and the
 * picker's result is handed back with receiveResult. Confirming through the menu saves the reply,
 * which is then found on the server by its message text and checked for the agent's admin id and
 * the chosen group's name.
 */
package com.youzan.mobile.zanim.frontend.quickreply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.business.UserManager;

import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.business.main.LauncherActivity_;
import com.youzan.mobile.zanim.frontend.msglist.list.MessageListTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import localserver.AccountRoutes;
import localserver.ImRoutes;
import localserver.LocalServer;

/**
 * Quick replies: create a personal quick reply (as the manage menu opens the screen), choosing its group from the
 * server's groups; the reply is stored on the server under the agent with that group.
 */
public class CreateReplyTest extends AppTestBase {

    @After
    public void forgetUser() {
        UserManager.loggedInUser = null;
    }

    @Test
    public void createsAPersonalReplyInTheChosenGroup() throws Exception {
        AccountRoutes.User user = MessageListTest.signIn("13900002003");
        Application app = RuntimeEnvironment.getApplication();
        Activity launcher = launch(new Intent(app, LauncherActivity_.class));
        // Waits up to ten rounds of idle(1000) for the launcher to start its next activity, as
        // ChatTest.openChat does.
        for (int i = 0; i < 10 && nextStarted(launcher) == null; i++) {
            idle(1000);
        }

        CreateReplyActivity create = launch(new Intent(app, CreateReplyActivity.class)
                .putExtra("is_team_extra", false));
        create.findViewById(R.id.group_choose).performClick();
        // The request is kept both to launch the picker and to pair its result with this request
        // below.
        ShadowActivity.IntentForResult choose = Shadows.shadowOf(create).getNextStartedActivityForResult();
        Activity groups = launch(choose.intent);
        String defaultGroup = app.getString(R.string.zanim_default_group);
        RecyclerView list = groups.findViewById(R.id.recyclerview);
        // Groups load from the server asynchronously; polling stops once the default group's name
        // shows.
        for (int i = 0; i < 30 && !texts(list).contains(defaultGroup); i++) {
            idle(100);
        }
        View row = null;
        // If several rows carry the name, the last one found is used.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(defaultGroup)) {
                row = list.getChildAt(i);
            }
        }
        assertNotNull(texts(list).toString(), row);
        row.performClick();
        ShadowActivity chosen = Shadows.shadowOf(groups);
        // Passes the picker's result code and intent back to the create screen as the answer to
        // the captured request.
        Shadows.shadowOf(create).receiveResult(choose.intent, chosen.getResultCode(), chosen.getResultIntent());
        assertEquals(defaultGroup, ((TextView) create.findViewById(R.id.group_name)).getText().toString());

        ((EditText) create.findViewById(R.id.input_edit)).setText("See you tomorrow");
        Shadows.shadowOf(create).clickMenuItem(R.id.confirm);
        // Finishing the screen is taken as the sign that the save has completed.
        for (int i = 0; i < 30 && !create.isFinishing(); i++) {
            idle(100);
        }

        assertTrue(create.isFinishing());
        ImRoutes.QuickReply saved = null;
        // Replies are matched by message text because the new reply's id is not known here.
        for (ImRoutes.QuickReply q : LocalServer.get().imHttp.quickReplies.values()) {
            if ("See you tomorrow".equals(q.message)) {
                saved = q;
            }
        }
        assertNotNull(saved);
        assertEquals(String.valueOf(user.adminId), saved.adminId);
        assertEquals(defaultGroup, LocalServer.get().imHttp.groups.get(saved.groupId).name);
    }
}
