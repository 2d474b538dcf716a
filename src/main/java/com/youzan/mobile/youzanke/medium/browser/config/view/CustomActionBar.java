/*
 * Custom action bar with a back button, a title, an optional search view and a row of configurable
 * menu items on the right. The view fields are filled in by CustomActionBar_.onViewChanged, which
 * then calls init to wire the back click, so init needs those fields set first. setRightMenu
 * rebuilds the menu row from a list of ActionBarMenuItem, and clicks on the back area or on an
 * item are passed to listeners that can be set at any time, because each click reads the current
 * listener.
 */
package com.youzan.mobile.youzanke.medium.browser.config.view;

import app.common.util.ViewUtils2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.mobile.youzanke.medium.browser.config.ActionBarMenuItem;
import com.youzan.mobile.youzanke.medium.view.SearchView;
import com.youzan.mobile.youzanke.medium.view.ToolbarSearchView;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义ActionBar
 */
public class CustomActionBar extends RelativeLayout {

    public ImageButton mIcBack;

    public TextView mTitle;

    public LinearLayout mMenuContainer;

    public TextView mBackExtraArea;

    public ToolbarSearchView mTopSearchView;

    public onBackBtnClickListener mBackClickListener;

    public OnMenuItemClickListener mOnMenuItemClickListener;

    public interface onBackBtnClickListener {
        void onBackBtnClicked();
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClicked(View itemView, ActionBarMenuItem actionBarMenuItem);
    }

    public CustomActionBar(Context context) {
        super(context);
    }

    public CustomActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The back icon and the extra back area both call the same listener, so either one acts as
     * back; VdsAgent sees each click before it is dispatched.
     */
    public void init() {
        mIcBack.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (mBackClickListener != null) {
                    mBackClickListener.onBackBtnClicked();
                }
            }
        });

        mBackExtraArea.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (mBackClickListener != null) {
                    mBackClickListener.onBackBtnClicked();
                }
            }
        });
    }

    /**
     * Shows or hides the back icon and its extra area together so they never differ.
     */
    public void setIconBackVisible(boolean visibility) {
        ViewUtils2.setVisible(visibility, mIcBack);
        ViewUtils2.setVisible(visibility, mBackExtraArea);
    }

    public void setOnBackClickedListener(onBackBtnClickListener listener) {
        mBackClickListener = listener;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    /**
     * A null listener is ignored rather than clearing the current one, as is the call when there
     * is no search view.
     */
    public void setOnQueryListener(SearchView.QueryListener queryListener) {
        if (queryListener != null && mTopSearchView != null) {
            mTopSearchView.setQueryListener(queryListener);
        }
    }

    public void setTitle(String title) {
        if (mTitle != null) {
            mTitle.setText(title);
        }
    }

    /**
     * Removes the old item views first, so calling it again replaces the menu rather than adding
     * to it; a null or empty list leaves the row empty.
     */
    public void setRightMenu(List<ActionBarMenuItem> actionBarMenuItems) {

        mMenuContainer.removeAllViews();

        if (actionBarMenuItems != null) {
            for (final ActionBarMenuItem actionBarMenuItem : actionBarMenuItems) {
                // create always returns a view, so an unknown or null item still takes a slot in
                // the row.
                final BaseConfigActionBarMenuItemView itemView = BaseConfigActionBarMenuItemView.create(getContext(), actionBarMenuItem);

                mMenuContainer.addView(itemView);
                // The listener captures this item view and its item, so the click reports the
                // entry that was tapped.
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        if (mOnMenuItemClickListener != null) {
                            mOnMenuItemClickListener.onMenuItemClicked(itemView, actionBarMenuItem);
                        }
                    }
                });
            }
        }

        invalidate();
    }

    /**
     * Swaps the title for the search view only when a search view exists in the layout.
     */
    public void showSearchView() {
        if (mTopSearchView != null) {
            mTopSearchView.setVisibility(VISIBLE);
            mTitle.setVisibility(GONE);
        }
    }

    /**
     * Each child is cast to BaseConfigActionBarMenuItemView, which holds for the children that
     * setRightMenu adds.
     */
    public List<BaseConfigActionBarMenuItemView> getItemViewList() {
        int count = mMenuContainer.getChildCount();
        List<BaseConfigActionBarMenuItemView> baseConfigActionBarMenuItemViews = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            baseConfigActionBarMenuItemViews.add((BaseConfigActionBarMenuItemView) mMenuContainer.getChildAt(i));
        }
        return baseConfigActionBarMenuItemViews;
    }
}
