/*
 * Each test seeds a fan's messages on the local server through ImServer's send, found by
 * reflection. The last message is a plain text, which is passed to openChat. The rendered rows are
 * then inspected. Two tests collect every text under the window's decor view and match substrings.
 * The third reaches into the RecyclerView and rebinds one row's holder at another row's position.
 * UserManager's signed-in user is cleared after each test.
 */
package com.youzan.mobile.zanim.frontend.conversation;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.business.UserManager;

import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.zanim.R;
import com.youzan.mobile.zanim.frontend.msglist.list.MessageListTest;
import com.youzan.mobile.zanim.frontend.newconversation.ChatTest;

import org.junit.After;
import org.junit.Test;

import localserver.AccountRoutes;
import localserver.ImServer;
import localserver.LocalServer;

/**
 * Cards in the chat: a confirm-order card shows the goods, count and receiver; an FAQ card the robot's questions;
 * a goods card its title and price.
 */
public class CardMessagesTest extends AppTestBase {

    @After
    public void forgetUser() {
        UserManager.loggedInUser = null;
    }

    @Test
    public void showsOrderFaqAndGoodsCards() throws Exception {
        AccountRoutes.User user = MessageListTest.signIn("13900002022");
        ImServer im = LocalServer.get().im();
        ImServer.Conversation conversation = im.openConversation(im.shopOf(String.valueOf(user.adminId)), "fan-17",
                "youzan");
        im.setProfile("fan-17", "Kim", "");
        java.lang.reflect.Method send = ImServer.class.getMethod("send", String.class, String.class, String.class,
                String.class);
        // The check_order content holds the goods name, a goods_num of "2" and the receiver's
        // name. The assertions below expect the count to appear as "x2".
        send.invoke(im, "fan-17", conversation.id, "check_order", "{\"order_no\":\"E77\",\"goods_name\":\"Red sneakers\","
                + "\"goods_image\":\"\",\"goods_price\":\"199.00\",\"goods_num\":\"2\",\"real_order_price\":\"398.00\","
                + "\"goods_item\":\"1\",\"receiver_name\":\"Kim Lee\",\"receiver_tel\":\"13800000017\","
                + "\"province\":\"Zhejiang\",\"city\":\"Hangzhou\",\"district\":\"Xihu\",\"detail\":\"5 Lake Road\","
                + "\"address_id\":3}");
        // The FAQ content has one item, and its title is the question the chat should show.
        send.invoke(im, "fan-17", conversation.id, "faq", "{\"message\":\"Maybe you want to know:\",\"faq_items\":["
                + "{\"faq_id\":1,\"keyword\":\"ship\",\"title\":\"How long is shipping?\"}]}");
        // The goods card's title is asserted below; its desc holds the price text.
        send.invoke(im, "fan-17", conversation.id, "card", "{\"cover\":\"\",\"title\":\"Canvas tote\","
                + "\"desc\":\"39.00\",\"link\":\"https://h5.mall.example/v2/goods/tote\"}");
        MessageListTest.fanSends(im, "fan-17", conversation.id, "which one?");
        View root = ChatTest.openChat(conversation, "Kim", "which one?").getWindow().getDecorView();

        // The joined texts double as the failure message, so a miss shows everything that was on
        // screen.
        String shown = texts(root).toString();
        assertTrue(shown, shown.contains("Red sneakers"));
        assertTrue(shown, shown.contains("x2"));
        assertTrue(shown, shown.contains("Kim Lee"));
        assertTrue(shown, shown.contains("How long is shipping?"));
        assertTrue(shown, shown.contains("Canvas tote"));
    }

    @Test
    public void showsAMiniProgramCardWhosePathHasNoParameters() throws Exception {
        AccountRoutes.User user = MessageListTest.signIn("13900002028");
        ImServer im = LocalServer.get().im();
        ImServer.Conversation conversation = im.openConversation(im.shopOf(String.valueOf(user.adminId)), "fan-28",
                "youzan");
        im.setProfile("fan-28", "Max", "");
        // The mini-program path ends in a bare "?" with nothing after it. The test expects the
        // card's title to show regardless.
        ImServer.class.getMethod("send", String.class, String.class, String.class, String.class).invoke(im,
                "fan-28", conversation.id, "miniprogrampage", "{\"cover\":\"\",\"path\":\"pages/home/index?\","
                + "\"appId\":\"wx1\",\"title\":\"Spring sale\"}");
        MessageListTest.fanSends(im, "fan-28", conversation.id, "look");
        View root = ChatTest.openChat(conversation, "Max", "look").getWindow().getDecorView();

        assertTrue(texts(root).toString(), texts(root).contains("Spring sale"));
    }

    @Test
    public void anOrderCardRecycledFromOneWithoutAnOrderGetsItsSizeBack() throws Exception {
        AccountRoutes.User user = MessageListTest.signIn("13900002033");
        ImServer im = LocalServer.get().im();
        ImServer.Conversation conversation = im.openConversation(im.shopOf(String.valueOf(user.adminId)), "fan-33",
                "youzan");
        im.setProfile("fan-33", "Lia", "");
        java.lang.reflect.Method send = ImServer.class.getMethod("send", String.class, String.class, String.class,
                String.class);
        // The first order_detail has an empty order number. The second is a full paid order, so
        // the chat holds both kinds of order row.
        send.invoke(im, "fan-33", conversation.id, "order_detail", "{\"order_no\":\"\"}");
        send.invoke(im, "fan-33", conversation.id, "order_detail", "{\"order_no\":\"E88\",\"order_state\":\"paid\","
                + "\"goods_image\":\"" + LocalServer.get().url() + "/scarf.png\",\"goods_name\":\"Blue scarf\",\"goods_price\":1999,\"goods_num\":1,\"buy_num\":1}");
        MessageListTest.fanSends(im, "fan-33", conversation.id, "where is it?");
        View root = ChatTest.openChat(conversation, "Lia", "where is it?").getWindow().getDecorView();
        RecyclerView list = root.findViewById(R.id.conversation_view);
        RecyclerView.ViewHolder empty = null;
        int withOrder = -1;
        // Only the list's current children are scanned, so both order rows must be laid out on
        // screen for empty and withOrder to be found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View order = list.getChildAt(i).findViewById(R.id.ll_order);
            // A row whose ll_order block is 1 pixel tall is taken as the empty order's holder. A
            // row showing "Blue scarf" gives the full order's adapter position.
            if (order != null && order.getLayoutParams().height == 1) {
                empty = list.getChildViewHolder(list.getChildAt(i));
            } else if (texts(list.getChildAt(i)).contains("Blue scarf")) {
                withOrder = list.getChildAdapterPosition(list.getChildAt(i));
            }
        }

        // The collapsed holder is bound to the full order's position, so its order block is
        // expected to leave the 1-pixel height behind.
        list.getAdapter().onBindViewHolder(empty, withOrder); // as the list does when it reuses the row

        assertTrue(empty.itemView.findViewById(R.id.ll_order).getLayoutParams().height != 1);
    }
}
