/*
 * AndroidAnnotations subclass of PhoneLoginActivity that reads no extras and only fires its
 * notifier after each setContentView, so listeners can look up views through internalFindViewById.
 * Callers reach it through intentBuilder, which adds no extras of its own.
 */
package com.youzan.mobile.youzanke.business.account.ui;

import app.account.login.PhoneLoginActivity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import androidx.core.app.ActivityCompat;

public final class PhoneLoginActivity_ extends PhoneLoginActivity
    implements HasViews
{
    /**
     * Installed as the current notifier during onCreate and fired after every setContentView.
     */
    public final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public PhoneLoginActivity_() {
    }

    public static PhoneLoginIntentBuilder intentBuilder(Context context) {
        return new PhoneLoginIntentBuilder(context);
    }

    /**
     * Reads nothing; this screen defines no extras, so onCreate goes straight on to the parent.
     */
    public final void injectExtras() {
    }

    /**
     * Lookup through HasViews used by view listeners.
     */
    @Override
     public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current notifier holds this injector only for the span of super.onCreate, then gets its old value
        // back.
        OnViewChangedNotifier oldContext_ = OnViewChangedNotifier.replaceNotifier(injector);
        injectExtras();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(oldContext_);
    }

    /**
     * Fires after super so the views of the new layout already exist when listeners look them up.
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

    public static class PhoneLoginIntentBuilder
        extends ActivityIntentBuilder< PhoneLoginIntentBuilder >
    {

        public Fragment fragment;

        public PhoneLoginIntentBuilder(Context context) {
            super(context, PhoneLoginActivity_.class);
        }

        /**
         * Starts through the fragment if one is set, else through an Activity context with the int
         * as request code and lastOptions, else with startActivity, where no result comes back.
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
    }

}
