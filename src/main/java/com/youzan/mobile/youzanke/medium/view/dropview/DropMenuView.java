/*
 * Menu content with a body container and a triangle pointer, which attachTo shows in a PopupWindow
 * below an anchor view. Before the popup is shown, triangleMeasure moves the triangle sideways in
 * proportion to the anchor's x position, using this view's unconstrained width, which is measured
 * once and cached. setContentView swaps the body, and dismiss closes the popup if it is showing.
 */
package com.youzan.mobile.youzanke.medium.view.dropview;

import app.common.util.ResourceUtils;
import app.common.util.ViewUtils2;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.youzan.mobile.youzanke.R;

public class DropMenuView extends RelativeLayout {

    public PopupWindow mPopupWindow;

    public LinearLayout mContainerView;

    public ImageView mTriangle;

    /**
     * Width cached from an unconstrained measure, where 0 means not measured yet; once positive it
     * is never refreshed, so content set later does not change it.
     */
    public int mMeasuredWidth = 0;

    public DropMenuView(Context context) {
        super(context);
        inflateView();
    }

    public DropMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView();
    }

    public DropMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateView();
    }

    public void attachTo(Activity owner, View anchor) {
        // Default offsets: no horizontal shift and 4dp upward.
        attachTo(owner, anchor, 0, -1 * ResourceUtils.dpToPx(4));
    }

    public void attachTo(Activity owner, View anchor, int xOff, int yOff) {
        // The triangle position is computed before the popup exists, from the anchor's current
        // window location.
        triangleMeasure(anchor);
        // Each call creates a new PopupWindow; mPopupWindow keeps only the latest one, which is
        // the one dismiss acts on.
        mPopupWindow = new PopupWindow(owner);
        mPopupWindow.setContentView(this);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        mPopupWindow.setTouchable(true);

        mPopupWindow.setOutsideTouchable(false);

        mPopupWindow.setFocusable(true);

        // A fully transparent background (color 0).
        ColorDrawable dw = new ColorDrawable(0);
        mPopupWindow.setBackgroundDrawable(dw);


        PopupWindow popupWindow = mPopupWindow;
        popupWindow.showAsDropDown(anchor, xOff, yOff);
        // VdsAgent.showAsDropDown gets the same arguments, but only when VdsAgent.isRightClass
        // matches PopupWindow's showAsDropDown(View, int, int) signature.
        if (VdsAgent.isRightClass("android/widget/PopupWindow", "showAsDropDown", "(Landroid/view/View;II)V",
                "android/widget/PopupWindow")) {
            VdsAgent.showAsDropDown(popupWindow, anchor, xOff, yOff);
        }
        mPopupWindow.update();
    }

    public void dismiss() {
        // Does nothing if attachTo was never called or the popup is already hidden.
        if (mPopupWindow != null && getContext() != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        }
    }

    public void setContentView(View view) {
        mContainerView.removeAllViews();
        mContainerView.addView(view);
    }

    private void inflateView() {
        inflate(getContext(), R.layout.view_pop_window, this);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mContainerView = (LinearLayout) findViewById(R.id.container);
        mTriangle = (ImageView) findViewById(R.id.popup_triangle);
    }

    public void triangleMeasure(View anchor) {
        int[] anchorLocation = new int[2];
        anchor.getLocationInWindow(anchorLocation);
        int screenWidth = ResourceUtils.getScreenWidth();
        int marginLeftOffset = ResourceUtils.dpToPx(13);

        // The anchor's left edge as a fraction of screen width, 0 at the left; a screen width that
        // is not positive falls back to 1.
        final float ratio = (screenWidth > 0) ? Float.valueOf(anchorLocation[0]) / Float.valueOf(screenWidth) : 1;

        // The margin runs from 13dp at ratio 0 to width minus 26dp at ratio 1. Example at 1px per
        // dp: a 200-wide popup and an anchor at x 540 on a 1080 screen give 13 + (int)(161 * 0.5)
        // = 93.
        int newMargin = marginLeftOffset + (int) ((getPrivateMeasuredWidth() - 3 * marginLeftOffset) * ratio);
        ViewUtils2.setLeftMargin(mTriangle, newMargin);
        invalidate();
    }

    private int getPrivateMeasuredWidth() {
        if (mMeasuredWidth <= 0) {
            // Unspecified specs measure the natural content size, with no limit from any parent.
            measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mMeasuredWidth = getMeasuredWidth();
        }
        return mMeasuredWidth;
    }

}
