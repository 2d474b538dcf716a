/*
 * Tests SendToCustomerFragment, the picker that lists the agent's conversations and sends a card
 * to the one tapped. Each test starts the IM client through ImClientTestBase and seeds a fan
 * conversation on the in-process IM server. It then hosts the fragment in a bare AppCompatActivity
 * built by Robolectric and waits for the fan's name to show. Checks read the server's stored
 * messages, RxJava's global error handler and the presenter's paging.
 */
package com.youzan.mobile.zanim.frontend.msglist.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.youzan.mobile.zanim.ImClientTestBase;
import com.youzan.mobile.zanim.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.plugins.RxJavaPlugins;

import kotlin.Unit;
import localserver.ImServer;

/** Send a card (a goods link the embedding app shares) to a customer picked from the agent's conversations. */
public class SendToCustomerTest extends ImClientTestBase {

    @Test
    public void sendsACardToThePickedCustomer() throws Exception {
        startApp();
        ImServer.Conversation c = im.openConversation(im.shopOf(userId), "fan-51", "youzan");
        im.setProfile("fan-51", "Finn", "");
        MessageListTest.fanSends(im, "fan-51", c.id, "any news?");
        // Flipped by the first callback given to newInstance, which the assertion below calls
        // sendDone; idleUntil polls it through done::get.
        AtomicBoolean done = new AtomicBoolean();

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The card's fields: its type, a title, an empty third field, the link, and a description.
        SendToCustomerFragment.SendModel card = new SendToCustomerFragment.SendModel("card", "Tea cup", "",
                "https://shop.example/tea-cup", "A cup for tea");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                SendToCustomerFragment.Companion.newInstance("wsc", card, () -> {
                    done.set(true);
                    return Unit.INSTANCE;
                }, () -> Unit.INSTANCE)).commitNow();
        View root = host.getWindow().getDecorView();
        idleUntil(() -> texts(root).contains("Finn"));
        RecyclerView list = root.findViewById(R.id.message_recyclerview);
        // Only fan-51 has a conversation here, so child 0 is Finn's row.
        list.getChildAt(0).performClick();
        idleUntil(done::get);

        assertTrue("sendDone not called", done.get());
        // the server's Gson types live outside the sandbox: read the stored message as text
        java.util.List<?> stored = c.messages;
        // The last stored message is the one the agent just sent; its text form must hold the card
        // type, the link and this agent as sender_id.
        String sent = String.valueOf(stored.get(stored.size() - 1));
        assertTrue(sent, sent.contains("\"msg_type\":\"card\""));
        assertTrue(sent, sent.contains("https://shop.example/tea-cup"));
        assertTrue(sent, sent.contains("\"sender_id\":\"" + userId + "\""));
    }

    /** The customer picker for a card with the given link, over a blank activity, once it lists the given name. */
    private static SendToCustomerFragment showPicker(String link, String listed) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SendToCustomerFragment fragment = SendToCustomerFragment.Companion.newInstance("wsc",
                new SendToCustomerFragment.SendModel("card", "Tea cup", "", link, ""), () -> Unit.INSTANCE,
                () -> Unit.INSTANCE);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Returns only once the name is listed, so callers can click child 0 straight away.
        idleUntil(() -> texts(host.getWindow().getDecorView()).contains(listed));
        return fragment;
    }

    @Test
    public void leavingWhileTheSendIsPendingIsNoCrash() throws Exception {
        startApp();
        ImServer.Conversation c = im.openConversation(im.shopOf(userId), "fan-52", "youzan");
        im.setProfile("fan-52", "Gus", "");
        MessageListTest.fanSends(im, "fan-52", c.id, "hello?");
        SendToCustomerFragment fragment = showPicker("https://shop.example/tea-pot", "Gus");
        ((RecyclerView) fragment.requireView().findViewById(R.id.message_recyclerview)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper(); // the send goes out
        // The fragment is removed while the send is still pending, so the send's result arrives
        // with the fragment gone.
        fragment.getParentFragmentManager().beginTransaction().remove(fragment).commitNow();
        List<Throwable> crashes = new CopyOnWriteArrayList<>(); // on a device these end the app
        // RxJava sends errors it cannot deliver to this global handler; collecting them turns what
        // would otherwise crash into a list the test asserts is empty.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            idleUntil(() -> String.valueOf(c.messages).contains("tea-pot"));
            // After the message lands, a further 500 ms gives the fragment's result handling time
            // to run, and to fail if it would.
            idle(500);
        } finally {
            // Reset in finally so the collecting handler cannot leak into later tests in the same
            // JVM.
            RxJavaPlugins.setErrorHandler(null);
        }

        assertTrue("not sent", String.valueOf(c.messages).contains("tea-pot"));
        assertTrue(crashes.toString(), crashes.isEmpty());
    }

    @Test
    public void pullToRefreshStillWorksAfterScrollingPastTheLastPage() throws Exception {
        startApp();
        ImServer.Conversation c = im.openConversation(im.shopOf(userId), "fan-53", "youzan");
        im.setProfile("fan-53", "Gil", "");
        MessageListTest.fanSends(im, "fan-53", c.id, "hi");
        SendToCustomerFragment fragment = showPicker("https://shop.example/tea-cup", "Gil");
        View root = fragment.requireActivity().getWindow().getDecorView();
        // The presenter is a ViewModel scoped to the fragment, so this is the same instance the
        // fragment drives.
        SendToCustomerPresenter presenter = ViewModelProviders.of(fragment).get(SendToCustomerPresenter.class);

        // the agent scrolls on at the end of the list, then a new customer writes and the agent pulls to refresh
        presenter.loadMore();
        // The first load must finish, so that the second loadMore starts from the end of the list
        // and not in the middle of a load.
        idleUntil(() -> !presenter.isLoading());
        presenter.loadMore();
        idle(300);
        ImServer.Conversation other = im.openConversation(im.shopOf(userId), "fan-54", "youzan");
        im.setProfile("fan-54", "Hana", "");
        MessageListTest.fanSends(im, "fan-54", other.id, "hello");
        // The refresh has to load from the start even after paging ran past the end; Hana's row
        // appearing shows that it did.
        presenter.initRefresh();
        idleUntil(() -> texts(root).contains("Hana"));

        assertTrue(texts(root).toString(), texts(root).contains("Hana"));
    }
}
