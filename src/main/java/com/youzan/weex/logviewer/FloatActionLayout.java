/*
 * A draggable frame that inflates float_log_action_layout into itself and follows the finger
 * within its parent. onLayout caches the parent and own sizes. ACTION_DOWN records the touch and
 * view start positions, and ACTION_MOVE offsets the start by the finger's travel, clamped to the
 * cached bounds. Every event also goes to a GestureDetector set up with a NoOpGestureListener and
 * a DoubleTapGestureListener.
 */
package com.youzan.weex.logviewer;

import app.logviewer.DoubleTapGestureListener;
import app.logviewer.NoOpGestureListener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.youzan.weex.R;

public class FloatActionLayout
        extends FrameLayout {

    public int parentWidth;
    public int parentHeight;
    public int layoutWidth;
    public int layoutHeight;

    public int rawTouchX, rawTouchY;
    public int downRawX, downRawY;
    public int startX, startY;
    public GestureDetector gestureDetector;
    public ClickListener clickListener;

    public FloatActionLayout(Context context) {
        super(context, null);

        parentWidth = 0;
        parentHeight = 0;
        layoutWidth = 0;
        layoutHeight = 0;
        gestureDetector = new GestureDetector(context, new NoOpGestureListener(this));
        gestureDetector.setOnDoubleTapListener(new DoubleTapGestureListener(this));
        LayoutInflater.from(context).inflate(R.layout.float_log_action_layout, this);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Assumes the parent is a ViewGroup; sizes are re-read on every layout pass, so the drag
        // bounds follow parent resizing.
        ViewGroup viewGroup = (ViewGroup) this.getParent();
        parentWidth = viewGroup.getWidth();
        parentHeight = viewGroup.getHeight();
        layoutWidth = this.getWidth();
        layoutHeight = this.getHeight();
    }

    public interface ClickListener {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        rawTouchX = (int) event.getRawX();
        rawTouchY = (int) event.getRawY();
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                //手指移动了，实时更新View的X,Y坐标，并限制在父布局范围内
                int deltaX = rawTouchX - downRawX;
                int deltaY = rawTouchY - downRawY;
                int newX = startX + deltaX;
                int newY = startY + deltaY;
                // Example: parentWidth 1080 and layoutWidth 200 clamp newX to 0..880. The upper
                // bound is applied last, so if the layout is wider than the parent it wins and X
                // becomes negative.
                newX = newX < 0 ? 0 : newX;
                newX = newX > (parentWidth - layoutWidth) ? (parentWidth - layoutWidth) : newX;
                newY = newY < 0 ? 0 : newY;
                newY = newY > (parentHeight - layoutHeight) ? (parentHeight - layoutHeight) : newY;

                this.setX(newX);
                this.setY(newY);
                break;
            // Raw screen coordinates are used so the deltas are not affected by the view moving
            // under the finger.
            case MotionEvent.ACTION_DOWN:
                //Down事件，一定要记录下来getRawX的值
                downRawX = rawTouchX;
                downRawY = rawTouchY;
                startX = (int) this.getX();
                startY = (int) this.getY();
                break;
            case MotionEvent.ACTION_UP:
                break;

        }
        // Returning true claims the gesture from ACTION_DOWN onward, which is what lets the later
        // MOVE events arrive here.
        gestureDetector.onTouchEvent(event);

        return true;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
