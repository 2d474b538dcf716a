/*
 * AndroidAnnotations subclass of ForcedLogoutActivity with no extras and no intent builder; it
 * only installs its notifier around onCreate and fires it after each setContentView, so listeners
 * can find views through internalFindViewById.
 */
package com.youzan.mobile.youzanke.business.account.ui;

import app.account.login.ForcedLogoutActivity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class SingleLoginActivity_ extends ForcedLogoutActivity
    implements HasViews
{
    /**
     * Fired from every setContentView overload after the parent has set the content.
     */
    public final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public SingleLoginActivity_() {
    }

    /**
     * Empty: no extras are read, so onCreate passes straight on to the parent.
     */
    public final void injectExtras() {
   }

    @Override
     public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current notifier points at this injector only during super.onCreate, then its previous value
        // returns.
        OnViewChangedNotifier oldContext_ = OnViewChangedNotifier.replaceNotifier(injector);
        injectExtras();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(oldContext_);
    }

    /**
     * Notifying after super ensures the new views exist when listeners search for them.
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

}
