/*
 * Tests the transfer screen against the local server. Each test signs in an agent, adds a
 * colleague to the same shop by mapping the colleague's admin id to the agent's shop, seeds a
 * conversation the agent has received, and opens the chat through ChatTest.openChat before
 * launching TransferCustomerActivity with the channel and conversation id. The first test picks
 * the colleague and confirms, expecting RESULT_OK, result=true and the colleague as sole
 * receptionist. The second makes the agent-list route fail, waits for the error toast, restores
 * the route and retries with the search key.
 */
package com.youzan.mobile.zanim.frontend.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.business.UserManager;

import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.zanim.frontend.msglist.list.MessageListTest;
import com.youzan.mobile.zanim.frontend.newconversation.ChatTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import localserver.AccountRoutes;
import localserver.ImServer;
import localserver.LocalServer;

/**
 * Transfer: from an open chat the transfer screen (opened with the extras the chat's presenter gives) lists the
 * shop's agents; picking a colleague and confirming hands the fan over to them and closes with result=true.
 */
public class TransferCustomerTest extends AppTestBase {

    @After
    public void forgetUser() {
        UserManager.loggedInUser = null;
    }

    @Test
    public void handsTheFanToTheChosenColleague() throws Exception {
        AccountRoutes.User me = MessageListTest.signIn("13900002015");
        LocalServer server = LocalServer.get();
        ImServer im = server.im();
        String myId = String.valueOf(me.adminId);
        AccountRoutes.User colleague = server.account.register("13900002016", "+86", "Carol", "pw");
        String colleagueId = String.valueOf(colleague.adminId);
        // Mapping the colleague's id to my shop makes them an agent of the same shop.
        im.shops.put(colleagueId, im.shopOf(myId));
        // Marks the colleague online on the web before the list loads.
        im.admin(colleagueId).webOnline = true;
        ImServer.Conversation conversation = im.openConversation(im.shopOf(myId), "fan-12", "youzan");
        im.setProfile("fan-12", "Gus", "");
        MessageListTest.fanSends(im, "fan-12", conversation.id, "can someone else help?");
        // The agent's own message marks the fan as received by this agent.
        MessageListTest.fanSends(im, myId, conversation.id, "one moment"); // I receive the fan
        Activity chat = ChatTest.openChat(conversation, "Gus", "one moment");

        TransferCustomerActivity transfer = launch(new Intent(chat, TransferCustomerActivity.class)
                .putExtra("channel", "wsc").putExtra("conversationId", conversation.id));
        RecyclerView list = transfer.findViewById(R.id.recyclerview);
        // Agents load asynchronously; poll until Carol's name shows.
        for (int i = 0; i < 30 && !texts(list).contains("Carol"); i++) {
            idle(100);
        }
        View row = null;
        // If several rows carry the name, the last one found is used.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("Carol")) {
                row = list.getChildAt(i);
            }
        }
        assertNotNull(texts(list).toString(), row);
        row.performClick();
        // Lets the selection apply before confirming.
        idle(100);
        transfer.findViewById(R.id.sure_button).performClick();
        for (int i = 0; i < 30 && !transfer.isFinishing(); i++) {
            idle(100);
        }

        assertTrue(transfer.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(transfer).getResultCode());
        assertTrue(Shadows.shadowOf(transfer).getResultIntent().getBooleanExtra("result", false));
        // Only the colleague is left as receptionist, so the agent is no longer on the
        // conversation.
        assertEquals(Collections.singleton(colleagueId), conversation.receptionists);
    }

    @Test
    public void aFailedFirstLoadCanBeRetriedBySearching() throws Exception {
        AccountRoutes.User me = MessageListTest.signIn("13900002017");
        LocalServer server = LocalServer.get();
        ImServer im = server.im();
        String myId = String.valueOf(me.adminId);
        AccountRoutes.User colleague = server.account.register("13900002018", "+86", "Dora", "pw");
        im.shops.put(String.valueOf(colleague.adminId), im.shopOf(myId));
        ImServer.Conversation conversation = im.openConversation(im.shopOf(myId), "fan-13", "youzan");
        im.setProfile("fan-13", "Hal", "");
        MessageListTest.fanSends(im, "fan-13", conversation.id, "hello?");
        MessageListTest.fanSends(im, myId, conversation.id, "one moment");
        Activity chat = ChatTest.openChat(conversation, "Hal", "one moment");
        String path = "youzan.message.admin.status/1.0.0/list";
        // The handler is saved so it can be put back after the failure.
        LocalServer.Route admins = server.routes.get(path);
        // Every request to this path now gets a 500 with message "busy" until the saved handler is
        // restored.
        server.routes.put(path, req -> LocalServer.gatewayError(500, "busy"));

        TransferCustomerActivity transfer = launch(new Intent(chat, TransferCustomerActivity.class)
                .putExtra("channel", "wsc").putExtra("conversationId", conversation.id));
        // String.valueOf turns a missing toast's null into "null" instead of throwing, so polling
        // goes on until the error toast appears.
        for (int i = 0; i < 30 && !String.valueOf(ShadowToast.getTextOfLatestToast()).contains("busy"); i++) {
            idle(100);
        }
        // Restores the saved handler so the retry can load the agents.
        server.routes.put(path, admins);
        // the agent tries again with the keyboard's search key
        ((EditText) transfer.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = transfer.findViewById(R.id.recyclerview);
        for (int i = 0; i < 30 && !texts(list).contains("Dora"); i++) {
            idle(100);
        }

        // Dora is listed only after the retry, since the first load failed.
        assertTrue(texts(list).toString(), texts(list).contains("Dora"));
    }
}
