/*
 * Draws a dimmed overlay with a circular cut-out and a dashed white ring over a target view.
 * attachedTo reads the target's screen position and size, moves this view to the target's top
 * (adjusted for the status bar), sets this view's height to match, and records an AttachedArea.
 * onDraw uses that area to punch the hole. Until attachedTo receives a non-null view, only the
 * default View drawing happens.
 */
package com.youzan.mobile.youzanke.business.guide;

import app.common.util.Logger2;
import app.common.util.PaintPool;
import app.common.util.ResourceUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.RegionIterator;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class AttachedCircleGuideView extends View {


    public AttachedCircleGuideView(Context context) {
        super(context);
        init();
    }

    public AttachedCircleGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AttachedCircleGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    public static final String TAG = "AttachCircleGuideView";

    private void init() {
        // The width fills the parent, and the height stays WRAP_CONTENT until attachedTo replaces
        // it with the target's height.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
    }

    public AttachedArea mAttachedArea;

    public void attachedTo(View v) {
        if (v != null) {
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            // getLocationOnScreen gives screen coordinates, and the status bar height is
            // subtracted to place this view. For example, a target at screen y 300 with a 72 px
            // status bar puts this view at y 228.
            setY(location[1] - ResourceUtils.getStatusBarHeight());
            int width = v.getWidth();
            int height = v.getHeight();
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.height = height;
            setLayoutParams(lp);
            Logger2.logDebug(TAG, " view in window x %s y %s  statusBar height %s width %s height %s", location[0], location[1], ResourceUtils.getStatusBarHeight(), width, height);
            // The top is passed as 0 because this view has already been moved to the target's top.
            // Left keeps the target's screen x and is used directly as an x offset inside this
            // view.
            mAttachedArea = new AttachedArea(location[0], 0, width, height);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if(mAttachedArea != null) {
            // The full view bounds minus the circle form the region to dim. The circle is centred
            // at (left + width/2, height/2). For left 100, width 200 and height 200, the centre is
            // (200, 100) and the radius is 100 px minus 4 dp. Integer division drops the half
            // pixel for odd widths.
            final Rect rect = new Rect(0, 0, getWidth(), getHeight());
            final Paint backgroundPaint = PaintPool.obtain();
            // #90000000 is semi-transparent black, so the content under the overlay stays faintly
            // visible.
            backgroundPaint.setColor(Color.parseColor("#90000000"));
            canvas.save();

            final Region bgRegion = new Region();
            bgRegion.set(rect);
            final int strokeWidth = ResourceUtils.dpToPx(4.0);
            final Path pathCircle = new Path();
            pathCircle.addCircle(mAttachedArea.left + mAttachedArea.width / 2, mAttachedArea.height / 2, mAttachedArea.width / 2 - strokeWidth, Path.Direction.CCW);

            Region circleRegion = new Region();
            // setPath needs a clip region, so the circle is clipped to the view bounds before the
            // difference leaves only the area outside it.
            circleRegion.setPath(pathCircle, new Region(rect));
            bgRegion.op(circleRegion, Region.Op.DIFFERENCE);

            // RegionIterator walks the rectangles that make up the region. Filling each one paints
            // the dim everywhere except the circular hole.
            final RegionIterator it = new RegionIterator(bgRegion);
            Rect r = new Rect();
            while (it.next(r)) {
                canvas.drawRect(r, backgroundPaint);
            }
            // reset clears the fill colour before the same paint is reused for the dashed ring.
            backgroundPaint.reset();

            backgroundPaint.setStyle(Paint.Style.STROKE);
            backgroundPaint.setColor(Color.parseColor("#ffffff"));
            //画虚线
            backgroundPaint.setPathEffect(new DashPathEffect(new float[] {20, 10, 20, 10}, 0));
            backgroundPaint.setStrokeWidth(ResourceUtils.dpToPx(2.0));
            // The ring uses the full half-width as its radius, while the hole is 4 dp smaller.
            // With a 2 dp stroke, a band of about 3 dp of dim remains between the hole's edge and
            // the ring.
            canvas.drawCircle(mAttachedArea.left + mAttachedArea.width / 2, mAttachedArea.height / 2, mAttachedArea.width / 2, backgroundPaint);

            // This pairs with the save call made before drawing began.
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }

    }

    /**
     * Holds the target's left offset, width and height in this view's coordinates. The top
     * argument of the constructor is not kept.
     */
    public static class AttachedArea {

        public int left;
        public int width;
        public int height;

        public AttachedArea(int left, int top, int width, int height) {
            this.left = left;
            this.width = width;
            this.height = height;
        }
    }
}
