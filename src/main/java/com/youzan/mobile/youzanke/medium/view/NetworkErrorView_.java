/*
 * Fills a NetworkErrorView with its content once Android finishes inflating it from XML:
 * onFinishInflate inflates view_network_error into this view and sets a
 * NetworkRefreshClickListener, built with this view, as its click listener.
 */
package com.youzan.mobile.youzanke.medium.view;

import android.content.Context;
import android.util.AttributeSet;

import com.youzan.mobile.youzanke.R;

import app.ui.listener.NetworkRefreshClickListener;

public final class NetworkErrorView_ extends NetworkErrorView {

    public boolean alreadyInflated_ = false;

    public NetworkErrorView_(Context context) {
        super(context);
    }

    public NetworkErrorView_(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps a second onFinishInflate call from adding the layout twice; a view
        // created with new, not inflated from XML, never gets this call and stays empty.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_network_error, this);
            setOnClickListener(new NetworkRefreshClickListener(this));
        }
        super.onFinishInflate();
    }
}
