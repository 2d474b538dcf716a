/*
 * Text span that draws an emotion drawable as a square of the given pixel size, loading it from
 * resources on first use and then caching it.
 */
package app.ui.emotion;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import androidx.core.content.ContextCompat;

/**
 * Emotion Span.
 */
public class EmotionSpan extends DynamicDrawableSpan {
    public final Context context;
    public final int resourceId;

    public Drawable drawable;
    // pixel size
    public int size;

    public EmotionSpan(Context context, int resourceId, int size) {
        this.context = context;
        this.resourceId = resourceId;
        this.size = size;
    }

    @Override
    public Drawable getDrawable() {
        if (drawable == null) {
            drawable = ContextCompat.getDrawable(context, resourceId);
            // Bounds are set only once, at load, so changing size afterward does not affect a
            // drawable that is already loaded.
            drawable.setBounds(0, 0, size, size);
        }
        return drawable;
    }
}
