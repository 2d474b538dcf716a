package com.youzan.mobile.youzanke.business.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.home.SplashActivity;

import com.youzan.mobile.youzanke.R;

import k.a.a.a.d_2;
import k.a.a.b.c_2;

public final class HomeActivity_ extends SplashActivity implements k.a.a.b.a_2 {
    public final c_2 activityHelper = new c_2();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // c_2.b holds this activity's helper only while injection and super.onCreate run. It is
        // then put back to its earlier value, so the swap does not outlive this call.
        c_2 previousActivityHelper = c_2.b;
        c_2.b = this.activityHelper;
        injectDependencies();
        super.onCreate(savedInstanceState);
        c_2.b = previousActivityHelper;
        // Runs after the restore, once the superclass has finished onCreate.
        setContentView(R.layout.act_home);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload hands the activity to the helper after the content is in
        // place.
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
            super(ctx, HomeActivity_.class);
        }

        @Override
        public d_2 b(int requestCode) {
            // A set fragment takes priority over the context. For a context that is not an
            // Activity, requestCode is not used.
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
