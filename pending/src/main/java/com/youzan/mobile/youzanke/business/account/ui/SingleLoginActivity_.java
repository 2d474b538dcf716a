package com.youzan.mobile.youzanke.business.account.ui;

import app.account.login.ForcedLogoutActivity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import k.a.a.b.c_2;

/**
 * Wraps ForcedLogoutActivity with no intent builder and no extras to read.
 */
public final class SingleLoginActivity_ extends ForcedLogoutActivity
    implements k.a.a.b.a_2
{
    public final c_2 injector = new c_2();

    public SingleLoginActivity_() {
    }

    public final void injectExtras() {
   }

    @Override
     public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // c_2.b points at this injector only during super.onCreate, then its previous value
        // returns.
        c_2 oldContext_ = c_2.b;
        c_2.b = injector;
        injectExtras();
        super.onCreate(savedInstanceState);
        c_2.b = oldContext_;
    }

    /**
     * injector.a follows every setContentView overload.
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

}
