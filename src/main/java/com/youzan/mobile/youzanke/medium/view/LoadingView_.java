/*
 * Makes a loading view in code: build() gives it the id view_loading, makes it fill its parent and
 * adds a centered spinner.
 */
package com.youzan.mobile.youzanke.medium.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.youzan.mobile.youzanke.R;

public final class LoadingView_ extends LoadingView {

    public boolean alreadyInflated_ = false;

    public LoadingView_(Context context) {
        super(context);
    }

    public LoadingView_(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static LoadingView build(Context context) {
        LoadingView_ instance = new LoadingView_(context);
        // With this fixed id, the view can be found with findViewById in whatever hierarchy it
        // joins.
        instance.setId(R.id.view_loading);
        instance.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The guard adds the spinner only once, whether build() or layout inflation calls
        // onFinishInflate.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            addView(new ProgressBar(getContext()), new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        }
        super.onFinishInflate();
    }
}
