/*
 * Drives the chat screen against the local IM server: a fan's conversation with the signed-in
 * user's shop is opened and seeded with one message, and the chat screen is launched through the
 * same deep link the conversation list fires. Its first menu item is then clicked, and the next
 * started activity must be the simple web view with a url ending in that shop's kdt_id.
 */
package com.youzan.mobile.youzanke.business.message.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.youzan.mobile.youzanke.medium.base.activity.SimpleWebViewActivity_;
import com.youzan.mobile.zanim.ImClientTestBase;
import com.youzan.mobile.zanim.frontend.msglist.list.MessageListTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import localserver.ImServer;

/** The chat host's "enter shop" menu opens the home page of the conversation's shop in the app's web view. */
public class EnterShopTest extends ImClientTestBase {

    @Test
    public void enterShopOpensTheShopsHomePage() throws Exception {
        startApp();
        ImServer.Conversation c = im.openConversation(im.shopOf(userId), "fan-61", "youzan");
        MessageListTest.fanSends(im, "fan-61", c.id, "hi shop");

        // the link the conversation list opens
        Application app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://im/conversation"))
                .setPackage(app.getPackageName()).putExtra("title", "fan-61").putExtra("userId", "fan-61")
                .putExtra("userType", "youzan").putExtra("conversationId", c.id).putExtra("channel", "wsc");
        // Resolving the implicit view intent through the package manager and pinning the found
        // class makes launch start the activity the app registers for this link.
        link.setClassName(app, app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        ConversationActivity chat = launch(link);
        // The first menu item is the one whose click is expected to open the shop page.
        Shadows.shadowOf(chat).clickMenuItem(0);

        Intent shopPage = nextStarted(chat);
        assertEquals(SimpleWebViewActivity_.class.getName(), shopPage.getComponent().getClassName());
        // The url is the failure message, so a wrong page shows what was actually opened.
        assertTrue(shopPage.getStringExtra("url"), shopPage.getStringExtra("url").endsWith("kdt_id=" + im.shopOf(userId)));
    }
}
