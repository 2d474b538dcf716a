/*
 * Provides a vertical, full-width empty-state view with the page background color, a hint text and
 * a button action that opens the home screen. mHintView is assigned by the subclass after
 * inflation, so hint() must not be called before that. The initializer block runs before each
 * constructor body, so the orientation is set before init().
 */
package com.youzan.mobile.youzanke.business.user.view;

import app.common.util.IntentUtils;
import app.common.util.ResourceUtils;
import app.common.util.ViewUtils2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.mobile.youzanke.R;

public class GoToPickEmptyView extends LinearLayout {

    {
        // Runs for every constructor, right after the superclass constructor.
        setOrientation(VERTICAL);
    }

    public TextView mHintView;
    public GoToPickEmptyView(Context context) {
        super(context);
        init();
    }

    public GoToPickEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GoToPickEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        {
            ViewUtils2.LayoutBuilder viewAs = ViewUtils2.layout(this);
            viewAs.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            viewAs.apply();
        }
        // The background color is resolved from resources on each construction.
        setBackgroundColor(ResourceUtils.getColor(R.color.bg_page));
    }

    public GoToPickEmptyView hint(int hintId) {
        // Takes a string resource id; it throws NullPointerException if mHintView has not been
        // bound yet.
        mHintView.setText(hintId);
        return this;
    }

    public void onClickBtnGoHome() {
        // Starts the home intent from this view's own context.
        getContext().startActivity(IntentUtils.createHomeIntent(getContext()));
    }
}
