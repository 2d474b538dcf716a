/*
 * A search view that supplies its own layout through getInflateLayout and keeps a container for a
 * single right-side view. init looks up the container right after the superclass constructor, so
 * it is found only if that layout is already inflated by then.
 */
package com.youzan.mobile.youzanke.medium.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.youzan.mobile.youzanke.R;

public class ToolbarSearchView extends SuggestionSearchView {

    public LinearLayout mRightViewContainer;

    public ToolbarSearchView(Context context) {
        super(context);
        init();
    }

    public ToolbarSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ToolbarSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mRightViewContainer = findViewById(R.id.view_container);
    }

    @Override
    public int getInflateLayout() {
        return R.layout.view_tool_search_view;
    }

    /**
     * Removes any earlier view first, so the container holds at most one child.
     */
    public void setRightView(View view) {
        mRightViewContainer.removeAllViews();
        mRightViewContainer.addView(view);
    }
}
