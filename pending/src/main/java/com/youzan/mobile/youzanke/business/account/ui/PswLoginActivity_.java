package com.youzan.mobile.youzanke.business.account.ui;

import app.account.login.PswLoginActivity;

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
 * Reads the extra "phoneNumber" into the inherited field phone before the parent's onCreate.
 */
public final class PswLoginActivity_ extends PswLoginActivity
    implements k.a.a.b.a_2
{
    public final c_2 injector = new c_2();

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
     * The field is touched only when the key is present. setIntent calls this again, so a new
     * intent replaces phone.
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
        // c_2.b is swapped to this injector around super.onCreate and restored after. Extras load
        // before the parent runs.
        c_2 oldContext_ = c_2.b;
        c_2.b = injector;
        injectExtras();
        super.onCreate(savedInstanceState);
        c_2.b = oldContext_;
    }

    /**
     * injector.a runs after each setContentView overload.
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

    public static class PswLoginIntentBuilder
        extends k.a.a.a.a_2< PswLoginIntentBuilder >
    {

        public Fragment fragment;

        public PswLoginIntentBuilder(Context context) {
            super(context, PswLoginActivity_.class);
        }

        /**
         * The fragment is used first, with flags as the request code. A non-Activity context
         * starts plainly and flags is dropped.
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
         * Written under "phoneNumber", which differs from the field name phone that loadExtras
         * fills.
         */
        public PswLoginIntentBuilder setPhoneNumber(String phone) {
            b.putExtra("phoneNumber", phone);
            return this;
        }
    }

}
