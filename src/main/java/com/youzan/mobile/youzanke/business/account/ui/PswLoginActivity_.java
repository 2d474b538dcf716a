/*
 * AndroidAnnotations subclass of PswLoginActivity that copies the phoneNumber extra into the
 * inherited phone field and fires its notifier after each setContentView. setPhoneNumber on the
 * builder writes the key that loadExtras reads, so a caller can prefill the number; the field is
 * read in onCreate before the parent runs and again when setIntent swaps the intent.
 */
package com.youzan.mobile.youzanke.business.account.ui;

import app.account.login.PswLoginActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import androidx.core.app.ActivityCompat;

public final class PswLoginActivity_ extends PswLoginActivity
    implements HasViews
{
    /**
     * Fired after each setContentView; any listener registered while it was current during
     * onCreate hears about it.
     */
    public final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public PswLoginActivity_() {
    }

    public static PswLoginIntentBuilder intentBuilder(Context context) {
        return new PswLoginIntentBuilder(context);
    }

    public final void injectExtras() {
        loadExtras();
    }

    @Override
     public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * A missing key leaves phone as it was, so a new intent without phoneNumber keeps the earlier
     * number; a null Bundle changes nothing.
     */
    public final void loadExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("phoneNumber")) {
                phone = extras_.getString("phoneNumber");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current notifier is swapped to this injector around super.onCreate and restored after. Extras load
        // before the parent runs.
        OnViewChangedNotifier oldContext_ = OnViewChangedNotifier.replaceNotifier(injector);
        injectExtras();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(oldContext_);
    }

    /**
     * Notifying after super means listeners see the views of the layout just set.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged(this);
    }

    /**
     * Keeps phone in step with the new intent under the same keep-if-absent rule.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        loadExtras();
    }

    public static class PswLoginIntentBuilder
        extends ActivityIntentBuilder< PswLoginIntentBuilder >
    {

        public Fragment fragment;

        public PswLoginIntentBuilder(Context context) {
            super(context, PswLoginActivity_.class);
        }

        /**
         * The int becomes the request code; a set fragment is used first, then an Activity context
         * with lastOptions, otherwise startActivity runs and no result is returned.
         */
        @Override
        public PostActivityStarter startForResult(int flags) {
            if (fragment!= null) {
                fragment.startActivityForResult(intent, flags);
            } else
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, flags, lastOptions);
            } else {
                context.startActivity(intent);
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stores the number under phoneNumber; a null value is still put, and loadExtras then sets
         * phone to null because the key exists.
         */
        public PswLoginIntentBuilder setPhoneNumber(String phone) {
            intent.putExtra("phoneNumber", phone);
            return this;
        }
    }

}
