/*
 * Checks the summary flow after a system end: an agent signs in, a conversation with fan-9 is
 * seeded and received by the agent, and the chat is opened through ChatTest.openChat. The server
 * then ends the conversation, the test polls for the fragment tagged summaryDialog, writes a
 * remark and submits it, then polls the local server's summaries map, keyed by consult id, for an
 * entry carrying the remark and the conversation id.
 */
package com.youzan.mobile.zanim.frontend.summary;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.business.UserManager;

import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.zanim.frontend.msglist.list.MessageListTest;
import com.youzan.mobile.zanim.frontend.newconversation.ChatTest;

import org.junit.After;
import org.junit.Test;

import localserver.AccountRoutes;
import localserver.ImServer;
import localserver.LocalServer;

/**
 * Conversation summary: while the agent's chat is open, the system ends the consultation; the chat asks for the
 * summary, and the remark the agent writes is saved on the server for that consultation.
 */
public class SummaryTest extends AppTestBase {

    @After
    public void forgetUser() {
        UserManager.loggedInUser = null;
    }

    @Test
    public void systemEndAsksForTheSummaryAndSavesIt() throws Exception {
        AccountRoutes.User user = MessageListTest.signIn("13900002011");
        ImServer im = LocalServer.get().im();
        String me = String.valueOf(user.adminId);
        ImServer.Conversation conversation = im.openConversation(im.shopOf(me), "fan-9", "youzan");
        im.setProfile("fan-9", "Dan", "");
        MessageListTest.fanSends(im, "fan-9", conversation.id, "any news?");
        MessageListTest.fanSends(im, me, conversation.id, "checking"); // the agent receives the fan
        // Read before the end, as the key under which the summary is saved.
        long consultId = conversation.consultId;
        FragmentActivity chat = (FragmentActivity) ChatTest.openChat(conversation, "Dan", "checking");

        im.endBySystem(conversation.id);
        DialogFragment dialog = null;
        for (int i = 0; i < 30 && dialog == null; i++) {
            idle(100);
            // Looked up by tag each round until the chat has shown the dialog.
            dialog = (DialogFragment) chat.getSupportFragmentManager().findFragmentByTag("summaryDialog");
        }
        assertNotNull("no summary dialog", dialog);
        // One more idle before the dialog's views are looked up.
        idle(100);
        View view = dialog.getDialog().getWindow().getDecorView();
        ((EditText) view.findViewById(R.id.note_edit)).setText("parcel delayed, refund offered");
        view.findViewById(R.id.btn_submit).performClick();
        for (int i = 0; i < 30 && !LocalServer.get().imHttp.summaries.containsKey(consultId); i++) {
            idle(100);
        }

        Object saved = LocalServer.get().imHttp.summaries.get(consultId);
        assertNotNull(saved);
        assertTrue(saved.toString(), saved.toString().contains("parcel delayed, refund offered"));
        // The saved summary must name this conversation's id as well as carry the remark.
        assertTrue(saved.toString(), saved.toString().contains("\"conversation_id\":\"" + conversation.id + "\""));
    }
}
