/*
 * Drives a real screen under Robolectric, finds its first button by walking the view tree, and
 * calls the click hook on that button directly. It then reads the analytics worker's stored events
 * through storedEvent and looks for the one whose view-content param equals the button's text.
 * That event's view-type param must be the button's simple class name.
 */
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

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;


/** A click hook on a screen's button stores an auto_click event with the button's text and type. */
public class AutoTrackTest extends AppTestBase {

    @Test
    public void clickIsQueuedWithTheViewItHit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        YzCheckActivity activity = launch(new Intent(app, YzCheckActivity.class));
        Button button = findButton(activity.getWindow().getDecorView());

        // The event is queued on the analytics worker; storedEvent runs its lookup on that
        // worker's looper, so it reads the database after this work is done.
        AutoTrackHelper.trackViewOnClick(button);

        JSONObject click = storedEvent(AutoTrackHelper.PARAMS_VIEW_CONTENT, button.getText().toString());
        assertNotNull("click not stored", click);
        assertEquals(button.getClass().getSimpleName(), click.optString(AutoTrackHelper.PARAMS_VIEW_TYPE));
    }

    /**
     * Depth-first, children in index order: returns the view itself if it is a Button, else the
     * first Button in its subtree, or null when there is none.
     */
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
