package com.youzan.mobile.zanim.frontend.newconversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import app.business.UserManager;

import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.business.main.LauncherActivity_;
import com.youzan.mobile.zanim.frontend.msglist.list.MessageListTest;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import localserver.AccountRoutes;
import localserver.ImServer;
import localserver.LocalServer;

/**
 * IM chat: once the app has started with a stored login, the chat link the conversation list opens shows the
 * conversation's history and sends the agent's text to the IM server.
 */
public class ChatTest extends AppTestBase {

    @After
    public void forgetUser() {
        UserManager.loggedInUser = null;
    }

    @Test
    public void chatLinkShowsHistoryAndSendsText() throws Exception {
        AccountRoutes.User user = MessageListTest.signIn("13900002002");
        ImServer im = LocalServer.get().im();
        ImServer.Conversation conversation = im.openConversation(im.shopOf(String.valueOf(user.adminId)), "fan-8",
                "youzan");
        im.setProfile("fan-8", "Bob", "");
        MessageListTest.fanSends(im, "fan-8", conversation.id, "where is my parcel?");
        Application app = RuntimeEnvironment.getApplication();
        Activity launcher = launch(new Intent(app, LauncherActivity_.class));
        for (int i = 0; i < 10 && nextStarted(launcher) == null; i++) {
            idle(1000);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://im/conversation"))
                .setPackage(app.getPackageName())
                .putExtra("title", "Bob").putExtra("nickname", "Bob").putExtra("userId", "fan-8")
                .putExtra("userType", "youzan").putExtra("conversationId", conversation.id)
                .putExtra("channel", "wsc").putExtra("expired", false);
        intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        Activity chat = launch(intent);
        View root = chat.getWindow().getDecorView();
        for (int i = 0; i < 30 && !texts(root).contains("where is my parcel?"); i++) {
            idle(100);
        }
        assertTrue(texts(root).toString(), texts(root).contains("where is my parcel?"));

        ((EditText) root.findViewById(android.R.id.edit)).setText("on its way");
        root.findViewById(R.id.btn_send).performClick();
        for (int i = 0; i < 30 && conversation.messages.size() < 2; i++) {
            idle(100);
        }
        assertEquals(2, conversation.messages.size());
        List<?> stored = conversation.messages;
        assertTrue(stored.get(1).toString().contains("\"content\":\"on its way\""));
        assertTrue(texts(root).contains("on its way"));
    }
}
