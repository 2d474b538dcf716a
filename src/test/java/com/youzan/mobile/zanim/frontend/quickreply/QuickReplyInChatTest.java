/*
 * Covers quick replies in three ways. The first test seeds a personal reply on the server, walks
 * from launcher to home to the message centre to the chat, checks that the chat starts the
 * first-run guide, then types a keyword until the synced reply is suggested, and tapping it fills
 * the input. The other two register a user directly through UserFactory and use
 * LocalQuickReplyRepository on that user's DAO, checking that a search skips deleted replies and
 * that a second admin of the same shop gets an empty store.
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

import androidx.recyclerview.widget.RecyclerView;

import app.business.UserManager;
import app.route.scheme.SchemeRouter;

import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.business.main.LauncherActivity_;
import com.youzan.mobile.zanim.UserFactory;
import com.youzan.mobile.zanim.model.QuickReply;
import com.youzan.mobile.zanim.frontend.msglist.list.MessageListTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.schedulers.Schedulers;
import localserver.AccountRoutes;
import localserver.ImServer;
import localserver.LocalServer;

/**
 * Quick replies while chatting: the message centre syncs the agent's quick replies; in the chat opened from it
 * the first-run guide shows, and typing a word of a reply suggests it under the input; tapping the suggestion
 * puts the reply into the input.
 */
public class QuickReplyInChatTest extends AppTestBase {

    /**
     * Shared by all three tests; its text contains "ship" inside "ships", which matters for the
     * deleted-reply search.
     */
    private static final String REPLY = "Thanks for waiting, it ships today";

    @After
    public void forgetUser() {
        UserManager.loggedInUser = null;
    }

    @Test
    public void typingSuggestsASyncedReplyAndTappingItFillsTheInput() throws Exception {
        AccountRoutes.User user = MessageListTest.signIn("13900002018");
        LocalServer server = LocalServer.get();
        ImServer im = server.im();
        String me = String.valueOf(user.adminId);
        server.imHttp.addPersonalReply(me, REPLY, "ship");
        ImServer.Conversation conversation = im.openConversation(im.shopOf(me), "fan-14", "youzan");
        im.setProfile("fan-14", "Ivy", "");
        MessageListTest.fanSends(im, "fan-14", conversation.id, "when does it ship?");

        Application app = RuntimeEnvironment.getApplication();
        Activity launcher = launch(new Intent(app, LauncherActivity_.class));
        Intent next = null;
        // Keeps the launcher's next intent, unlike ChatTest, because the home screen is really
        // opened here.
        for (int i = 0; i < 10 && next == null; i++) {
            idle(1000);
            next = nextStarted(launcher);
        }
        Activity home = launch(next);
        // Routes the im/main link from the home screen, which starts the message centre.
        new SchemeRouter().handle(home, "", "yzk://im/main", null);
        Activity list = launch(nextStarted(home));
        RecyclerView rows = list.findViewById(R.id.message_recyclerview);
        for (int i = 0; i < 30 && !texts(rows).contains("Ivy"); i++) {
            idle(100);
        }
        // The last row is clicked once "Ivy" shows, taken to be this fan's conversation.
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        Intent open = nextStarted(list);
        // Pinned to the resolved activity class, as in ChatTest.openChat.
        open.setClassName(app, app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        Activity chat = launch(open);
        // On this first open the chat starts the guide activity.
        Intent guide = nextStarted(chat);
        assertNotNull("no quick-reply guide", guide);
        assertEquals(QuickReplyGuideActivity.class.getName(), guide.getComponent().getClassName());

        EditText input = chat.findViewById(android.R.id.edit);
        input.setText("ship");
        RecyclerView suggestions = chat.findViewById(R.id.recyclerview_search);
        // Up to 30 rounds; the retyping falls on i = 9, 19 and 29, so the input is set again three
        // times.
        for (int i = 0; i < 30 && !texts(suggestions).toString().contains(REPLY); i++) {
            idle(100);
            if (i % 10 == 9) {
                input.setText("ship"); // the sync may still be running: type again
            }
        }
        assertTrue(texts(suggestions).toString(), texts(suggestions).toString().contains(REPLY));
        suggestions.getChildAt(0).performClick();
        idle(100);

        assertEquals(REPLY, input.getText().toString());
    }

    @Test
    public void aDeletedReplyIsNotFoundByItsMessage() {
        // Registers admin 7001 of shop 8001; the repository then works on that user's database.
        UserFactory.register(RuntimeEnvironment.getApplication(), "7001", "8001");
        LocalQuickReplyRepository replies =
                new LocalQuickReplyRepository(UserFactory.get().getZanIMDB().getQuickReplyDAO(), null);
        QuickReply deleted = new QuickReply();
        deleted.setMessage(REPLY);
        // The keyword differs from the search term, so only the message text, which contains
        // "ship", could match.
        deleted.setKeyword("gone");
        deleted.setDeleted(1);
        // blockingFirst waits for the insert before the search runs.
        replies.addQuickReply(deleted).blockingFirst();

        // The search runs on the io scheduler and blockingGet waits for its single result.
        assertTrue(replies.searchKeyword("ship").subscribeOn(Schedulers.io()).blockingGet().isEmpty());
    }

    @Test
    public void anotherAdminOfTheSameShopGetsItsOwnStore() {
        UserFactory.register(RuntimeEnvironment.getApplication(), "7001", "8001");
        QuickReply mine = new QuickReply();
        mine.setMessage(REPLY);
        mine.setKeyword("ship");
        new LocalQuickReplyRepository(UserFactory.get().getZanIMDB().getQuickReplyDAO(), null)
                .addQuickReply(mine).blockingFirst();

        // A second admin of the same shop 8001; UserFactory.get() now returns this user.
        UserFactory.register(RuntimeEnvironment.getApplication(), "7002", "8001");

        assertEquals("7002", UserFactory.get().adminId);
        // The same search that would match the first admin's reply comes back empty in the new
        // admin's store.
        assertTrue(new LocalQuickReplyRepository(UserFactory.get().getZanIMDB().getQuickReplyDAO(), null)
                .searchKeyword("ship").subscribeOn(Schedulers.io()).blockingGet().isEmpty());
    }
}
