package app.chat.conversation;

import android.os.Bundle;

import app.ui.core.activity.BaseActivity2;

import com.google.gson.Gson;
import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.business.message.im.entity.ConversationTopicImMessageEntity;
import com.youzan.mobile.zanim.Factory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Buyer chat with a shop, opened from a web page ("data" = the conversation JSON, a
 * ConversationTopicImMessageEntity; "isGoodsDetail" when it comes from a product page); hosts
 * ConversationHostFragment in act_msg_common.
 */
public class PurchaseImChatActivity extends BaseActivity2 {

    /** The IM channel the app starts IM with (YouZanKeAppLike.initIMSDK). */
    private static final String CHANNEL = "wsc";

    public String conversationJson;
    public boolean goodsMode;

    private Disposable conversationDisposable;

    public void loadConversation() {
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null) {
            return;
        }
        ConversationTopicImMessageEntity topic = new Gson().fromJson(conversationJson, ConversationTopicImMessageEntity.class);
        // The shop's conversation with this buyer (reqType 13 with the shop and where the chat starts); the chat
        // screen takes its id, the shop's name as title and, from a goods page, the goods to send.
        conversationDisposable = Factory.get().getSocketApi().conversationIdWithSource(topic.kdtId, CHANNEL, topic.getAlias(), topic.source,
                topic.getEndPoint(), topic.siteId, topic.siteName, topic.getDetail())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    Bundle bundle = new Bundle();
                    bundle.putString("data", conversationJson);
                    bundle.putBoolean("isGoodsDetail", goodsMode);
                    bundle.putString("channel", CHANNEL);
                    bundle.putString("conversationId", String.valueOf(result.get("conversation_id")));
                    bundle.putString("title", topic.shopName);
                    if (goodsMode) {
                        bundle.putString("goods", conversationJson);
                    }
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fragment_container, ConversationHostFragment.Companion.newInstance(bundle))
                            .commitAllowingStateLoss();
                }, Throwable::printStackTrace);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (conversationDisposable != null) {
            conversationDisposable.dispose();
        }
    }
}
