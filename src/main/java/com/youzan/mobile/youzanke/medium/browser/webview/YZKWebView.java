/*
 * Extends the app's web view to report scroll offsets and, on each touch, whether the content sits
 * at its top or bottom edge. onTouchEvent recomputes both edge flags from the scroll metrics on
 * every event. On a press it pushes them, plus a derived scrolling flag, to the over-scroll
 * callback. onScrollChanged forwards each new offset to the scroll-changed callback. Both
 * callbacks are plain fields set through the setters and may stay null, in which case nothing is
 * reported.
 */
package com.youzan.mobile.youzanke.medium.browser.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class YZKWebView extends ZanWebView {

    /**
     * Y coordinate recorded at the last press, kept for comparison with the release position to
     * tell the drag direction.
     */
    public float oldY;

    public boolean overScrollTop = false;
    public boolean overScrollBottom = false;
    /**
     * True only when the last press began away from both edges; checked again on release.
     */
    public boolean isScrolling = false;

    /**
     * Receives edge and scrolling state once per press, in the order top, bottom, then scrolling.
     */
    public interface OnOverScrollCallback {
        void onScroll(boolean scrolling);
        void onOverScrollTop(boolean overScrolled);
        void onOverScrollBottom(boolean overScrolled);
    }

    public interface OnScrollChangedCallback {
        void onScroll(int l, int t);
    }

    public OnOverScrollCallback mOnOverScrollCallback;
    public OnScrollChangedCallback mOnScrollChangedCallback;

    public YZKWebView(Context context) {
        super(context);
    }

    public YZKWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YZKWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OnOverScrollCallback getOnOverScrollCallback() {
        return mOnOverScrollCallback;
    }

    public OnScrollChangedCallback getOnScrollChangedCallback() {
        return mOnScrollChangedCallback;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The parent runs first so the view's own scroll bookkeeping is done before the listener
        // sees the new left and top offsets.
        super.onScrollChanged(l, t, oldl, oldt);
        if(mOnScrollChangedCallback != null)
            mOnScrollChangedCallback.onScroll(l, t);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int webHeight = this.getHorizontalScrollbarHeight();
        int viewHeight = computeVerticalScrollExtent();
        int webViewContentHeight = computeVerticalScrollRange();
        int curScrollY = computeVerticalScrollOffset();
        // Bottom of the visible area in content coordinates, minus the horizontal scrollbar
        // height; for example, extent 800, offset 1200 and bar 0 give 2000, which counts as the
        // bottom when the range is 2000 or less.
        int maxScrollY = viewHeight + curScrollY - webHeight;

        // Only an offset of exactly zero counts as the top; any positive offset clears the flag.
        if(curScrollY == 0){
            overScrollTop = true;
        }else{
            overScrollTop = false;
        }

        if(maxScrollY >= webViewContentHeight){
            overScrollBottom = true;
        }else{
            overScrollBottom = false;
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press at either edge counts as not scrolling, so content that fits entirely
                // (offset 0 and bottom reached) reports both edges true and scrolling false.
                if (overScrollTop || overScrollBottom) {
                    isScrolling = false;
                } else {
                    isScrolling = true;
                }
                if (mOnOverScrollCallback != null) {
                    mOnOverScrollCallback.onOverScrollTop(overScrollTop);
                    mOnOverScrollCallback.onOverScrollBottom(overScrollBottom);
                    mOnOverScrollCallback.onScroll(isScrolling);
                }
                oldY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (!isScrolling) {
                    if(ev.getY() > oldY){//向下滑
                        if(overScrollTop){
                        }else{
                        }
                    }
                    if(ev.getY() < oldY){//向上滑
                        if(overScrollBottom){
                        }else{
                        }
                    }
                }
                break;
        }
        // The result always comes from the parent, so these callbacks only observe the event and
        // never consume it.
        return super.onTouchEvent(ev);
    }

    public void setOnOverScrollCallback(OnOverScrollCallback onOverScrollCallback) {
        this.mOnOverScrollCallback = onOverScrollCallback;
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback onScrollChangedCallback) {
        this.mOnScrollChangedCallback = onScrollChangedCallback;
    }
}
