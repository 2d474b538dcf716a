/*
 * Builds the picture cell's views in code: the image, a hidden mask holding a horizontal progress
 * bar, and a hidden check mark at the top end. It then stores them in the fields ImageUploadView
 * uses. build() makes a cell in code; from a layout, the framework calls onFinishInflate itself.
 */
package com.youzan.mobile.youzanke.medium.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

public final class ImageUploadView_ extends ImageUploadView {

    public boolean alreadyInflated_ = false;

    public ImageUploadView_(Context context) {
        super(context);
    }

    public ImageUploadView_(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static ImageUploadView build(Context context) {
        ImageUploadView_ instance = new ImageUploadView_(context);
        // The views exist only after this call; methods such as setImage read imageView and need
        // it.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps the children from being added twice if onFinishInflate runs more than
        // once.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            ProgressBar bar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            android.widget.FrameLayout mask = new android.widget.FrameLayout(getContext());
            mask.addView(bar, barParams);
            mask.setVisibility(View.GONE);
            // Added after the image so the mask draws over it; the check mark is added last and
            // sits on top of both.
            addView(mask, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            uploadMask = mask;
            progressBar = bar;

            ImageView done = new ImageView(getContext());
            done.setImageResource(android.R.drawable.checkbox_on_background);
            done.setVisibility(View.GONE);
            addView(done, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
            resultView = done;
            setBackgroundColor(Color.LTGRAY);
        }
        super.onFinishInflate();
    }
}
