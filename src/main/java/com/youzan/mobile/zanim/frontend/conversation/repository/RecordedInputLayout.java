/*
 * Extends the base input layout so that each emoji selection with a non-null value is reported as
 * a "ZIM_EMOJI_CLICK" analytics event, carrying the ids from AdminIdStore and the emoji's string
 * form.
 */
package com.youzan.mobile.zanim.frontend.conversation.repository;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Keep;

import analytics.tracking.Analytics;

import com.youzan.mobile.zanim.state.AdminIdStore;
import com.youzan.mobile.zaninput.Emotion;
import com.youzan.mobile.zaninput.ZanInputLayout;

import java.util.HashMap;

/**
 * The androidx Keep annotation stops code shrinking from removing or renaming this class.
 */
@Keep
public class RecordedInputLayout extends ZanInputLayout {

    public RecordedInputLayout(Context context) {
        super(context);
    }

    public RecordedInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordedInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void onEmotionSelected(Emotion emotion) {
        // The base handling runs first and unconditionally, so input behaviour stays the same even
        // when nothing is tracked.
        super.onEmotionSelected(emotion);
        // Emotions without a value are not reported.
        if (emotion.value == null) {
            return;
        }
        // The emoji parameter is the value's toString form.
        String value = emotion.value.toString();
        HashMap params = new HashMap<>();
        params.put("userid", AdminIdStore.INSTANCE.getAdminId());
        params.put("kdtid", AdminIdStore.INSTANCE.getKdtId());
        params.put("emoji", value);
        // Report the emoji click together with the current admin and shop ids
        Analytics.Event event = Analytics.with(getContext()).event("ZIM_EMOJI_CLICK");
        // Assigning the map replaces the event's params rather than merging into them.
        event.data.params = params;
        event.track();
    }
}
