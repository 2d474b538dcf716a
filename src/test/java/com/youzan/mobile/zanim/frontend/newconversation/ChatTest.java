/*
 * Drives the chat screen end to end against the local IM server under Robolectric: each test signs
 * an agent in, seeds a conversation with a fan and opens the chat through the same view link the
 * conversation list uses. The static openChat overloads wait for the launcher to hand on to its
 * next activity, then resolve the link to an activity and wait for a given text; SummaryTest and
 * TransferCustomerTest reuse them. The private openChat keeps the seeded conversation in a field,
 * and tests read its server-side message list to see what was stored. Sending, loading and
 * receiving finish asynchronously, so each check polls in a bounded loop.
 */
package com.youzan.mobile.zanim.frontend.newconversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import app.business.UserManager;

import com.dornevik.kdt.sticker.StickerEmotionManager;
import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.business.main.LauncherActivity_;
import com.youzan.mobile.zanim.frontend.msglist.list.MessageListTest;
import com.youzan.mobile.zaninput.ZanInputLayout;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import localserver.AccountRoutes;
import localserver.ImServer;
import localserver.LocalServer;

/**
 * IM chat: once the app has started with a stored login, the chat link the conversation list opens shows the
 * conversation's history (older pages on scrolling up), sends the agent's text to the IM server and shows what
 * the fan sends meanwhile.
 */
public class ChatTest extends AppTestBase {

    /**
     * Resets the static signed-in user so it does not carry over into the next test, which signs
     * in with its own number.
     */
    @After
    public void forgetUser() {
        UserManager.loggedInUser = null;
    }

    /**
     * Set by the private openChat, or directly by tests that seed their own conversation; its
     * messages list is the server's record that tests check after sending.
     */
    private ImServer.Conversation conversation;

    /** Starts the app signed in, then opens the chat with fan-8 by the link and extras the list gives. */
    private View openChat(String mobile, String... more) throws Exception {
        AccountRoutes.User user = MessageListTest.signIn(mobile);
        ImServer im = LocalServer.get().im();
        // The shop is looked up from the agent's admin id, so the conversation lands in the
        // signed-in agent's own shop.
        conversation = im.openConversation(im.shopOf(String.valueOf(user.adminId)), "fan-8", "youzan");
        im.setProfile("fan-8", "Bob", "");
        // The opening message is always sent first, so when extra texts follow it is the oldest
        // message in the history.
        MessageListTest.fanSends(im, "fan-8", conversation.id, "where is my parcel?");
        for (String text : more) {
            MessageListTest.fanSends(im, "fan-8", conversation.id, text);
        }
        // The wait text is the newest message: with no extras it is the opening one, otherwise the
        // last extra, e.g. "m50" for the fifty extras of scrollingUpLoadsOlderHistory.
        return openChat(conversation, "Bob", more.length == 0 ? "where is my parcel?" : more[more.length - 1])
                .getWindow().getDecorView();
    }

    /**
     * Starts the app (signed in) and opens the conversation's chat by the link and extras the conversation list
     * gives; waits until the given text shows.
     */
    public static Activity openChat(ImServer.Conversation conversation, String nickname, String waitFor)
            throws Exception {
        // Delegates with an empty Bundle, so only the standard extras are sent.
        return openChat(conversation, nickname, waitFor, new Bundle());
    }

    /** As above, with more (or other) extras. */
    public static Activity openChat(ImServer.Conversation conversation, String nickname, String waitFor,
            Bundle more) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity launcher = launch(new Intent(app, LauncherActivity_.class));
        // Polls up to 10 rounds of idle(1000) until the launcher has started its next activity;
        // that intent is not launched here, the loop only waits for the launcher to reach that
        // point.
        for (int i = 0; i < 10 && nextStarted(launcher) == null; i++) {
            idle(1000);
        }

        // putExtras(more) comes last, so a caller's bundle can replace a standard extra such as
        // expired=false.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://im/conversation"))
                .setPackage(app.getPackageName())
                .putExtra("title", nickname).putExtra("nickname", nickname).putExtra("userId", conversation.fanId)
                .putExtra("userType", conversation.userType).putExtra("conversationId", conversation.id)
                .putExtra("channel", "wsc").putExtra("expired", false).putExtras(more);
        // Pins the intent to whichever activity the package manager resolves for the link; with no
        // match resolveActivity returns null and this line throws.
        intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        Activity chat = launch(intent);
        // Waiting for a known message means the history has loaded before the caller asserts
        // anything.
        waitForText(chat.getWindow().getDecorView(), waitFor);
        return chat;
    }

    /**
     * Polls up to 30 times with idle(100) between checks and returns quietly on timeout; callers
     * make their own assertion afterwards.
     */
    public static void waitForText(View root, String text) {
        for (int i = 0; i < 30 && !texts(root).contains(text); i++) {
            idle(100);
        }
    }

    @Test
    public void chatLinkShowsHistoryAndSendsText() throws Exception {
        View root = openChat("13900002002");
        assertTrue(texts(root).toString(), texts(root).contains("where is my parcel?"));

        ((EditText) root.findViewById(android.R.id.edit)).setText("on its way");
        root.findViewById(R.id.btn_send).performClick();
        // Polls until the server holds two messages: the fan's opening one plus the text just
        // sent.
        for (int i = 0; i < 30 && conversation.messages.size() < 2; i++) {
            idle(100);
        }
        assertEquals(2, conversation.messages.size());
        List<?> stored = conversation.messages;
        // The stored message is checked by its JSON text, so the content field must equal the
        // typed text exactly.
        assertTrue(stored.get(1).toString().contains("\"content\":\"on its way\""));
        assertTrue(texts(root).contains("on its way"));
    }

    @Test
    public void showsAMessageTheFanSendsWhileTheChatIsOpen() throws Exception {
        View root = openChat("13900002004");
        // Sent after the chat is open, so the text is not part of the history loaded on opening.
        MessageListTest.fanSends(LocalServer.get().im(), "fan-8", conversation.id, "thanks!");
        waitForText(root, "thanks!");
        assertTrue(texts(root).toString(), texts(root).contains("thanks!"));
    }

    @Test
    public void scrollingUpLoadsOlderHistory() throws Exception {
        // Fifty extras plus the opening message make 51 messages in the conversation.
        String[] more = new String[50];
        for (int i = 0; i < more.length; i++) {
            more[i] = "m" + (i + 1);
        }
        View root = openChat("13900002006", more);
        RecyclerView recycler = root.findViewById(R.id.conversation_view);
        // Fewer than 51 items means the history is paged, and the oldest message, the opening one,
        // is not yet loaded.
        assertTrue(recycler.getAdapter().getItemCount() < 51);
        assertFalse(texts(root).contains("where is my parcel?"));

        // Each round scrolls to the top to ask for an older page; 30 rounds with idle(100) leave
        // room for several pages.
        for (int i = 0; i < 30 && !texts(root).contains("where is my parcel?"); i++) {
            recycler.scrollToPosition(0);
            idle(100);
        }
        assertTrue(texts(root).toString(), texts(root).contains("where is my parcel?"));
        // Once the oldest message shows, every one of the 51 is loaded.
        assertEquals(51, recycler.getAdapter().getItemCount());
    }

    /** The first view with the id that is shown (it and its parents visible), or null. */
    private static View shown(View view, int id) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = shown(((android.view.ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void resendsATextThatFailedToSend() throws Exception {
        View root = openChat("13900002021");
        conversation.expired = true; // the server refuses the message
        ((EditText) root.findViewById(android.R.id.edit)).setText("are you there?");
        root.findViewById(R.id.btn_send).performClick();
        View warning = null;
        // Polls for a shown warning rather than any view with the id, since visibility is what
        // tells a failed send apart.
        for (int i = 0; i < 30 && (warning = shown(root, R.id.send_warning)) == null; i++) {
            idle(100);
        }
        assertTrue("no failed-send warning", warning != null);
        // Only the fan's message is stored; the refused text did not reach the server.
        assertEquals(1, conversation.messages.size());

        // Messages are accepted again before the tap, so the resend arrives as the second stored
        // message.
        conversation.expired = false;
        warning.performClick();
        for (int i = 0; i < 30 && conversation.messages.size() < 2; i++) {
            idle(100);
        }
        assertEquals(2, conversation.messages.size());
        List<?> stored = conversation.messages;
        assertTrue(stored.get(1).toString().contains("\"content\":\"are you there?\""));
    }

    @Test
    public void copiesATextMessageFromItsMenu() throws Exception {
        View root = openChat("13900002024");
        root.findViewById(R.id.message_text).performLongClick(); // the fan's one text message
        idle(100);
        // The long click opens an AlertDialog menu; item 0 is taken as copy, which the clipboard
        // check below confirms.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        // getView builds a row for position 0 so the list's item click listener runs with a real
        // view.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, items.getItemIdAtPosition(0));
        idle(100);

        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("where is my parcel?", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void expiredChatShowsWhyInsteadOfTheInput() throws Exception {
        // The conversation is seeded by hand instead of through the private openChat because
        // expired extras must be passed in.
        AccountRoutes.User user = MessageListTest.signIn("13900002023");
        ImServer im = LocalServer.get().im();
        conversation = im.openConversation(im.shopOf(String.valueOf(user.adminId)), "fan-8", "youzan");
        im.setProfile("fan-8", "Bob", "");
        MessageListTest.fanSends(im, "fan-8", conversation.id, "hello?");
        // The server side is expired as well as the extras passed to the screen.
        im.expire(conversation.id);
        Bundle expired = new Bundle();
        expired.putBoolean("expired", true);
        expired.putString("expire_info", "The chat ended 48 hours ago");
        // A draft is supplied so the empty-input assertion shows the expired chat does not put it
        // into the input.
        expired.putString("edit_content", "draft");
        View root = openChat(conversation, "Bob", "hello?", expired).getWindow().getDecorView();

        assertTrue(texts(root).toString(), texts(root).contains("The chat ended 48 hours ago"));
        assertEquals("", ((EditText) root.findViewById(android.R.id.edit)).getText().toString());
    }

    @Test
    public void sendsAStickerFromTheEmotionPanel() throws Exception {
        AccountRoutes.User user = MessageListTest.signIn("13900002026");
        String me = String.valueOf(user.adminId);
        // The picture is served by the local server, and the same URL is expected as the sent
        // message's content.
        String picture = LocalServer.get().url() + "/localfiles/3/thumbs-up.gif";
        LocalServer.get().imHttp.addEmoticon(me, picture); // a sticker the agent added before
        ImServer im = LocalServer.get().im();
        conversation = im.openConversation(im.shopOf(me), "fan-8", "youzan");
        im.setProfile("fan-8", "Bob", "");
        MessageListTest.fanSends(im, "fan-8", conversation.id, "hi");
        Activity chat = openChat(conversation, "Bob", "hi");

        ZanInputLayout input = chat.findViewById(R.id.input_layout);
        input.btnToggleEmotion.performClick();
        StickerEmotionManager panel = (StickerEmotionManager) input.emotionManager;
        // The sticker group is the last emotion group; its index picks both the tab and that tab's
        // page list.
        int stickers = panel.emotionGroups.size() - 1;
        panel.emotionTabs[stickers].select();
        AdapterView<?> grid = (AdapterView<?>) panel.emotionViews.get(stickers).get(0);
        for (int i = 0; i < 30 && grid.getCount() < 2; i++) { // the add button, then the stickers
            idle(100);
            // The page list is read again each round because the grid may be replaced once the
            // stickers load.
            grid = (AdapterView<?>) panel.emotionViews.get(stickers).get(0);
        }
        // Two items: the add button plus the single sticker added above.
        assertEquals(2, grid.getCount());
        // Position 1 is the sticker, after the add button at 0.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        for (int i = 0; i < 30 && conversation.messages.size() < 2; i++) {
            idle(100);
        }

        assertEquals(2, conversation.messages.size());
        List<?> stored = conversation.messages;
        // A sticker is stored as an image message whose content is the picture URL.
        assertTrue(stored.get(1).toString(), stored.get(1).toString().contains("\"msg_type\":\"image\""));
        assertTrue(stored.get(1).toString(), stored.get(1).toString().contains("\"content\":\"" + picture + "\""));
    }
}
