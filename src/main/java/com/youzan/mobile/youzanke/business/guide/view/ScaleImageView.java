/*
 * Image view that shifts up and sideways and shrinks as a SuperAppBarLayout collapses.
 * setAppBarLayout must be called first. It registers for offset callbacks and for global layout.
 * The first layout records the view's bounds, the bar's scroll range and the pixel sizes, then
 * sets initialized. From then on, each offset becomes a collapse fraction, and the view is laid
 * out again from the recorded bounds, so the moves never add up across calls.
 */
package com.youzan.mobile.youzanke.business.guide.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatImageView;

public class ScaleImageView extends AppCompatImageView
        implements ViewTreeObserver.OnGlobalLayoutListener, SuperAppBarLayout.OffsetChangeListener {
    public SuperAppBarLayout appBarLayout;
    public float shiftXPx = 0;
    public float shiftYPx = 0;
    public int originLeft = 0;
    public int originRight = 0;
    public int originTop = 0;
    public int originBottom = 0;
    public int offsetX = 0;
    public int offsetY = 0;
    public int sizeDeltaPx = 0;
    public int totalScrollRange = 0;
    public float density = 0;

    public boolean initialized = false;

    public ScaleImageView(Context context) {
        super(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onOffsetChanged(int yOffset) {
        if (!initialized) {
            return;
        }
        // The offset runs from 0 when expanded down to minus the scroll range when fully
        // collapsed, so percent runs from 0 to 1. For example, an offset of -100 with a range of
        // 200 gives 0.5.
        int deltaY = 0 - yOffset;
        float percent = deltaY / (float) totalScrollRange;
        offsetX = (int) (shiftXPx * percent);
        offsetY = 0 - (int) (shiftYPx * percent);
        // At density 2 the shifts are 10 and 92 px and the size change is 24 px. At 0.5, the left
        // edge moves right by 5+12, the right edge by 5, the top up by 46 and the bottom up by
        // 46+12.
        layout(originLeft + offsetX + (int) (sizeDeltaPx * percent),
                originTop + offsetY, originRight + offsetX,
                originBottom + offsetY - (int) (sizeDeltaPx * percent));
    }

    @Override
    public void onGlobalLayout() {
        if (initialized) {
            return;
        }
        // Density must be read before the dpToPx calls below, because dpToPx multiplies by it.
        density = getResources().getDisplayMetrics().density;
        totalScrollRange = appBarLayout.getTotalScrollRange();
        shiftXPx = dpToPx(5);
        shiftYPx = dpToPx(46);
        sizeDeltaPx = dpToPx(12);
        originTop = getTop();
        originLeft = getLeft();
        originRight = getRight();
        originBottom = getBottom();
        appBarLayout.setOffsetChangeListener(this);
        appBarLayout.setOffsetChangeListener(this);
        initialized = true;
    }

    public void setAppBarLayout(SuperAppBarLayout appBarLayout) {
        this.appBarLayout = appBarLayout;
        this.appBarLayout.setOffsetChangeListener(this);
        this.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public int dpToPx(float valueInDp) {
        // Rounds to the nearest pixel by adding 0.5 before truncating. For example, 5 dp at
        // density 2.75 gives 13.75 + 0.5, truncated to 14.
        return (int) (valueInDp * density + 0.5f);
    }
}
