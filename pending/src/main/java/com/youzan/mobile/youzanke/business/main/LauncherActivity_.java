package com.youzan.mobile.youzanke.business.main;

import app.home.LauncherActivity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import k.a.a.a.d_2;
import k.a.a.b.c_2;

public final class LauncherActivity_ extends LauncherActivity implements k.a.a.b.a_2 {
    public final c_2 activityHelper = new c_2();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The helper is published in c_2.b during injection and super.onCreate. Afterwards the
        // earlier value is restored, even if it was null.
        c_2 previousActivityHelper = c_2.b;
        c_2.b = this.activityHelper;
        injectDependencies();
        // No layout is set here; any content comes from the superclass.
        super.onCreate(savedInstanceState);
        c_2.b = previousActivityHelper;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Called after the superclass sets the content, so the helper gets the new view tree.
        activityHelper.a(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        activityHelper.a(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        activityHelper.a(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static IntentBuilder builder(Context context) {
        return new IntentBuilder(context);
    }

    public final void injectDependencies() {

    }

    public static class IntentBuilder extends k.a.a.a.a_2<IntentBuilder> {
        public Fragment fragment;

        public IntentBuilder(Context ctx) {
            super(ctx, LauncherActivity_.class);
        }

        @Override
        public d_2 b(int requestCode) {
            // There are three cases. A set fragment starts it, so the result returns to that
            // fragment. An Activity context passes the request code on. Any other context starts
            // without a result and ignores requestCode.
            if (fragment != null) {
                fragment.startActivityForResult(b, requestCode);
            } else if (a instanceof Activity) {
                c.g.a.a_2.a((Activity) a, b, requestCode, c_4);
            } else {
                a.startActivity(b);
            }

            return new d_2(a);
        }
    }
}
