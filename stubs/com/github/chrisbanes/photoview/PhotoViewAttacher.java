package com.github.chrisbanes.photoview;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Stand-in for PhotoView's attacher (com.github.chrisbanes:PhotoView, not served): receives the view's
 * touches; no zoom or pan.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    private final ImageView imageView;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
