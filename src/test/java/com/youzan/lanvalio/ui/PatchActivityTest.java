/*
 * Tests the patch debug screens. A short file given as the patch path is merged by pressing the
 * patch button, which starts two intent services; the test runs both by hand and then reads the
 * result text. A launch in load-result mode shows a failure text built from its extras. The
 * restart broadcast must schedule an alarm, and the process exit that follows is caught by a
 * temporary security manager.
 */
package com.youzan.lanvalio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.youzan.lanvalio.R;
import com.youzan.mobile.youzanke.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;

/** The patch debug screen merges a patch and shows the result; the debug broadcast restarts the app. */
public class PatchActivityTest extends AppTestBase {

    @Test
    public void appliedPatchIsMergedAndTheResultShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File patch = new File(app.getCacheDir(), "debug-patch.apk");
        // The patch is a short text file in the cache directory, and its path goes in the key_path
        // extra.
        Files.write(patch.toPath(), "debug".getBytes(StandardCharsets.UTF_8));
        PatchActivity activity = launch(new Intent(app, PatchActivity.class).putExtra("key_path", patch.getPath()));

        activity.findViewById(R.id.btPatch).performClick();
        // The button text changes as soon as the merge starts, before any service has run.
        assertEquals("合成中", activity.patchButton.getText().toString());
        // Started services do not run by themselves here, so the two started by the merge are run
        // in order, and an idle pass then brings the result to the screen.
        runIntentService(Shadows.shadowOf(app).getNextStartedService());
        runIntentService(Shadows.shadowOf(app).getNextStartedService());
        idle(0);

        assertEquals("Success", ((TextView) activity.findViewById(R.id.tvPatchResult)).getText().toString());
    }

    @Test
    public void loadResultModeShowsTheFailure() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PatchActivity activity = launch(new Intent(app, PatchActivity.class)
                .putExtra("key_is_load_result", true).putExtra("result", false).putExtra("message", " code -2"));
        assertEquals("加载失败 code -2", ((TextView) activity.findViewById(R.id.tvLoadResult)).getText().toString());
    }

    @Test
    public void debugRestartBroadcastSchedulesTheLauncher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SecurityManager before = System.getSecurityManager();
        // An exit would end the test JVM; this manager allows every permission but turns any exit
        // into a SecurityException.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) {
            }

            @Override public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            app.sendBroadcast(new Intent("com.youzan.tinker.client.DebugReceiver.RESTART")
                    .setPackage(app.getPackageName()).putExtra("package_name", app.getPackageName()));
            idle(0);
        } catch (SecurityException exited) {
            // the app exits once the relaunch is scheduled
        } finally {
            // The previous manager is restored in finally, so later tests do not run with the exit
            // trap.
            System.setSecurityManager(before);
        }
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The relaunch is confirmed by an alarm scheduled on the shadow alarm manager.
        assertNotNull("no relaunch scheduled", Shadows.shadowOf(alarms).getNextScheduledAlarm());
    }
}
