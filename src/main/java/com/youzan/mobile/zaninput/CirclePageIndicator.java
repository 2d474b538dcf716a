/*
 * setViewPager moves the listener to the new pager and runs onPageSelected at once, which asks the
 * panel how many pages the item's group has and where the item falls within it. onDraw then
 * centres one dot per page across the view's width, marking the current one, and onMeasure sizes
 * the height to one dot plus padding.
 */
package com.youzan.mobile.zaninput;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.ui.emotion.EmotionPanel;

/**
 * Dots under the emotion pager: one per page of the current emotion group, the current page filled.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;
    private ViewPager pager;
    private EmotionPanel panel;
    private int pageCount;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Radius and gap are 3 and 8 density-independent pixels; at density 2 they are 6 and 16
        // pixels.
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        gap = 8 * density;
    }

    public void setViewPager(ViewPager pager, EmotionPanel panel) {
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(this);
        }
        this.pager = pager;
        this.panel = panel;
        pager.addOnPageChangeListener(this);
        onPageSelected(pager.getCurrentItem());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // With no panel or no pages, pageCount becomes 0 and currentPage keeps its old value.
        if (panel == null || panel.getEmotionPageCount() == 0) {
            pageCount = 0;
        } else {
            pageCount = panel.getEmotionPagesByGroup(panel.findGroupByItem(position));
            currentPage = panel.findRelativeIndexByItem(position);
        }
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Adding 1 makes up for the cast dropping fractions; radius 6 with no padding gives 13.
        int height = (int) (radius * 2 + getPaddingTop() + getPaddingBottom()) + 1;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A group of one page draws no dot.
        if (pageCount <= 1) {
            return;
        }
        float step = radius * 2 + gap;
        // Centres the dot row: width 200, radius 6 and gap 16 give step 28, so 3 pages put dots at
        // 72, 100 and 128.
        float start = (getWidth() - step * pageCount + gap) / 2 + radius;
        float cy = getHeight() / 2f;
        for (int i = 0; i < pageCount; i++) {
            paint.setColor(i == currentPage ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(start + i * step, cy, radius, paint);
        }
    }
}
