/*
 * A plain FrameLayout subclass with no added behaviour; each constructor only forwards to the
 * platform one.
 */
package com.youzan.mobile.youzanke.medium.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The layer over a web page in which the add-to-cart animation runs.
 */
public class PurposeCurveAnimationContainView extends FrameLayout {

    public PurposeCurveAnimationContainView(Context context) {
        super(context);
    }

    /**
     * Used when the view is inflated from layout XML.
     */
    public PurposeCurveAnimationContainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Lets a theme style attribute supply defaults.
     */
    public PurposeCurveAnimationContainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
