package app.chat.conversation;

import android.os.Bundle;

import app.ui.core.activity.BaseActivity2;

import com.youzan.mobile.youzanke.R;

/**
 * Buyer chat with a shop, opened from a web page ("data" = the conversation JSON, "isGoodsDetail"
 * when it comes from a product page); hosts ConversationHostFragment in act_msg_common.
 */
public class PurchaseImChatActivity extends BaseActivity2 {

    public String conversationJson;
    public boolean goodsMode;

    public void loadConversation() {
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("data", conversationJson);
        bundle.putBoolean("isGoodsDetail", goodsMode);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, ConversationHostFragment.Companion.newInstance(bundle))
                .commit();
    }
}
