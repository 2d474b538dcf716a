/*
 * Subclass of MessageActivity that runs setupContent whenever its content view is set. onCreate
 * makes this activity's notifier current, registers the activity as a view-changed listener
 * through injectDependencies, runs the parent's onCreate, restores the earlier notifier and
 * inflates act_common. Each setContentView then notifies the helper, and the helper calls
 * onViewChanged. The nested builder starts this activity, for a result where possible.
 */
package com.youzan.mobile.youzanke.business.message;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.message.center.MessageActivity;

import com.youzan.mobile.youzanke.R;

import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import androidx.core.app.ActivityCompat;

public final class MessageCenterActivity_ extends MessageActivity implements HasViews, OnViewChangedListener {
    public final OnViewChangedNotifier activityHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousActivityHelper = OnViewChangedNotifier.replaceNotifier(this.activityHelper);
        // Must stay between the swap and the restore, so it runs while the current notifier holds this activity's
        // helper.
        injectDependencies();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousActivityHelper);
        // Inflating here triggers onViewChanged and so setupContent. Every later setContentView
        // call runs setupContent again.
        setContentView(R.layout.act_common);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The cast selects the notifyViewChanged(HasViews) form. This class also implements
        // OnViewChangedListener, so an uncast call could match both.
        activityHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        activityHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        activityHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static IntentBuilder builder(Context context) {
        return new IntentBuilder(context);
    }

    public final void injectDependencies() {
        // The listener goes onto whichever notifier is current, and during onCreate that is
        // activityHelper. Called at any other time, it would register elsewhere.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        setupContent();
    }

    /**
     * Builds an intent for MessageCenterActivity_. A set fragment becomes the receiver of the
     * result.
     */
    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {
        public Fragment fragment;

        public IntentBuilder(Context ctx) {
            super(ctx, MessageCenterActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starter priority: the fragment, then an Activity context with lastOptions, then
            // plain startActivity, which cannot deliver a result.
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
