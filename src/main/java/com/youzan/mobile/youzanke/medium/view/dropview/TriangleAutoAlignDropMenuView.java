/*
 * Replaces the inherited triangle image with a triangle it draws itself, centered horizontally on
 * the anchor. triangleMeasure hides the image, records the anchor's screen position and size, and
 * adds top padding equal to the triangle height so the content starts below it. getPath turns
 * those values into a triangle relative to this view's own screen position, and both draw methods
 * fill it with mTriangleColorRes. The path is built on the first draw and cached, so it uses the
 * positions as they stand at that moment.
 */
package com.youzan.mobile.youzanke.medium.view.dropview;

import app.common.util.Logger2;
import app.common.util.PaintPool;
import app.common.util.ResourceUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.youzan.mobile.youzanke.R;

public class TriangleAutoAlignDropMenuView extends DropMenuView {

    /**
     * Both dimensions are in dp and are converted to pixels on every call.
     */
    public static final int TRIANGLE_HEIGHT_DP = 10;
    public static final int TRIANGLE_WIDTH_DP = 16;
    public static final String TAG = "TriangleAutoAlignDropMenuView";

    public void setIndicatorOffset(int offset) {
        // Read only when the path is built, so it must be set before the first draw.
        this.mXOffset = offset;
    }

    public int[] mAttachViewLocation = new int[2];
    public int[] mAttachViewMeasure = new int[2];
    public int mTriangleColorRes = R.color.pop_window_triangle;
    /**
     * Null until the first draw, and never rebuilt after that.
     */
    public Path mPath;

    public void setTriangleColorRes(int colorRes) {
        this.mTriangleColorRes = colorRes;
    }

    /**
     * extra x-offset added to the triangle's position
     */
    public int mXOffset = 0;

    public TriangleAutoAlignDropMenuView(Context context) {
        super(context);
        init();
    }

    public TriangleAutoAlignDropMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TriangleAutoAlignDropMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mAttachViewLocation[0] = 0;
        mAttachViewLocation[1] = 0;
        mAttachViewMeasure[0] = 0;
        mAttachViewMeasure[1] = 0;
    }


    private int getTriangleWidth() {
        return ResourceUtils.dpToPx(TRIANGLE_WIDTH_DP);
    }

    private int getTriangleHeight() {
        return ResourceUtils.dpToPx(TRIANGLE_HEIGHT_DP);
    }

    private Path getPath() {
        if (mPath == null) {
            mPath = new Path();

            int[] viewLocation = new int[2];
            getLocationOnScreen(viewLocation);
            Logger2.logDebug(TAG, "attach view location x %s width %s and view location x %s", mAttachViewLocation[0],
                    mAttachViewMeasure[0], viewLocation[0]);


            int height = getTriangleHeight();
            int width = getTriangleWidth();

            // The anchor's center x on screen, made relative to this view. For example, an anchor
            // at 300 with width 100 and this view at 250 give centerX 100.
            int ctXInWindow = mAttachViewLocation[0] + mAttachViewMeasure[0] / 2;
            int centerX = ctXInWindow - viewLocation[0];

            // The left corner that puts the apex on centerX, shifted by mXOffset; with a 16px
            // width, the example above gives 92.
            int ctX = centerX - width / 2 + mXOffset;
            Logger2.logDebug(TAG, "getPath() x %s y %s,centerX %s", ctX, height, centerX);

            // Base-left at (ctX, height), apex at (ctX + width/2, 0), then base-right and back: an
            // upward triangle that fills the top padding band.
            mPath.moveTo(ctX, height);
            mPath.lineTo(ctX + width / 2, height - height);
            mPath.lineTo(ctX + width, height);
            mPath.lineTo(ctX, height);
        }
        return mPath;
    }

    @Override
    public void onDraw(Canvas canvas) {
        Logger2.logDebug(TAG, "onDraw()");
        Paint paint = PaintPool.obtain();
        paint.setColor(ResourceUtils.getColor(mTriangleColorRes));
        // Switches this view to a software layer, passing the triangle paint as the layer paint.
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, paint);

        canvas.save();
        // The shift by scrollY keeps the triangle at the visible top when the view is scrolled.
        canvas.translate(0, getScrollY());
        canvas.drawPath(getPath(), paint);
        canvas.restore();

        // Returns the paint to the pool after drawing.
        PaintPool.pool.push(paint);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        Logger2.logDebug(TAG, "dispatchDraw()");
        Paint paint = PaintPool.obtain();
        paint.setColor(ResourceUtils.getColor(mTriangleColorRes));
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, paint);

        canvas.save();
        canvas.translate(0, getScrollY());
        canvas.drawPath(getPath(), paint);

        PaintPool.pool.push(paint);


        // The children are drawn after the triangle, so they cover it where they overlap; restore
        // comes after them.
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    public void triangleMeasure(View anchor) {
        View triangleView = findViewById(R.id.popup_triangle);
        // The inherited image triangle is hidden because this class draws its own.
        triangleView.setVisibility(GONE);

        // get padding
        anchor.getPaddingLeft();

        int[] anchorLocation = new int[2];
        // Screen coordinates, matching the getLocationOnScreen call in getPath; the parent class
        // uses window coordinates instead.
        anchor.getLocationOnScreen(anchorLocation);

        mAttachViewLocation[0] = anchorLocation[0];
        mAttachViewLocation[1] = anchorLocation[1];

        mAttachViewMeasure[0] = anchor.getMeasuredWidth();
        mAttachViewMeasure[1] = anchor.getMeasuredHeight();

        // Reserves the triangle's band at the top, and also sets the left, right and bottom
        // padding to zero.
        setPadding(0, getTriangleHeight(), 0, 0);
    }
}
