/*
 * The indexed getters pass the pointer index straight to MotionEvent, so any pointer in the event
 * can be read.
 */
package app.gallery.imagepager;

import android.view.MotionEvent;

public class PointerCompatV5 extends PointerCompat {

    public PointerCompatV5(MotionEvent event) {
        super(event);
    }

    @Override
    public float getXAt(int pointerIndex) {
        return event.getX(pointerIndex);
    }

    @Override
    public float getYAt(int pointerIndex) {
        return event.getY(pointerIndex);
    }
}
