/*
 * Gesture callbacks that ignore every event and return false, so none is reported as consumed. The
 * layout given to the constructor is not kept.
 */
package app.logviewer;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.youzan.weex.logviewer.FloatActionLayout;

public class NoOpGestureListener implements GestureDetector.OnGestureListener {

    public NoOpGestureListener(FloatActionLayout owner) {
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
