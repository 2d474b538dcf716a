/*
 * Animator listener for an image fade. When the animation starts it shows the placeholder bitmap,
 * if there is one, on the target view. When the animation ends it hands the tag to the callback.
 */
package app.matcher.anim;

import app.matcher.listener.AdLoadCallback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.widget.ImageView;

public class ImageFadeListener extends AnimatorListenerAdapter {
    public ImageView target;
    public AdLoadCallback callback;
    public Object tag;
    public Bitmap placeholder;

    public ImageFadeListener(ImageView target, AdLoadCallback callback, Object tag, Bitmap placeholder) {
        this.target = target;
        this.callback = callback;
        this.tag = tag;
        this.placeholder = placeholder;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // A null callback is allowed, in which case the end event only reaches the adapter.
        super.onAnimationEnd(animation);
        if (callback != null) {
            callback.onResult(tag);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // target must be non-null whenever placeholder is set, or this throws. With no placeholder
        // the view keeps the image it already shows.
        if (placeholder != null) {
            target.setImageBitmap(placeholder);
        }
    }
}
