package com.youzan.mobile.youzanke.business.account.ui;

import app.account.login.BindPhoneHostActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import k.a.a.a.d_2;
import k.a.a.b.c_2;

/**
 * Fills loginToken and loginType from intent extras before the parent's onCreate runs.
 */
public final class BindPhoneActivity_ extends BindPhoneHostActivity
    implements k.a.a.b.a_2
{
    public final c_2 injector = new c_2();

    public BindPhoneActivity_() {
    }

    public static BindPhoneIntentBuilder intentBuilder(Context context) {
        return new BindPhoneIntentBuilder(context);
    }

    public final void injectExtras() {
        loadExtras();
    }

    @Override
     public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Only keys present in the bundle overwrite fields, and a missing bundle changes nothing. It
     * is rerun from setIntent so a new intent refreshes both fields.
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
        // c_2.b points at this injector only while super.onCreate runs, and the previous value is
        // restored afterwards. Extras are loaded first so the parent already sees them.
        c_2 oldContext_ = c_2.b;
        c_2.b = injector;
        injectExtras();
        super.onCreate(savedInstanceState);
        c_2.b = oldContext_;
    }

    /**
     * injector.a runs in every setContentView overload, always after the super call has set the
     * content.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injector.a(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.a(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.a(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        loadExtras();
    }

    public static class BindPhoneIntentBuilder
        extends k.a.a.a.a_2< BindPhoneIntentBuilder >
    {

        public Fragment fragment;

        public BindPhoneIntentBuilder(Context context) {
            super(context, BindPhoneActivity_.class);
        }

        /**
         * The fragment takes precedence over the context. There, flags is passed as the request
         * code. A non-Activity context uses plain startActivity, which ignores flags.
         */
        @Override
        public d_2 b(int flags) {
            if (fragment!= null) {
                fragment.startActivityForResult(b, flags);
            } else
            if (a instanceof Activity) {
                c.g.a.a_2.a(((Activity) a), b, flags, c_4);
            } else {
                a.startActivity(b);
            }
            return new d_2(a);
        }

        /**
         * The key must match the "loginToken" lookup in loadExtras.
         */
        public BindPhoneIntentBuilder setLoginToken(String loginToken) {
            b.putExtra("loginToken", loginToken);
            return this;
        }

        public BindPhoneIntentBuilder setLoginType(String loginType) {
            b.putExtra("loginType", loginType);
            return this;
        }
    }

}
