package com.youzan.mobile.zanim.frontend.msglist.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.business.UserManager;
import app.home.LauncherActivity;
import app.route.scheme.SchemeRouter;

import com.google.gson.Gson;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.account.model.SignInModel;
import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.business.account.User;
import com.youzan.mobile.youzanke.business.main.LauncherActivity_;
import com.youzan.mobile.youzanke.business.message.MessageCenterActivity_;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import localserver.AccountRoutes;
import localserver.ImServer;
import localserver.LocalServer;

/**
 * IM conversation list: a signed-in agent starts the app, the home page's "yzk://im/main" route opens the message
 * centre, which lists the fan's conversation from the IM server; tapping the row opens the chat by its link.
 */
public class MessageListTest extends AppTestBase {

    /** Signs an agent in the way a login leaves the app: tokens stored, user saved, account state follows. */
    public static AccountRoutes.User signIn(String mobile) {
        // The app's client credentials (a setting; the native security library would give them).
        System.setProperty("youzanke.secure.group_app.CLIENT_ID", "test-client");
        System.setProperty("youzanke.secure.group_app.CLIENT_SECRET", "test-secret");
        LocalServer server = LocalServer.get();
        AccountRoutes.User user = server.account.register(mobile, "+86", "Agent", "pw");
        AccountRoutes.Token token = server.account.login(user);
        SignInModel signIn = new SignInModel();
        signIn.accessToken = token.accessToken;
        signIn.refreshToken = token.refreshToken;
        signIn.sessionId = token.sessionId;
        signIn.expiresIn = AccountRoutes.EXPIRES_IN;
        ZanAccount.services().accountStore().save(signIn);
        UserManager.setLoggedInUser(new Gson().fromJson(
                "{\"admin_id\":" + user.adminId + ",\"nick_name\":\"Agent\"}", User.class));
        UserManager.initAccountState();
        return user;
    }

    /** ImServer.send as a fan; called reflectively since its Gson types come from the server's class loader. */
    public static void fanSends(ImServer im, String fanId, String conversationId, String text) throws Exception {
        ImServer.class.getMethod("send", String.class, String.class, String.class, String.class)
                .invoke(im, fanId, conversationId, "text", text);
    }

    @After
    public void forgetUser() {
        UserManager.loggedInUser = null;
    }

    @Test
    public void homeRouteListsConversationsAndOpensOne() throws Exception {
        AccountRoutes.User user = signIn("13900002001");
        ImServer im = LocalServer.get().im();
        String userId = String.valueOf(user.adminId);
        ImServer.Conversation conversation = im.openConversation(im.shopOf(userId), "fan-7", "youzan");
        im.setProfile("fan-7", "Alice", "");
        fanSends(im, "fan-7", conversation.id, "is it in stock?");

        LauncherActivity launcher = launch(new Intent(RuntimeEnvironment.getApplication(), LauncherActivity_.class));
        Intent next = null;
        for (int i = 0; i < 10 && next == null; i++) {
            idle(1000);
            next = nextStarted(launcher);
        }
        Activity home = launch(next);
        new SchemeRouter().handle(home, "", "yzk://im/main", null);
        Intent center = nextStarted(home);
        assertEquals(MessageCenterActivity_.class.getName(), center.getComponent().getClassName());
        Activity list = launch(center);
        for (int i = 0; i < 30 && !texts(list.getWindow().getDecorView()).contains("Alice"); i++) {
            idle(100);
        }

        View root = list.getWindow().getDecorView();
        assertTrue(texts(root).toString(), texts(root).contains("Alice"));
        RecyclerView recycler = root.findViewById(R.id.message_recyclerview);
        View row = null;
        for (int i = 0; i < recycler.getChildCount(); i++) {
            if (texts(recycler.getChildAt(i)).contains("Alice")) {
                row = recycler.getChildAt(i);
            }
        }
        assertNotNull(row);
        row.performClick();
        Intent chat = nextStarted(list);
        assertNotNull("the row opened nothing", chat);
        assertEquals("exampleapp://im/conversation", String.valueOf(chat.getData()));
        assertEquals(conversation.id, chat.getStringExtra("conversationId"));
        assertEquals("fan-7", chat.getStringExtra("userId"));
    }
}
