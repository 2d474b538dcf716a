/*
 * A ScrollView that tracks, through the public userScrolledUp flag, whether the user has scrolled
 * away from the bottom.
 */
package com.youzan.weex.logviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class ConsoleScroller extends ScrollView {
    public boolean userScrolledUp = false;

    public ConsoleScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Example: oldt 100 and t 80 is an upward move of 20, over 15, so the flag is set; a move
        // of 10 only clears it if the child's bottom is in view.
        if (oldt > t && (oldt - t) > 15) {
            userScrolledUp = true;
        } else {
            View view = getChildAt(0);
            int measuredHeight = view.getMeasuredHeight();
            int scrollY = getScrollY();
            int height = getHeight();
            boolean reachBottom = measuredHeight <= (scrollY + height);
            if (reachBottom) {
                userScrolledUp = false;
            }
        }
    }
}
