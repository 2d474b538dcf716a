package app.chat.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.youzan.mobile.youzanke.business.message.im.ui.PurchaseImChatActivity_;
import com.youzan.mobile.zanim.ImClientTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import localserver.ImServer;
import localserver.LocalServer;

/**
 * Purchase IM: a goods page asks for a chat with its shop (the bridge's gotoNative "im" starts
 * PurchaseImChatActivity_ with the page's JSON); the app opens the shop's conversation on the IM server and shows
 * the chat with the goods ready to send.
 */
public class PurchaseImTest extends ImClientTestBase {

    @Test
    public void opensTheShopsConversationWithTheGoods() throws Exception {
        startApp();
        String shop = String.valueOf(LocalServer.get().account.register(
                String.format("136%08d", System.nanoTime() % 100000000L), "+86", "Tea Shop", "pw").adminId);
        String page = "{\"kdt_id\":\"" + shop + "\",\"team_name\":\"Tea Shop\",\"img_url\":\"\",\"title\":\"Tea cup\","
                + "\"link\":\"https://shop.example/tea-cup\",\"price\":\"19.99\",\"source\":\"goods\"}";

        // what GotoNativeSubscriber.onIm does
        Activity web = Robolectric.buildActivity(Activity.class).setup().get();
        PurchaseImChatActivity_.builder(web).flags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).setGoodsDetail(true)
                .setData(page).start();
        PurchaseImChatActivity_ chat = launch(nextStarted(web));
        View root = chat.getWindow().getDecorView();
        idleUntil(() -> texts(root).contains("Tea cup"));

        ImServer.Conversation conversation = null;
        for (ImServer.Conversation c : im.conversations.values()) {
            if (c.kdtId.equals(shop) && c.fanId.equals(userId)) {
                conversation = c;
            }
        }
        assertNotNull("no conversation with the shop", conversation);
        assertEquals("goods", conversation.source);
        assertTrue(texts(root).toString(), texts(root).contains("Tea cup"));
    }
}
