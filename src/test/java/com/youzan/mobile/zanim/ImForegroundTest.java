package com.youzan.mobile.zanim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * IM follows the app to the background (disconnects) and back to the foreground (connects and signs in again).
 * A class of its own: the process lifecycle counts the activities started in this process.
 */
public class ImForegroundTest extends ImClientTestBase {

    /** Android creates the manifest's lifecycle-process provider, which follows the activities for the process. */
    @Before
    public void hostCreatesTheProcessLifecycleProvider() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class,
                RuntimeEnvironment.getApplication().getPackageName() + ".lifecycle-process");
    }

    @Test
    public void disconnectsInTheBackgroundAndSignsInAgainInTheForeground() {
        startApp();

        launcher.pause().stop();
        idle(1000);
        idleUntil(() -> !im.isConnected(userId));
        assertFalse("still connected in the background", im.isConnected(userId));

        launcher.start().resume();
        idleUntil(() -> authCount() == 2 && im.isConnected(userId));
        assertTrue(im.isConnected(userId));
        assertEquals(2, authCount());
    }
}
