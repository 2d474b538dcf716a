/*
 * Extends ShopManageActivity with AndroidAnnotations view wiring and an intent builder for
 * launching it. During onCreate the activity registers itself on its own OnViewChangedNotifier.
 * After that, every setContentView overload fires the notifier, which calls onViewChanged and so
 * afterViews once the layout exists. The order matters: registration happens inside the notifier
 * swap around super.onCreate, and the layout is set after that swap.
 */
package com.youzan.mobile.youzanke.business.shopmanage;

import app.main.mobile.client.share.dialog.ShopManageActivity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.youzan.mobile.youzanke.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShopManageActivity_ extends ShopManageActivity
        implements HasViews, OnViewChangedListener {

    public final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    public static class Builder extends ActivityIntentBuilder<Builder> {

        public Fragment fragment;

        public Builder(Context context) {
            super(context, ShopManageActivity_.class);
        }

        /**
         * Prefers the fragment, so the result goes to its onActivityResult. An Activity context
         * starts for result with the builder's stored options. Any other context can only start
         * the activity plainly, so requestCode is lost.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

    public static Builder intentBuilder(Context context) {
        return new Builder(context);
    }

    public final void init() {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener)this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier as the static current one, so the static registration
        // in init lands here; the previous notifier is restored right after super.onCreate.
        OnViewChangedNotifier previousState = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        init();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousState);
        // Set after the notifier is restored; the setContentView override below then triggers
        // afterViews.
        setContentView(R.layout.act_shop_manage);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        afterViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

}
