/*
 * Inflates its layout on the first onFinishInflate, then binds the indicator, title and root
 * fields through the OnViewChangedNotifier registered in the constructor. Once the fields are
 * bound, Glide loads the loading drawable into the indicator, the title is hidden and the root
 * background is removed.
 */
package com.youzan.mobile.youzanke.medium.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.youzan.mobile.youzanke.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SwipeFooterView_ extends com.youzan.mobile.youzanke.medium.view.SwipeFooterView implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier that onFinishInflate uses to call back onViewChanged.
     */
    public final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
    /**
     * Keeps a second onFinishInflate from inflating the layout again.
     */
    public boolean hasInflated = false;

    public SwipeFooterView_(Context context) {
        super(context);
        // Puts this view's notifier in place as the current one so the static register call
        // attaches this listener to it, then restores the previous notifier.
        OnViewChangedNotifier parentNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(parentNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the type the caller expects must match the view with that id, or a
        // ClassCastException follows at the assignment.
        return (T) findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        if (!hasInflated) {
            hasInflated = true;
            // Inflation must come before the notify, because onViewChanged looks up the child
            // views by id.
            inflate(getContext(), R.layout.view_swipe_header_view, this);
            viewNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        indicatorIcon = (ImageView) hasViews.internalFindViewById(R.id.indicator_icon);
        refreshTitle = (TextView) hasViews.internalFindViewById(R.id.refresh_title);
        rootView = (View) hasViews.internalFindViewById(R.id.root_view);
        // Throws if the inflated layout has no view with the indicator id.
        Glide.with(indicatorIcon.getContext()).load(R.drawable.icon_loading).into(indicatorIcon);
        refreshTitle.setVisibility(View.GONE);
        rootView.setBackground(null);
    }

}
