/*
 * Writes a plain-text file that is not a signed jar and sends a patch sync for it. The main looper
 * is then idled so that the broadcast is delivered. The first check proves that a receiver in this
 * package is declared for the sync action; without it, the second check would pass vacuously. The
 * second check shows that patch_path was never written to the patch_configure preferences.
 */
package com.youzan.patcher.process;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.patcher.PatchConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The patch sync goes to the manifest's receiver, which keeps no patch whose signature does not verify. */
public class SyncReceiverTest extends AppTestBase {

    @Test
    public void unsignedPatchIsNotStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File patch = new File(app.getCacheDir(), "unsigned.jar");
        Files.write(patch.toPath(), "not a signed jar".getBytes(StandardCharsets.UTF_8));
        PatchConfig.Config config = new PatchConfig.Config();
        config.path = patch.getPath();
        config.md5 = "0";

        SyncReceiver.sendPatchSync(app, config);
        // Idling runs the pending broadcast delivery on the main looper before the preferences are
        // read.
        idle(0);

        assertTrue(!app.getPackageManager().queryBroadcastReceivers(
                new Intent("com.youzan.patcher.PATCH_SP_SYNC_RECEIVED").setPackage(app.getPackageName()), 0).isEmpty());
        assertNull(app.getSharedPreferences("patch_configure", Context.MODE_PRIVATE).getString("patch_path", null));
    }
}
