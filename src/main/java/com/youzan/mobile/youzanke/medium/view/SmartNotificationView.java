/*
 * Draws a badge behind its own text: a ringColor shape with a fillColor shape inset inside it,
 * after which the TextView paints the text on top. Text longer than one character, or isRounded,
 * gives a pill made of two rounded rectangles; otherwise it gives two concentric circles.
 * onMeasure sets the view size from size, borderWidth and padding rather than from the text, and
 * onDraw reads those measured dimensions, so both methods must pick their branch by the same
 * conditions. setShowCount turns a count into text, caps it at limitCount and hides the view for
 * counts that are not positive.
 */
package com.youzan.mobile.youzanke.medium.view;

import app.common.util.PaintPool;
import app.common.util.ResourceUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.youzan.mobile.youzanke.R;

public class SmartNotificationView extends AppCompatTextView {

    /**
     * Base dimension of the badge in pixels, which is the diameter of the inner circle;
     * initAttributes replaces it with the styled value, defaulting to 20dp.
     */
    public int size = 0;
    public int fillColor = Color.RED;
    public int ringColor = Color.WHITE;
    /**
     * Thickness of the ring around the fill; both measured dimensions grow by twice this value.
     */
    public int borderWidth = ResourceUtils.dpToPx(1);
    /**
     * Extra horizontal space on each side, used only for text longer than one character.
     */
    public int padding = 0;
    /**
     * Counts above this value are shown as the limit followed by a plus sign.
     */
    public int limitCount = 99;
    public boolean isRounded = false;

    public SmartNotificationView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public SmartNotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public SmartNotificationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        // Attributes are read by index, so these indices must match the attribute order of
        // R.styleable.SmartNotificationView; each read falls back to the given default when the
        // attribute is not set.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SmartNotificationView);
        size = (int) typedArray.getDimension(1, ResourceUtils.dpToPx(20));
        // Fill and ring colors are read as color resource ids and resolved through ResourceUtils.
        int color = typedArray.getResourceId(0, R.color.mars_red);
        fillColor = ResourceUtils.getColor(color);
        ringColor = ResourceUtils.getColor(typedArray.getResourceId(5, R.color.white));
        borderWidth = (int) typedArray.getDimension(6, ResourceUtils.dpToPx(1));
        padding = (int) typedArray.getDimension(3, ResourceUtils.dpToPx(3));
        limitCount = typedArray.getInt(2, 99);
        isRounded = typedArray.getBoolean(4, false);
        // Recycling must come after every read from the array.
        typedArray.recycle();
    }

    /**
     * Pill shape: an outer rounded rectangle over the whole measured area in ringColor, then one
     * inset by borderWidth on every side in fillColor, which leaves a ring borderWidth wide. The
     * corner radius is half the height (integer division), so the ends are semicircles; for
     * example, a height of 22 gives a radius of 11.
     */
    public final void drawRoundBackground(Canvas canvas) {
        canvas.save();
        canvas.translate(0, 0);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        Paint paint = PaintPool.obtain();

        final float left = 0;
        final float top = 0;
        Path rightPath = new Path();
        final float cornerSize = height / 2;
        rightPath.addRoundRect(new RectF(left, top, width, height), cornerSize, cornerSize, Path.Direction.CCW);
        paint.setColor(ringColor);
        canvas.drawPath(rightPath, paint);


        Path leftPath = new Path();
        leftPath.addRoundRect(new RectF(left + borderWidth, top + borderWidth, width - borderWidth, height - borderWidth), cornerSize, cornerSize, Path.Direction.CCW);
        paint.setColor(fillColor);
        canvas.drawPath(leftPath, paint);

        canvas.restore();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Keep these branches in line with onMeasure: longer text always gets the pill, a single
        // character or empty text gets it only when isRounded is set, and otherwise the badge is
        // two circles.
        if (getText().length() > 1) {
            drawRoundBackground(canvas);
        } else if (isRounded) {
            drawRoundBackground(canvas);
        } else {
            canvas.save();
            canvas.translate(0, 0);
            // Both circles are centered at half the measured width on both axes, which relies on
            // onMeasure making this branch square.
            int centerXY = getMeasuredWidth() / 2;
            Paint paint = PaintPool.obtain();
            Path rightPath = new Path();
            // The outer radius is half the width, that is size/2 + borderWidth. For example, size
            // 20 and border 1 give a 22px view, an outer radius of 11 and an inner radius of 10.
            rightPath.addCircle(centerXY, centerXY, centerXY, Path.Direction.CCW);
            paint.setColor(ringColor);
            canvas.drawPath(rightPath, paint);


            Path leftPath = new Path();
            paint.setColor(fillColor);
            leftPath.addCircle(centerXY, centerXY, size / 2, Path.Direction.CCW);
            canvas.drawPath(leftPath, paint);
            canvas.restore();
        }
        // The text is drawn last so it sits above the badge.
        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The TextView measurement runs first and is then replaced by setMeasuredDimension, so the
        // text's own width never sets the badge size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width;
        int height;
        if (getText().length() > 1) {
            // Example: size 20, border 1 and padding 3 give 28 x 22 for text such as "12".
            width = size + (borderWidth + padding) * 2;
            height = size + borderWidth * 2;
        } else if (isRounded == true) {
            // A single character with isRounded is 5px wider than tall: size 20 and border 1 give
            // 27 x 22.
            width = size + borderWidth * 2 + 5;
            height = size + borderWidth * 2;
        } else {
            // Square, which the circle branch of onDraw requires.
            width = size + borderWidth * 2;
            height = size + borderWidth * 2;
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Takes effect at the next setShowCount; the text already shown is left unchanged.
     */
    public void setLimitCount(int limitCount) {
        this.limitCount = limitCount;
    }

    /**
     * Zero or negative sets the view to GONE, 1 up to limitCount shows the number, and anything
     * larger shows the limit with a plus, such as "99+" by default. Going between one and several
     * characters switches the branch used in onMeasure and onDraw.
     */
    public void setShowCount(int badgeEverydayCount) {
        if (badgeEverydayCount <= 0) {
            setVisibility(GONE);
        } else {
            if (badgeEverydayCount <= limitCount) {
                setText(String.valueOf(badgeEverydayCount));
                setVisibility(VISIBLE);
            } else {
                setText(String.format("%s+", limitCount));
                setVisibility(VISIBLE);
            }
        }
    }
}
