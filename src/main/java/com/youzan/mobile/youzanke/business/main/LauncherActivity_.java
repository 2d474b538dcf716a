/*
 * Subclass of LauncherActivity that ties AndroidAnnotations view-change notification to the
 * activity and supplies an intent builder for launching it. onCreate makes this activity's
 * notifier current while injection and the parent's onCreate run, then restores the earlier
 * notifier. It sets no layout itself, so content arrives only through setContentView calls, such
 * as calls made by the parent. Each setContentView form notifies the helper after the view is in
 * place.
 */
package com.youzan.mobile.youzanke.business.main;

import app.home.LauncherActivity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import androidx.core.app.ActivityCompat;

public final class LauncherActivity_ extends LauncherActivity implements HasViews {
    public final OnViewChangedNotifier activityHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The helper is published in the current notifier during injection and super.onCreate. Afterwards the
        // earlier value is restored, even if it was null.
        OnViewChangedNotifier previousActivityHelper = OnViewChangedNotifier.replaceNotifier(this.activityHelper);
        injectDependencies();
        super.onCreate(savedInstanceState);
        // Content set during super.onCreate still notifies activityHelper, because the overrides
        // below call it directly and not through the current notifier.
        OnViewChangedNotifier.replaceNotifier(previousActivityHelper);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the parent call means listeners see views that are already inflated.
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
        // The cast is unchecked: a wrong T fails only where the returned view is used.
        return (T) findViewById(id);
    }

    public static IntentBuilder builder(Context context) {
        return new IntentBuilder(context);
    }

    public final void injectDependencies() {

    }

    /**
     * Builds an intent for LauncherActivity_. A set fragment receives the result in place of the
     * context.
     */
    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {
        public Fragment fragment;

        public IntentBuilder(Context ctx) {
            super(ctx, LauncherActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The fragment wins if one is set. Otherwise an Activity context starts the activity
            // for a result with lastOptions. Any other context uses plain startActivity, so
            // requestCode is dropped.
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
