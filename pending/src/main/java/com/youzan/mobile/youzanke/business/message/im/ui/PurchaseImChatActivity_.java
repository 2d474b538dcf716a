package com.youzan.mobile.youzanke.business.message.im.ui;

import app.chat.conversation.PurchaseImChatActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.youzan.mobile.youzanke.R;

import k.a.a.b.a_2;
import k.a.a.b.b_2;
import k.a.a.b.c_2;

/**
 * 内购im聊天界面
 */
public final class PurchaseImChatActivity_ extends PurchaseImChatActivity implements a_2, b_2 {
    /**
     * Set as the static c_2.b during onCreate and given this activity after each setContentView.
     */
    public final c_2 injector = new c_2();

    public static PurchaseImChatActivity_.Builder builder(Context context) {
        return new PurchaseImChatActivity_.Builder(context);
    }

    public final void inject() {
        this.loadExtras();
        c_2.a((b_2) this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Keys must match the ones the Builder writes ("data" and "isGoodsDetail"). A missing key
     * leaves the field's current value in place, and a null extras Bundle changes nothing.
     */
    public final void loadExtras() {
        Bundle extras_ = this.getIntent().getExtras();
        if(extras_ != null) {
            if(extras_.containsKey("data")) {
                this.conversationJson = extras_.getString("data");
            }

            if(extras_.containsKey("isGoodsDetail")) {
                this.goodsMode = extras_.getBoolean("isGoodsDetail");
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous value is saved and restored right after super.onCreate, so the swap covers
        // only injection and the parent's onCreate.
        c_2 previousNotifier = c_2.b;
        c_2.b = this.injector;
        this.inject();
        super.onCreate(savedInstanceState);
        c_2.b = previousNotifier;
        // Runs after the restore. The setContentView override then passes this activity to the
        // injector.
        this.setContentView(R.layout.act_msg_common);
    }

    @Override
    public void onViewChanged(a_2 hasViews) {
        // Loads the conversation each time this callback fires.
        this.loadConversation();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.injector.a((a_2) this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Extras are read again so a new intent replaces conversationJson and goodsMode. Keys
        // absent from the new intent keep their old values.
        this.loadExtras();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.injector.a((a_2) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.injector.a((a_2) this);
    }

    public static class Builder extends k.a.a.a.a_2<PurchaseImChatActivity_.Builder> {
        public Fragment fragment;

        public Builder(Context context) {
            super(context, PurchaseImChatActivity_.class);
        }

        public PurchaseImChatActivity_.Builder setGoodsDetail(boolean goodsDetail) {
            this.b.putExtra("isGoodsDetail", goodsDetail);
            return this;
        }

        @Override
        public k.a.a.a.d_2 b(int requestCode) {
            // A fragment takes priority over the context. The final branch starts the activity
            // with no request code, so requestCode is dropped there.
            if(this.fragment != null) {
                this.fragment.startActivityForResult(this.b, requestCode);
            } else if(this.a instanceof Activity) {
                c.g.a.a_2.a((Activity)this.a, this.b, requestCode, this.c_4);
            } else {
                this.a.startActivity(this.b);
            }

            return new k.a.a.a.d_2(this.a);
        }

        public PurchaseImChatActivity_.Builder setData(String data) {
            this.b.putExtra("data", data);
            return this;
        }
    }
}
