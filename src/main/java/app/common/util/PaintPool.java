package app.common.util;

import android.graphics.Paint;

import java.util.Stack;

/**
 * Reuses Paint objects in onDraw: obtain() takes a reset anti-aliased paint, pool.push(paint) gives it back.
 */
public class PaintPool {

    public static final Stack<Paint> pool = new Stack<>();

    public static Paint obtain() {
        if (pool.isEmpty()) {
            return new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        Paint paint = pool.pop();
        paint.reset();
        paint.setAntiAlias(true);
        return paint;
    }
}
