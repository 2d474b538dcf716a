/*
 * Subclass of PurchaseImChatActivity that fills its conversationJson and goodsMode fields from
 * intent extras and calls loadConversation once a content view is set. In onCreate it makes its
 * own notifier current, loads extras and registers itself as listener, runs the parent onCreate,
 * restores the previous notifier, then sets the layout. Each setContentView overload notifies the
 * injector, which calls onViewChanged. The Builder writes the same "data" and "isGoodsDetail"
 * extras that loadExtras reads.
 */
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

import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import androidx.core.app.ActivityCompat;

/**
 * 内购im聊天界面
 */
public final class PurchaseImChatActivity_ extends PurchaseImChatActivity implements HasViews, OnViewChangedListener {
    /**
     * Set as the current notifier during onCreate and given this activity after each setContentView.
     */
    public final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public static PurchaseImChatActivity_.Builder builder(Context context) {
        return new PurchaseImChatActivity_.Builder(context);
    }

    public final void inject() {
        this.loadExtras();
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * A key absent from the extras leaves its field untouched, so after setIntent a missing key
     * keeps the earlier value rather than resetting it.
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
        // Registration inside inject goes to whichever notifier is current, so this one must be
        // swapped in first; the returned notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.injector);
        this.inject();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the extras are loaded, and its notification triggers loadConversation, so the
        // conversation loads with the intent data already in place.
        this.setContentView(R.layout.act_msg_common);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.loadConversation();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Keeps the fields in step with a replaced intent.
        this.loadExtras();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.injector.notifyViewChanged((HasViews) this);
    }

    /**
     * Builds the launch intent; set fragment to start from a fragment so that fragment receives
     * the result.
     */
    public static class Builder extends ActivityIntentBuilder<PurchaseImChatActivity_.Builder> {
        public Fragment fragment;

        public Builder(Context context) {
            super(context, PurchaseImChatActivity_.class);
        }

        public PurchaseImChatActivity_.Builder setGoodsDetail(boolean goodsDetail) {
            this.intent.putExtra("isGoodsDetail", goodsDetail);
            return this;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if(this.fragment != null) {
                this.fragment.startActivityForResult(this.intent, requestCode);
            } else if(this.context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity)this.context, this.intent, requestCode, this.lastOptions);
            } else {
                // With neither a fragment nor an activity, the request code is dropped and no
                // result comes back.
                this.context.startActivity(this.intent);
            }

            return new PostActivityStarter(this.context);
        }

        public PurchaseImChatActivity_.Builder setData(String data) {
            this.intent.putExtra("data", data);
            return this;
        }
    }
}
