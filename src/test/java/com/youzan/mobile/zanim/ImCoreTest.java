/*
 * The test drives the IM core directly, without the launcher. It saves a session for a newly
 * registered agent, wires the service binding by hand, starts the client against the local
 * server's IM port and waits on the connection-state stream. Only then does it send a message. The
 * order matters: the saved session and the bound service are in place before startUp, and sending
 * waits for the auth-ok state. The server's stored conversation is read at the end to confirm what
 * arrived.
 */
package com.youzan.mobile.zanim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.account.model.SignInModel;
import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.zanim.api.IMSocketApi;
import com.youzan.mobile.zanim.model.Message;
import com.youzan.mobile.zanim.state.AdminIdStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import localserver.AccountRoutes;
import localserver.ImServer;
import localserver.LocalServer;

/**
 * IM core: start the IM client for a signed-in agent (socket connect + auth), then send a chat message that the
 * server stores and echoes back.
 */
public class ImCoreTest extends AppTestBase {

    /**
     * Calls idle(0) at most 150 times and checks done before each call, so it returns as soon as
     * the condition holds. If the condition never holds, the loop just ends and the assertions
     * after it report the failure.
     */
    private static void idleUntil(BooleanSupplier done) {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            idle(0);
        }
    }

    @Test
    public void signsInOverTheSocketAndSendsAMessage() {
        Application app = RuntimeEnvironment.getApplication();
        LocalServer server = LocalServer.get();
        AccountRoutes.User user = server.account.register("13900001234", "+86", "Agent", "pw");
        SignInModel signIn = new SignInModel();
        // The session saved for the client carries the access token the local server issued for
        // this user, which is what the socket sign-in presents.
        signIn.accessToken = server.account.login(user).accessToken;
        signIn.expiresIn = 7200;
        ZanAccount.services().accountStore().save(signIn);
        // What the platform does for a bindService call: hand the client the service's binder.
        Intent intent = new Intent(app, CoreService.class);
        // Robolectric answers a bindService for this intent with the binder of a real CoreService
        // created from the same intent, so the client gets a working service.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, CoreService.class),
                Robolectric.buildService(CoreService.class, intent).create().get().onBind(intent));

        // Points the client at the loopback address and the local server's IM port, on the "wsc"
        // channel.
        CoreIMManager.INSTANCE.startUp(app, "wsc", true, "127.0.0.1", server.imPort());
        ZanIM im = CoreIMManager.INSTANCE.getApi();
        List<Integer> states = new ArrayList<>();
        im.getConnectObservable().subscribe(states::add);
        idleUntil(() -> states.contains(State.INSTANCE.getIM_AUTH_OK()));

        String userId = String.valueOf(user.adminId);
        assertTrue("connection states " + states, states.contains(State.INSTANCE.getIM_AUTH_OK()));
        assertTrue(server.im().isConnected(userId));
        assertEquals(userId, AdminIdStore.INSTANCE.getAdminId());

        // The conversation is opened in the shop the server maps this agent to, with fan-1 on the
        // other side. Its id is where the message is addressed.
        ImServer.Conversation conversation = server.im().openConversation(server.im().shopOf(userId), "fan-1", "youzan");
        IMSocketApi socketApi = new IMSocketApi(im, IMFactory.get().getGson());
        // Message id 0 and request id "req-1" go out. The reply is expected to carry a
        // server-assigned positive id and the same request id, as the assertions below check.
        Message message = new Message(0L, "text", "hello", System.currentTimeMillis(), 0L, conversation.id, "req-1",
                null, null, null, null, true, null, null, null, true, false, false, 0L, 0L, null,
                new java.util.HashMap<>());
        AtomicReference<Message> sent = new AtomicReference<>();
        socketApi.sendMessage(message, "wsc").subscribe(sent::set, Throwable::printStackTrace);
        idleUntil(() -> sent.get() != null);

        assertTrue(sent.get().getMsgId() > 0);
        assertEquals("req-1", sent.get().getRequestId());
        // The server keeps the conversation's messages in order, so exactly one entry with content
        // "hello" means the message was stored once.
        List<?> stored = conversation.messages;
        assertEquals(1, stored.size());
        assertTrue(stored.get(0).toString().contains("\"content\":\"hello\""));
    }
}
