package com.dornevik.hunterview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The share sheet used by the share dialogs (layout hunter_dialog_smart_share).
 */
public class SmartHunterView extends HunterView {
    public SmartHunterView(Context context) {
        super(context);
    }

    public SmartHunterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
