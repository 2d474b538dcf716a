/*
 * Builds CustomActionBar by inflating view_custom_action_bar into itself and then looking up its
 * child views by id. Every constructor registers this view with its own notifier; onFinishInflate
 * inflates once and fires that notifier, which calls onViewChanged to fill the parent's fields and
 * run init. The build methods call onFinishInflate themselves, since Android only calls it after
 * inflating a view from XML.
 */
package com.youzan.mobile.youzanke.medium.browser.config.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.mobile.youzanke.R;
import com.youzan.mobile.youzanke.medium.view.ToolbarSearchView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CustomActionBar_ extends CustomActionBar
    implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating the layout twice when onFinishInflate runs more than once.
     */
    public boolean alreadyInflated_ = false;
    public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CustomActionBar_(Context context) {
        super(context);
        init_();
    }

    public CustomActionBar_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CustomActionBar_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Must run before the notifier fires, as onViewChanged looks up views inside this
            // layout.
            inflate(getContext(), R.layout.view_custom_action_bar, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Swaps in this view's notifier just long enough to register itself, then puts back the
     * previous one so other views' registrations are not affected.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    public static CustomActionBar build(Context context, AttributeSet attrs) {
        CustomActionBar_ instance = new CustomActionBar_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static CustomActionBar build(Context context, AttributeSet attrs, int defStyle) {
        CustomActionBar_ instance = new CustomActionBar_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static CustomActionBar build(Context context) {
        CustomActionBar_ instance = new CustomActionBar_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Runs once after inflation; init comes last because it sets click listeners on mIcBack and
     * mBackExtraArea, which are null until the lookups above.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mIcBack = (ImageButton) hasViews.internalFindViewById(R.id.ic_back);
        mTitle = (TextView) hasViews.internalFindViewById(R.id.title);
        mMenuContainer = (LinearLayout) hasViews.internalFindViewById(R.id.menu_container);
        mBackExtraArea = (TextView) hasViews.internalFindViewById(R.id.back_extra_area);
        mTopSearchView = (ToolbarSearchView) hasViews.internalFindViewById(R.id.top_search_view);
        init();
    }

}
