/*
 * Subclass of SplashActivity that ties AndroidAnnotations view-change notification to the activity
 * and supplies an intent builder for starting it. onCreate makes this activity's notifier current
 * around injection and the parent's onCreate, then inflates act_home. Every setContentView form
 * calls the parent first and then notifies the helper, so any listeners bind to views that already
 * exist. injectDependencies registers nothing here.
 */
package com.youzan.mobile.youzanke.business.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.home.SplashActivity;

import com.youzan.mobile.youzanke.R;

import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import androidx.core.app.ActivityCompat;

public final class HomeActivity_ extends SplashActivity implements HasViews {
    public final OnViewChangedNotifier activityHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current notifier holds this activity's helper only while injection and super.onCreate run. It is
        // then put back to its earlier value, so the swap does not outlive this call.
        OnViewChangedNotifier previousActivityHelper = OnViewChangedNotifier.replaceNotifier(this.activityHelper);
        injectDependencies();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousActivityHelper);
        // Runs after the earlier notifier has been restored. The view notification still goes
        // through activityHelper, because the overrides below call it directly.
        setContentView(R.layout.act_home);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        activityHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        activityHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        activityHelper.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: the caller's T picks the type, so a wrong type fails with a
        // ClassCastException only where the result is used.
        return (T) findViewById(id);
    }

    public static IntentBuilder builder(Context context) {
        return new IntentBuilder(context);
    }

    public final void injectDependencies() {

    }

    /**
     * Builds an intent aimed at HomeActivity_. Setting fragment makes that fragment the one that
     * receives the result.
     */
    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {
        public Fragment fragment;

        public IntentBuilder(Context ctx) {
            super(ctx, HomeActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The starter is chosen in order: the fragment if one is set, else the context if it
            // is an Activity (with lastOptions passed on), else a plain startActivity, which
            // returns no result and ignores requestCode.
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent);
            }

            return new PostActivityStarter(context);
        }
    }
}
