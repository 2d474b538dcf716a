/*
 * Both tests open the same fixture chat: a card_text message whose original and changed addresses
 * differ only in the detail line, "1 Old Road" against "9 New Road". Any assertion on "9 New Road"
 * therefore proves the changed address was used. One test confirms the change and polls the
 * server's order map. The other follows the remark button into OrderRemarkActivity, waits for the
 * prefilled remark, replaces it and saves. Each test signs in with its own mobile number.
 */
package com.youzan.mobile.zanim.frontend.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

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
 * Address-change card in the chat: the agent confirms the buyer's new address (saved on the order), or opens the
 * order remark from the card, edits it and saves it.
 */
public class OrderCardTest extends AppTestBase {

    /**
     * This order number is carried by the card and used as the key into the local server's orders
     * map.
     */
    private static final String ORDER = "E20261217001";

    @After
    public void forgetUser() {
        UserManager.loggedInUser = null;
    }

    /** The chat with fan-11, who has asked to change the address of an order (a card_text card). */
    private Activity openChatWithCard(String mobile) throws Exception {
        AccountRoutes.User user = MessageListTest.signIn(mobile);
        ImServer im = LocalServer.get().im();
        ImServer.Conversation conversation = im.openConversation(im.shopOf(String.valueOf(user.adminId)), "fan-11",
                "youzan");
        im.setProfile("fan-11", "Fay", "");
        String card = "{\"order_no\":\"" + ORDER + "\",\"status\":\"update_address\","
                + "\"original\":{\"address_id\":7,\"province\":\"Zhejiang\",\"city\":\"Hangzhou\",\"district\":\"Xihu\","
                + "\"detail\":\"1 Old Road\",\"receiver_name\":\"Fay\",\"receiver_tel\":\"13800000011\"},"
                + "\"change\":{\"address_id\":7,\"province\":\"Zhejiang\",\"city\":\"Hangzhou\",\"district\":\"Xihu\","
                + "\"detail\":\"9 New Road\",\"receiver_name\":\"Fay\",\"receiver_tel\":\"13800000011\"},"
                + "\"receiver_name\":\"Fay\",\"receiver_tel\":\"13800000011\"}";
        ImServer.class.getMethod("send", String.class, String.class, String.class, String.class)
                .invoke(im, "fan-11", conversation.id, "card_text", card);
        MessageListTest.fanSends(im, "fan-11", conversation.id, "please change it");
        return ChatTest.openChat(conversation, "Fay", "please change it");
    }

    @Test
    public void confirmingTheNewAddressSavesItOnTheOrder() throws Exception {
        openChatWithCard("13900002013").findViewById(R.id.btn_confirm_modify).performClick();
        // Polls up to 30 times, 100 ms apart, until the server holds an entry for the order.
        for (int i = 0; i < 30 && !LocalServer.get().imHttp.orders.containsKey(ORDER); i++) {
            idle(100);
        }

        Object order = LocalServer.get().imHttp.orders.get(ORDER);
        assertNotNull(order);
        // The saved order holds the change's detail and address id 7. The id appears as the string
        // "7" even though the card sent a number.
        assertTrue(order.toString(), order.toString().contains("\"detail\":\"9 New Road\""));
        assertTrue(order.toString(), order.toString().contains("\"addressId\":\"7\""));
    }

    @Test
    public void remarkOpensFromTheCardAndIsSaved() throws Exception {
        Activity chat = openChatWithCard("13900002014");

        chat.findViewById(R.id.btn_modify_remark).performClick();
        Intent next = nextStarted(chat);
        assertNotNull("the remark screen did not open", next);
        assertEquals(OrderRemarkActivity.class.getName(), next.getComponent().getClassName());
        OrderRemarkActivity remark = launch(next);
        EditText edit = remark.findViewById(R.id.et_remark);
        // The remark field fills in after the screen loads, and the wait ends once it mentions the
        // new address.
        for (int i = 0; i < 30 && !edit.getText().toString().contains("9 New Road"); i++) {
            idle(100);
        }
        assertTrue(edit.getText().toString(), edit.getText().toString().contains("9 New Road"));
        // The prefilled text is replaced outright before saving, so finding "call before delivery"
        // on the server order shows the edited remark was sent.
        edit.setText("call before delivery");
        remark.findViewById(R.id.btn_save).performClick();
        // Saving finishes the screen, so the poll waits for that before reading the server's copy
        // of the order.
        for (int i = 0; i < 30 && !remark.isFinishing(); i++) {
            idle(100);
        }

        assertTrue(remark.isFinishing());
        assertTrue(String.valueOf(LocalServer.get().imHttp.orders.get(ORDER)),
                String.valueOf(LocalServer.get().imHttp.orders.get(ORDER)).contains("call before delivery"));
    }
}
