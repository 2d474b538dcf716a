package com.youzan.mobile.zanim.frontend.msglist.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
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
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import localserver.AccountRoutes;
import localserver.ImServer;
import localserver.LocalServer;

/**
 * IM conversation list: a signed-in agent starts the app, the home page's "yzk://im/main" route opens the message
 * centre, which lists the fan's conversation from the IM server; tapping the row opens the chat by its link, and
 * a long press ends the reception.
 */
public class MessageListTest extends AppTestBase {

    /** Signs an agent in the way a login leaves the app: tokens stored, user saved, account state follows. */
    public static AccountRoutes.User signIn(String mobile) {
        // Registers and logs in on the local account routes first; the steps below copy the result
        // into the app's own stores.
        LocalServer server = LocalServer.get();
        AccountRoutes.User user = server.account.register(mobile, "+86", "Agent", "pw");
        AccountRoutes.Token token = server.account.login(user);
        // The token fields and the fixed expiry are copied into the same model a real login
        // stores, and then saved in ZanAccount's account store.
        SignInModel signIn = new SignInModel();
        signIn.accessToken = token.accessToken;
        signIn.refreshToken = token.refreshToken;
        signIn.sessionId = token.sessionId;
        signIn.expiresIn = AccountRoutes.EXPIRES_IN;
        ZanAccount.services().accountStore().save(signIn);
        // The user is parsed by Gson from JSON holding only admin_id and nick_name; for example,
        // admin_id 42 yields the logged-in user with admin id 42.
        UserManager.setLoggedInUser(new Gson().fromJson(
                "{\"admin_id\":" + user.adminId + ",\"nick_name\":\"Agent\"}", User.class));
        // Runs after both the token save and setLoggedInUser, so the account state it sets up sees
        // the new session.
        UserManager.initAccountState();
        return user;
    }

    /** ImServer.send as a fan; called reflectively since its Gson types come from the server's class loader. */
    public static void fanSends(ImServer im, String fanId, String conversationId, String text) throws Exception {
        // The type is fixed to "text"; other tests make the same reflective call with "voice" or
        // "faq".
        ImServer.class.getMethod("send", String.class, String.class, String.class, String.class)
                .invoke(im, fanId, conversationId, "text", text);
    }

    @After
    public void forgetUser() {
        // signIn sets this static field, and clearing it stops the signed-in state from reaching
        // the next test.
        UserManager.loggedInUser = null;
    }

    /**
     * openList sets both fields, and the tests read them afterwards. JUnit makes a new instance
     * for each test, so the fields never carry over between tests.
     */
    private ImServer.Conversation conversation;
    private Activity list;

    /** A fan has written to the agent's shop; the app starts signed in and the home route opens the list. */
    private View openList(String mobile, boolean agentReplied) throws Exception {
        AccountRoutes.User user = signIn(mobile);
        ImServer im = LocalServer.get().im();
        String userId = String.valueOf(user.adminId);
        conversation = im.openConversation(im.shopOf(userId), "fan-7", "youzan");
        // "Alice" is the text the list is later polled for and the text rows are looked up by.
        im.setProfile("fan-7", "Alice", "");
        fanSends(im, "fan-7", conversation.id, "is it in stock?");
        // The agent's own id is sent as the sender. The long-press test passes true and then
        // expects one receptionist on the conversation.
        if (agentReplied) {
            fanSends(im, userId, conversation.id, "yes");
        }

        LauncherActivity launcher = launch(new Intent(RuntimeEnvironment.getApplication(), LauncherActivity_.class));
        Intent next = null;
        // The launcher gets up to ten 1 s idles to start its next screen, and that intent is
        // launched as the home activity.
        for (int i = 0; i < 10 && next == null; i++) {
            idle(1000);
            next = nextStarted(launcher);
        }
        Activity home = launch(next);
        // The route is handled on the home activity, so the screen it starts is read back from
        // that activity and checked by class name before it is launched.
        new SchemeRouter().handle(home, "", "yzk://im/main", null);
        Intent center = nextStarted(home);
        assertEquals(MessageCenterActivity_.class.getName(), center.getComponent().getClassName());
        list = launch(center);
        // The conversations load asynchronously, so the decor view's texts are polled every 100
        // ms, up to 30 rounds, until "Alice" shows; callers assert on the result.
        for (int i = 0; i < 30 && !texts(list.getWindow().getDecorView()).contains("Alice"); i++) {
            idle(100);
        }
        return list.getWindow().getDecorView();
    }

    /** The list row showing the given text, or null. */
    private static View row(View root, String text) {
        // Looks only at the RecyclerView's current children, so a row outside them is not found;
        // the first child whose texts contain the text is returned.
        RecyclerView recycler = root.findViewById(R.id.message_recyclerview);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            if (texts(recycler.getChildAt(i)).contains(text)) {
                return recycler.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void homeRouteListsConversationsAndOpensOne() throws Exception {
        View root = openList("13900002001", false);

        assertTrue(texts(root).toString(), texts(root).contains("Alice"));
        View row = row(root, "Alice");
        assertNotNull(row);
        row.performClick();
        Intent chat = nextStarted(list);
        assertNotNull("the row opened nothing", chat);
        // The row opens the chat by URI data plus extras, so the URI, the conversation id and the
        // fan id are the three values checked.
        assertEquals("exampleapp://im/conversation", String.valueOf(chat.getData()));
        assertEquals(conversation.id, chat.getStringExtra("conversationId"));
        assertEquals("fan-7", chat.getStringExtra("userId"));
    }

    @Test
    public void longPressEndsTheReceptionAfterConfirming() throws Exception {
        View root = openList("13900002005", true);
        assertTrue(conversation.receptionists.size() == 1);

        row(root, "Alice").performLongClick();
        // The long-press menu is a PopupWindow, and the latest one shown is read from the
        // application's shadow.
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = popup.getContentView().findViewById(R.id.listview);
        // Item 0 is built directly from the adapter, and its content view is clicked as the
        // end-reception action.
        items.getAdapter().getView(0, null, items).findViewById(R.id.content).performClick();
        // Waits up to 30 rounds of 100 ms for the confirmation AlertDialog before clicking its
        // positive button.
        for (int i = 0; i < 30 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++) {
            idle(100);
        }
        // no summary was written: the app asks before ending the reception
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Ending is a server round trip, so the test polls until the receptionist list is empty,
        // then expects consultEndMode to be "admin_quit".
        for (int i = 0; i < 30 && !conversation.receptionists.isEmpty(); i++) {
            idle(100);
        }

        assertTrue(conversation.receptionists.isEmpty());
        assertEquals("admin_quit", conversation.consultEndMode);
    }

    @Test
    public void newMessagesAndCustomersAppearLive() throws Exception {
        View root = openList("13900002009", false);
        ImServer im = LocalServer.get().im();

        // Both updates are sent while the list is already showing: a new line in Alice's
        // conversation, and a second conversation from fan-9 in the same shop
        // (conversation.kdtId).
        fanSends(im, "fan-7", conversation.id, "one more thing");
        ImServer.Conversation other = im.openConversation(conversation.kdtId, "fan-9", "youzan");
        im.setProfile("fan-9", "Zoe", "");
        fanSends(im, "fan-9", other.id, "hello?");
        for (int i = 0; i < 30 && !(texts(root).contains("one more thing") && texts(root).contains("Zoe")); i++) {
            idle(100);
        }

        assertTrue(texts(root).toString(), texts(root).contains("one more thing"));
        assertNotNull("the new customer's row", row(root, "Zoe"));
    }
    @Test
    public void aFaqWithoutQuestionsKeepsItsRowAndTheListLive() throws Exception {
        View root = openList("13900002031", false);
        ImServer im = LocalServer.get().im();

        // Sends two faq messages that carry no questions; the row must still be found afterwards
        // by the later text.
        for (String faq : new String[] {"{\"faq_items\":[]}", ""}) {
            ImServer.class.getMethod("send", String.class, String.class, String.class, String.class)
                    .invoke(im, "fan-7", conversation.id, "faq", faq);
        }
        fanSends(im, "fan-7", conversation.id, "one more thing");
        for (int i = 0; i < 30 && !texts(root).contains("one more thing"); i++) {
            idle(100);
        }

        assertNotNull("the customer's row", row(root, "one more thing"));
    }

    @Test
    public void anExpiredNoticeMakesTheRowOpenAnExpiredChat() throws Exception {
        View root = openList("13900002013", false);

        // expire acts on the server, and the notice reaches the list asynchronously. So each round
        // idles, clicks the row again and reads the started intent, until that intent carries
        // expired=true or 30 rounds pass.
        LocalServer.get().im().expire(conversation.id);
        Intent chat = null;
        for (int i = 0; i < 30 && (chat == null || !chat.getBooleanExtra("expired", false)); i++) {
            idle(100);
            row(root, "Alice").performClick();
            chat = nextStarted(list);
        }

        assertNotNull(chat);
        assertTrue("the chat opened as not expired", chat.getBooleanExtra("expired", false));
    }
}
