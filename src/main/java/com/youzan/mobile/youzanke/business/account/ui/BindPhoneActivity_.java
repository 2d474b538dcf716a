/*
 * AndroidAnnotations subclass of BindPhoneHostActivity that fills the inherited loginToken and
 * loginType fields from intent extras and fires its notifier whenever content is set. Callers
 * start it through intentBuilder, whose setters write the same extra keys that loadExtras reads,
 * so the keys must match on both sides. Extras are read in onCreate before the parent runs, and
 * again whenever setIntent replaces the intent.
 */
package com.youzan.mobile.youzanke.business.account.ui;

import app.account.login.BindPhoneHostActivity;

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

public final class BindPhoneActivity_ extends BindPhoneHostActivity
    implements HasViews
{
    /**
     * Fired after each setContentView, so any listener registered on it while it was current
     * during onCreate can look up the new views.
     */
    public final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public BindPhoneActivity_() {
    }

    public static BindPhoneIntentBuilder intentBuilder(Context context) {
        return new BindPhoneIntentBuilder(context);
    }

    public final void injectExtras() {
        loadExtras();
    }

    /**
     * HasViews lookup that listeners use to find views in this activity's content.
     */
    @Override
     public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Only keys that are present overwrite a field, so an intent without loginType keeps the value
     * read earlier; a null Bundle changes nothing.
     */
    public final void loadExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("loginToken")) {
                loginToken = extras_.getString("loginToken");
            }
            if (extras_.containsKey("loginType")) {
                loginType = extras_.getString("loginType");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current notifier points at this injector only while super.onCreate runs, and the previous value is
        // restored afterwards. Extras are loaded first so the parent already sees them.
        OnViewChangedNotifier oldContext_ = OnViewChangedNotifier.replaceNotifier(injector);
        injectExtras();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(oldContext_);
    }

    /**
     * Notifying after super lets listeners find views of the layout just set.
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
     * Re-reads extras so the fields follow the replacement intent, under the same keep-if-absent
     * rule.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        loadExtras();
    }

    public static class BindPhoneIntentBuilder
        extends ActivityIntentBuilder< BindPhoneIntentBuilder >
    {

        public Fragment fragment;

        public BindPhoneIntentBuilder(Context context) {
            super(context, BindPhoneActivity_.class);
        }

        /**
         * The int is passed on as the request code. A set fragment wins, then an Activity context;
         * any other context, such as an application, starts the screen with no result delivered
         * and without lastOptions.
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

        public BindPhoneIntentBuilder setLoginToken(String loginToken) {
            intent.putExtra("loginToken", loginToken);
            return this;
        }

        public BindPhoneIntentBuilder setLoginType(String loginType) {
            intent.putExtra("loginType", loginType);
            return this;
        }
    }

}
