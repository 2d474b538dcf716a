/*
 * Tests IMMessageFragment as an embedding app hosts it, through ImClientTestBase's startApp and
 * openTab. fanWrites seeds a named fan's conversation with one message. The tests accept a waiting
 * fan from the reception bar's queue popup and end two replied conversations from the batch screen
 * opened through the toolbar menu. A third test recreates a host activity and checks that the tab
 * rebuilds. Many views are reached by child position inside containers and popups, and the helpers
 * at the end walk the hierarchy.
 */
package com.youzan.mobile.zanim.frontend.msglist.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.youzan.mobile.zanim.ImClientTestBase;
import com.youzan.mobile.zanim.R;
import com.youzan.mobile.zanim.frontend.msglist.list.MessageListTest;
import com.youzan.mobile.zanim.frontend.msglist.multiselect.BatchKickCustomerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import localserver.ImServer;

/**
 * The customer-service tab (IMMessageFragment, hosted by the app that embeds the IM library): the reception bar
 * with the waiting queue, and the toolbar's "more" menu that ends several conversations at once. (Online status
 * and the PC banner: OnlineStatusTest, PcBannerTest, each in a JVM of its own since the online-status service
 * keeps the first IM client and gateway client of the process.)
 */
public class ImTabTest extends ImClientTestBase {

    private ImServer.Conversation fanWrites(String fanId, String name) throws Exception {
        // Opens the conversation in this agent's shop, names the fan, and has the fan send a line
        // of the form "hello from <name>".
        ImServer.Conversation c = im.openConversation(im.shopOf(userId), fanId, "youzan");
        im.setProfile(fanId, name, "");
        MessageListTest.fanSends(im, fanId, c.id, "hello from " + name);
        return c;
    }

    @Test
    public void acceptsAWaitingCustomerFromTheReceptionBar() throws Exception {
        startApp();
        // With no agent reply, this conversation is the one the reception bar's queue is expected
        // to list.
        ImServer.Conversation waiting = fanWrites("fan-31", "Carol");
        View root = openTab();

        View bar = fragmentView(root, R.id.reception_status);
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.performClick();
        // The queue is the popup's second child. Each round measures and lays it out itself, so
        // the adapter's rows become children that can be read and clicked.
        RecyclerView queue = (RecyclerView) ((android.view.ViewGroup) latestPopup().getContentView()).getChildAt(1);
        for (int i = 0; i < 30 && queue.getChildCount() == 0; i++) {
            idle(100);
            queue.measure(0, 0);
            queue.layout(0, 0, 1000, 1000);
        }
        assertTrue(texts(queue).toString(), texts(queue).contains("Carol"));
        queue.getChildAt(0).performClick();
        // Accepting adds this agent to the conversation's receptionists on the server; the chat
        // start is checked only after that.
        idleUntil(() -> waiting.receptionists.contains(userId));

        assertTrue(waiting.receptionists.contains(userId));
        Intent chat = nextStarted(host);
        // The chat can start a little after the acceptance, so nextStarted is retried for up to 20
        // rounds of 100 ms.
        for (int i = 0; i < 20 && chat == null; i++) {
            idle(100);
            chat = nextStarted(host);
        }
        assertNotNull("the accepted conversation did not open", chat);
        assertEquals(waiting.id, chat.getStringExtra("conversationId"));
    }

    @Test
    public void endsSeveralConversationsFromTheMoreMenu() throws Exception {
        startApp();
        ImServer.Conversation first = fanWrites("fan-41", "Dan");
        ImServer.Conversation second = fanWrites("fan-42", "Eve");
        // The agent replies to both, so each conversation has a receptionist for the batch end to
        // remove.
        MessageListTest.fanSends(im, userId, first.id, "hi Dan");
        MessageListTest.fanSends(im, userId, second.id, "hi Eve");
        View root = openTab();

        Toolbar toolbar = findToolbar(root.findViewById(R.id.message_toolbar));
        // The more action is fired through the toolbar's menu, and the popup's first row opens the
        // batch screen.
        toolbar.getMenu().performIdentifierAction(R.id.more_btn, 0);
        android.view.ViewGroup menu = (android.view.ViewGroup) latestPopup().getContentView();
        menu.getChildAt(0).findViewById(R.id.root).performClick();
        Intent batch = nextStarted(host);
        assertEquals(BatchKickCustomerActivity.class.getName(), batch.getComponent().getClassName());
        BatchKickCustomerActivity screen = launch(batch);
        idleUntil(() -> texts(screen.getWindow().getDecorView()).contains("Eve"));
        ((CheckBox) screen.findViewById(R.id.select_all)).setChecked(true);
        screen.findViewById(R.id.kick_customer).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> first.receptionists.isEmpty() && second.receptionists.isEmpty());

        assertTrue(first.receptionists.isEmpty());
        assertTrue(second.receptionists.isEmpty());
        // Beyond the server state, the batch screen must also close itself once the ends go
        // through.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theTabSurvivesARotation() throws Exception {
        startApp();
        // The fragment is added to a bare host with an empty list and false. recreate destroys and
        // rebuilds the activity, so the fragment comes back from saved state, and the check reads
        // the new activity through controller.get().
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, IMMessageFragment.newInstance("wsc", new ArrayList<>(), false))
                .commitNow();
        idle(500);

        controller.recreate();
        idle(500);

        // the toolbar shows my online status again
        assertNotNull(controller.get().findViewById(R.id.status_text));
    }

    /** The view of the child fragment in the tab's container. */
    private static View fragmentView(View root, int container) {
        // Relies on the container holding the fragment's view as its first child.
        return ((android.view.ViewGroup) root.findViewById(container)).getChildAt(0);
    }

    /**
     * Depth-first search that returns the first Toolbar at or below the given view, or null; the
     * view passed in need not be a Toolbar itself.
     */
    private static Toolbar findToolbar(View view) {
        if (view instanceof Toolbar) {
            return (Toolbar) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                Toolbar found = findToolbar(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
