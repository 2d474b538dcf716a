package com.youzan.mobile.zanim.frontend.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.account.model.SignInModel;
import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.zanim.R;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import localserver.AccountRoutes;
import localserver.LocalServer;

/**
 * Quick-reply library (job 27): the screen lists the shop's replies from courier.quickReply and hands the
 * tapped one back to the chat as its result.
 */
public class QuickReplyLibraryTest extends AppTestBase {

    @Test
    public void listsTheShopRepliesAndReturnsThePickedOne() throws Exception {
        LocalServer server = LocalServer.get();
        AccountRoutes.User user = server.account.register("13900005678", "+86", "Agent", "pw");
        SignInModel signIn = new SignInModel();
        signIn.accessToken = server.account.login(user).accessToken;
        signIn.expiresIn = 7200;
        ZanAccount.services().accountStore().save(signIn);
        String shop = server.im().shopOf(String.valueOf(user.adminId));
        JsonObject reply = new JsonObject();
        reply.addProperty("id", 9001L);
        reply.addProperty("kdt_id", Long.parseLong(shop));
        reply.addProperty("type", "text");
        reply.addProperty("content", "Welcome, how can I help?");
        reply.addProperty("updated_time", System.currentTimeMillis());
        server.imHttp.courierReplies.put(9001L, reply);

        Application app = RuntimeEnvironment.getApplication();
        Activity activity = launch(new Intent(app, QuickReplyActivity.class));
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        for (int i = 0; i < 30 && (list.getAdapter().getItemCount() == 0 || list.findViewHolderForAdapterPosition(0) == null); i++) {
            idle(0);
        }
        for (LocalServer.Request r : server.requests) System.out.println("ZIM1REQ " + r.method + " " + r.host + r.path + " " + r.params);
        System.out.println("ZIM1 toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " items=" + list.getAdapter().getItemCount() + " texts=" + texts(activity.getWindow().getDecorView()));
        assertTrue(texts(list).contains("Welcome, how can I help?"));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertEquals("Welcome, how can I help?", Shadows.shadowOf(activity).getResultIntent().getStringExtra("content"));
    }
}
