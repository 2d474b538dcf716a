/*
 * Subclass of GuideActivity that wires its views through OnViewChangedNotifier. onCreate swaps in
 * this instance's notifier so that init_ registers the activity on it, runs the parent onCreate,
 * puts the previous notifier back, and then sets act_guide. Every setContentView override fires
 * the notifier, which calls onViewChanged. onViewChanged hooks the login_frame click to
 * navigateToLogin and then calls initViews.
 */
package com.youzan.mobile.youzanke.business.guide;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.mobile.youzanke.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import app.guide.GuideActivity;

public final class GuideActivity_ extends GuideActivity
    implements HasViews, OnViewChangedListener
{

    public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @

    Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current. It is restored after
        // super.onCreate, so only the registration made in init_ lands on this activity's
        // notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.act_guide);
    }

    public final void init_() {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after super.setContentView ensures the layout exists when onViewChanged looks
        // up views with internalFindViewById.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View view_login_frame = ((View) hasViews.internalFindViewById(R.id.login_frame));
        // A layout without login_frame skips the click wiring, but initViews still runs.
        if (view_login_frame!= null) {
            view_login_frame.setOnClickListener(new View.OnClickListener() {


                @

                        Instrumented

                @Override
                public void onClick(View view) {

                    // VdsAgent.onClick receives the listener and the clicked view before
                    // navigateToLogin runs.
                    VdsAgent.onClick(this, view);
                    navigateToLogin();
                }

            }
            );

        }
        initViews();
    }

}
