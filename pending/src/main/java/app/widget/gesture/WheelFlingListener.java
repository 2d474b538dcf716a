/*
 * Forwards each fling gesture from a GestureDetector to its WheelView by calling scrollBy with
 * only the vertical velocity.
 */
package app.widget.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.youzan.mobile.youzanke.medium.wheelview.view.WheelView;

/**
 * Flings listener.
 */
public final class WheelFlingListener extends GestureDetector.SimpleOnGestureListener {

    public final WheelView wheelView;

    public WheelFlingListener(WheelView wheelView) {
        super();

        this.wheelView = wheelView;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The horizontal velocity is ignored, and returning true marks the fling as consumed.
        this.wheelView.scrollBy(velocityY);
        return true;
    }
}
