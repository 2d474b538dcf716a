package com.youzan.mobile.youzanke.business.account.ui;

import app.account.login.PhoneLoginActivity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import k.a.a.a.d_2;
import k.a.a.b.c_2;

/**
 * Reads no extras, so injectExtras is empty. Only the injector swap and setContentView hooks
 * apply.
 */
public final class PhoneLoginActivity_ extends PhoneLoginActivity
    implements k.a.a.b.a_2
{
    public final c_2 injector = new c_2();

    public PhoneLoginActivity_() {
    }

    public static PhoneLoginIntentBuilder intentBuilder(Context context) {
        return new PhoneLoginIntentBuilder(context);
    }

    public final void injectExtras() {
    }

    @Override
     public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // c_2.b holds this injector only for the span of super.onCreate, then gets its old value
        // back.
        c_2 oldContext_ = c_2.b;
        c_2.b = injector;
        injectExtras();
        super.onCreate(savedInstanceState);
        c_2.b = oldContext_;
    }

    /**
     * injector.a follows each setContentView overload, after the content is set.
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

    public static class PhoneLoginIntentBuilder
        extends k.a.a.a.a_2< PhoneLoginIntentBuilder >
    {

        public Fragment fragment;

        public PhoneLoginIntentBuilder(Context context) {
            super(context, PhoneLoginActivity_.class);
        }

        /**
         * The fragment wins when set, and receives flags as its request code. A non-Activity
         * context falls back to startActivity without flags.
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
    }

}
