/*
 * Each test seeds one markdown message from a fan, then a plain text that is passed to openChat,
 * and reads every text in the window. The link case checks that the bracketed label replaces the
 * markdown syntax. The image case checks that the alt text is dropped and the image address
 * appears in its place. UserManager's user is cleared after each test.
 */
package com.youzan.mobile.zanim.frontend.conversation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import app.business.UserManager;

import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.zanim.frontend.msglist.list.MessageListTest;
import com.youzan.mobile.zanim.frontend.newconversation.ChatTest;

import org.junit.After;
import org.junit.Test;

import localserver.AccountRoutes;
import localserver.ImServer;
import localserver.LocalServer;

/** Markdown messages: the chat shows a markdown message's link by its text, not the raw markdown. */
public class MarkdownMessageTest extends AppTestBase {

    @After
    public void forgetUser() {
        UserManager.loggedInUser = null;
    }

    @Test
    public void showsAMarkdownLinkByItsText() throws Exception {
        AccountRoutes.User user = MessageListTest.signIn("13900002019");
        ImServer im = LocalServer.get().im();
        ImServer.Conversation conversation = im.openConversation(im.shopOf(String.valueOf(user.adminId)), "fan-15",
                "youzan");
        im.setProfile("fan-15", "Jo", "");
        ImServer.class.getMethod("send", String.class, String.class, String.class, String.class).invoke(im,
                "fan-15", conversation.id, "markdown",
                "Opening hours: [see the page](https://h5.mall.example/v2/feature/hours)");
        MessageListTest.fanSends(im, "fan-15", conversation.id, "thanks");
        View root = ChatTest.openChat(conversation, "Jo", "thanks").getWindow().getDecorView();

        // The prefix followed directly by "see the page" shows the label was kept. The absence of
        // "](" shows that none of the link syntax reached the screen.
        assertTrue(texts(root).toString(), texts(root).contains("Opening hours: see the page"));
        assertFalse(texts(root).toString().contains("]("));
    }

    @Test
    public void showsAMarkdownImageWithAltTextAsAnImage() throws Exception {
        AccountRoutes.User user = MessageListTest.signIn("13900002027");
        ImServer im = LocalServer.get().im();
        ImServer.Conversation conversation = im.openConversation(im.shopOf(String.valueOf(user.adminId)), "fan-27",
                "youzan");
        im.setProfile("fan-27", "Ann", "");
        ImServer.class.getMethod("send", String.class, String.class, String.class, String.class).invoke(im,
                "fan-27", conversation.id, "markdown", "Our shop: ![shop front](https://h5.mall.example/img/front.png)");
        MessageListTest.fanSends(im, "fan-27", conversation.id, "see it?");
        View root = ChatTest.openChat(conversation, "Ann", "see it?").getWindow().getDecorView();

        String shown = texts(root).toString();
        // The image appears as its address, right after the prefix, and the alt text "shop front"
        // is nowhere in the window.
        assertTrue(shown, shown.contains("Our shop: https://h5.mall.example/img/front.png"));
        assertFalse(shown, shown.contains("shop front"));
    }
}
