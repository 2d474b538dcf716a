package com.youzan.mobile.growinganalytics.auto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.youzan.check.YzCheckActivity;
import com.youzan.mobile.youzanke.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import analytics.tracking.Analytics;
import analytics.tracking.Event;

/** J33: a click hook on a screen's button queues an auto_click event with the button's text and type. */
public class AutoTrackTest extends AppTestBase {

    @Test
    public void clickIsQueuedWithTheViewItHit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        YzCheckActivity activity = launch(new Intent(app, YzCheckActivity.class));
        Button button = findButton(activity.getWindow().getDecorView());

        AutoTrackHelper.trackViewOnClick(button);

        Event last = null;
        for (Event event : Analytics.getInstance(app).queue) {
            if ("auto_click".equals(event.getEventId())) {
                last = event;
            }
        }
        assertNotNull("click not queued", last);
        assertEquals(button.getText().toString(), last.getEventParams().get(AutoTrackHelper.PARAMS_VIEW_CONTENT));
        assertEquals(button.getClass().getSimpleName(), last.getEventParams().get(AutoTrackHelper.PARAMS_VIEW_TYPE));
    }

    private static Button findButton(View view) {
        if (view instanceof Button) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
