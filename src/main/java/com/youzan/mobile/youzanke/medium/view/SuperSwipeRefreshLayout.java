/*
 * Lays out the header above the content at currentOffset times the header's height, moves the
 * content down by the same amount unless mScrollWithLayout is off, and pins the footer to the
 * bottom edge. onInterceptTouchEvent decides whether a vertical drag past the touch slop belongs
 * to this layout. onTouchEvent then turns a downward drag into an offset and a refresh, or an
 * upward push into load-more callbacks. mRefreshing blocks both gestures until
 * setRefreshing(false) animates the offset back to 0 through animateToStart.
 */
package com.youzan.mobile.youzanke.medium.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import app.ui.listener.SwipeProgressAnimation;
import app.ui.listener.SwipeResetAnimation;

/**
 * Pull-to-refresh layout with a custom header (and an optional load-more footer) around one content child.
 * Pulling the content down past the header's height and releasing starts a refresh; pushing it up at its end
 * while the footer shows asks for more. Offsets are kept as a fraction of the header's height: 0 is closed, 1
 * shows the whole header.
 */
public class SuperSwipeRefreshLayout extends ViewGroup {

    /**
     * The content moves half as far as the finger: a 400 px pull gives a distance of 200 px.
     */
    private static final float DRAG_RATE = 0.5f;
    private static final long ANIMATE_DURATION = 300L;

    public View mTarget;
    public View mHeaderView;
    public View mFooterView;
    public OnPullRefreshListener mPullRefreshListener;
    public OnPushLoadMoreListener mPushLoadMoreListener;
    public boolean mRefreshing;
    public boolean mLoadMore;
    public boolean mScrollWithLayout = true;
    /** The current offset, as a fraction of the header's height. */
    public float currentOffset;
    /** The offset a reset animation starts from. */
    public float startOffset;

    private final int mTouchSlop;
    private float mInitialDownY;
    private boolean mIsBeingDragged;

    public SuperSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The new offset only shows on the next layout pass, which requestLayout schedules; onLayout
     * turns it into pixels.
     */
    public static void moveTo(SuperSwipeRefreshLayout layout, float offset) {
        layout.currentOffset = offset;
        layout.requestLayout();
    }

    /**
     * Progress 0 leaves the header opaque and 1 makes it fully transparent; the offset is not
     * changed.
     */
    public static void applyProgress(SuperSwipeRefreshLayout layout, float progress) {
        if (layout.mHeaderView != null) {
            layout.mHeaderView.setAlpha(1f - progress);
        }
    }

    public void setHeaderView(View headerView) {
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        mHeaderView = headerView;
        if (headerView != null) {
            addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setFooterView(View footerView) {
        if (mFooterView != null) {
            removeView(mFooterView);
        }
        mFooterView = footerView;
        if (footerView != null) {
            // Visibility follows mLoadMore, so a footer set before or after setLoadMore starts in
            // the matching state.
            footerView.setVisibility(mLoadMore ? VISIBLE : GONE);
            addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setScrollWithLayout(boolean scrollWithLayout) {
        mScrollWithLayout = scrollWithLayout;
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        mPullRefreshListener = listener;
    }

    public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
        mPushLoadMoreListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * Shows (true) or hides (false) the header; the refresh listener is not called.
     */
    public void setRefreshing(boolean refreshing) {
        // Repeating the current state returns at once, so a running animation is not restarted.
        if (mRefreshing == refreshing) {
            return;
        }
        mRefreshing = refreshing;
        clearAnimation();
        if (refreshing) {
            if (mHeaderView != null) {
                mHeaderView.setAlpha(1f);
            }
            SwipeProgressAnimation animation = new SwipeProgressAnimation(this);
            animation.setDuration(ANIMATE_DURATION);
            startAnimation(animation);
        } else {
            animateToStart();
        }
    }

    public void setLoadMore(boolean loadMore) {
        mLoadMore = loadMore;
        if (mFooterView != null) {
            mFooterView.setVisibility(loadMore ? VISIBLE : GONE);
        }
    }

    private void animateToStart() {
        startOffset = currentOffset;
        SwipeResetAnimation animation = new SwipeResetAnimation(this);
        animation.setDuration(ANIMATE_DURATION);
        startAnimation(animation);
    }

    /**
     * The first child that is neither header nor footer is taken as the content on first use and
     * is not looked up again.
     */
    private View getTarget() {
        if (mTarget == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mHeaderView && child != mFooterView) {
                    mTarget = child;
                    break;
                }
            }
        }
        return mTarget;
    }

    private int getHeaderHeight() {
        // Zero before the header is measured or when there is none, which makes every offset 0 px.
        return mHeaderView == null ? 0 : mHeaderView.getMeasuredHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        View target = getTarget();
        if (target != null) {
            // The content always fills the padded area exactly; header and footer may take up to
            // that height but are sized by their own content.
            target.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        int wrap = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        if (mHeaderView != null) {
            mHeaderView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), wrap);
        }
        if (mFooterView != null) {
            mFooterView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), wrap);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int width = r - l - getPaddingLeft() - getPaddingRight();
        int height = b - t - getPaddingTop() - getPaddingBottom();
        // With a 200 px header and currentOffset 1.25 this is 250: the content top moves down 250
        // px and the header top sits at 50, so at offset 0 the header lies entirely above the
        // visible area.
        int offset = (int) (currentOffset * getHeaderHeight());
        View target = getTarget();
        if (target != null) {
            int targetTop = top + (mScrollWithLayout ? offset : 0);
            target.layout(left, targetTop, left + width, targetTop + height);
        }
        if (mHeaderView != null) {
            int headerTop = top + offset - getHeaderHeight();
            mHeaderView.layout(left, headerTop, left + width, headerTop + getHeaderHeight());
        }
        if (mFooterView != null) {
            int footerHeight = mFooterView.getMeasuredHeight();
            mFooterView.layout(left, top + height - footerHeight, left + width, top + height);
        }
    }

    private boolean canChildScrollUp() {
        View target = getTarget();
        // True while the content can still scroll toward its top, which leaves the downward drag
        // to the content.
        return target != null && target.canScrollVertically(-1);
    }

    private boolean canPull() {
        return isEnabled() && !mRefreshing && mHeaderView != null && !canChildScrollUp();
    }

    private boolean canPush() {
        View target = getTarget();
        return mLoadMore && !mRefreshing && mPushLoadMoreListener != null
                && target != null && !target.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With neither gesture possible the layout never intercepts and the child gets every
        // event.
        if (!canPull() && !canPush()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialDownY = ev.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mInitialDownY;
                // A drag starts only in an allowed direction: down past the slop for a pull, up
                // past it for a push. Returning true from here sends the rest of the gesture to
                // onTouchEvent.
                if ((canPull() && dy > mTouchSlop) || (canPush() && -dy > mTouchSlop)) {
                    mIsBeingDragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Positive when the finger has moved up from where it went down, e.g. down at 800 and now
        // at 700 gives 100.
        float push = mInitialDownY - ev.getY();
        if (ev.getActionMasked() != MotionEvent.ACTION_DOWN && push > 0 && canPush()) {
            mPushLoadMoreListener.onPushDistance((int) push);
            // The release must be beyond the slop to request more; with mLoadMore false, canPush
            // stays false, so no second request is made, and the footer's visibility is not
            // changed here.
            if (ev.getActionMasked() == MotionEvent.ACTION_UP && push > mTouchSlop) {
                mIsBeingDragged = false;
                mLoadMore = false; // until the listener says more can come again
                mPushLoadMoreListener.onLoadMore();
            }
            return true;
        }
        if (!canPull()) {
            return false;
        }
        // At least 1, so an unmeasured header does not divide by zero below.
        int headerHeight = Math.max(getHeaderHeight(), 1);
        // Clamped at 0, so moving back above the down point closes the header instead of giving a
        // negative offset.
        float distance = Math.max(0f, (ev.getY() - mInitialDownY) * DRAG_RATE);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialDownY = ev.getY();
                mIsBeingDragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                mIsBeingDragged = true;
                // Undoes any fade left by applyProgress before the header is shown again.
                mHeaderView.setAlpha(1f);
                moveTo(this, distance / headerHeight);
                if (mPullRefreshListener != null) {
                    mPullRefreshListener.onPullDistance((int) distance);
                    // Tells the listener whether releasing now would refresh, e.g. a distance of
                    // 200 with a 200 px header gives true.
                    mPullRefreshListener.onPullEnable(distance >= headerHeight);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && distance >= headerHeight) {
                    // Set before onRefresh runs, so the listener sees isRefreshing() true and ends
                    // the refresh with setRefreshing(false), which animates the header away.
                    mRefreshing = true;
                    moveTo(this, 1f);
                    if (mPullRefreshListener != null) {
                        mPullRefreshListener.onRefresh();
                    }
                } else {
                    // A short pull, or a cancel at any distance, slides back from the current
                    // offset.
                    animateToStart();
                }
                return false;
        }
        return false;
    }

    public interface OnPullRefreshListener {
        void onRefresh();

        void onPullDistance(int distance);

        void onPullEnable(boolean enable);
    }

    public interface OnPushLoadMoreListener {
        void onLoadMore();

        void onPushDistance(int distance);
    }
}
