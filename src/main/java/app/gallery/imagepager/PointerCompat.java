/*
 * Reads pointer coordinates from a MotionEvent. This base class answers only for the first pointer
 * and throws IllegalArgumentException for any positive index; PointerCompatV5 overrides the
 * indexed getters.
 */
package app.gallery.imagepager;

import android.view.MotionEvent;

/**
 * Wraps a {@link MotionEvent}; this base version only supports the first pointer.
 */
public class PointerCompat {
    public MotionEvent event;

    public PointerCompat(MotionEvent event) {
        this.event = event;
    }

    public float getX() {
        return event.getX();
    }

    public float getY() {
        return event.getY();
    }

    /**
     * Index 0 and negative indexes both fall through to the first pointer's coordinates.
     */
    public float getXAt(int pointerIndex) {
        if (pointerIndex > 0) {
            throw new IllegalArgumentException("Invalid pointer index for Donut/Cupcake");
        }
        return getX();
    }

    public float getYAt(int pointerIndex) {
        if (pointerIndex > 0) {
            throw new IllegalArgumentException("Invalid pointer index for Donut/Cupcake");
        }
        return getY();
    }

}
