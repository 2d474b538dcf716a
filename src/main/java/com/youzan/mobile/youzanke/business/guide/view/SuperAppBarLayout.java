/*
 * AppBarLayout that listens to its own offset changes and hands each vertical offset to a single
 * OffsetChangeListener. Setting a new listener replaces the old one. The bar registers with itself
 * when it is attached to a window, but only after checking that its parent is a CoordinatorLayout.
 */
package com.youzan.mobile.youzanke.business.guide.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class SuperAppBarLayout extends AppBarLayout implements AppBarLayout.OnOffsetChangedListener {
    /**
     * Only one listener is held, and a null value silences the callbacks.
     */
    public OffsetChangeListener offsetListener;

    public SuperAppBarLayout(Context context) {
        super(context);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (offsetListener != null) {
            offsetListener.onOffsetChanged(verticalOffset);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewGroup.LayoutParams lp = getLayoutParams();

        // Checked on every attach. Any other parent throws before addOnOffsetChangedListener(this) runs.
        if (!(lp instanceof CoordinatorLayout.LayoutParams) || !(getParent() instanceof CoordinatorLayout)) {
            throw new IllegalStateException(
                    "SuperAppBarLayout must be a direct child of CoordinatorLayout.");
        }
        addOnOffsetChangedListener(this);
    }

    public void setOffsetChangeListener(OffsetChangeListener offsetChangeListener) {
        this.offsetListener = offsetChangeListener;
    }

    public SuperAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Receives only the raw vertical offset: 0 when expanded and negative while collapsing.
     */
    public interface OffsetChangeListener {
        void onOffsetChanged(int yOffset);
    }
}
