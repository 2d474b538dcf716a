/*
 * Runs the hot-patch path against the local server's patch routes. A patch is published with
 * version 7, the manager's fetcher is triggered, and the test waits for the Tinker patch service
 * to start. The queued service intents are then run one after another. Afterwards the patch must
 * be staged under files/tinker, its id saved in patch prefs, and the last report sent to the
 * server must show stage 2 with success. The static block sets the fetch and report API properties
 * before any test in the class runs.
 */
package app.lanvalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.youzan.mobile.youzanke.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

import app.util.PatchPrefs;
import localserver.PatchRoutes;

/** Hot patch: the patch the server offers is downloaded, merged by the patch service, and its result reported. */
public class HotPatchTest extends AppTestBase {

    static {
        System.setProperty("youzanke.lanvalio.fetchApi", "lanvalio.patch/get");
        System.setProperty("youzanke.lanvalio.reportApi", "lanvalio.patch/report");
    }

    @Test
    public void offeredPatchIsDownloadedMergedAndReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LanvaLioManager manager = LanvaLioManager.instance;
        byte[] bytes = "patch-bytes".getBytes(StandardCharsets.UTF_8);
        // publish returns the patch id that the prefs and the final report are checked against; 7
        // is the version later expected in "try_to_version".
        int id = PatchRoutes.current.publish(bytes, 7, null);

        manager.patchFetcher.fetch();
        Intent patchService = null;
        // The download runs asynchronously; each 100 ms step checks whether a service was started,
        // for up to 50 steps.
        for (int i = 0; i < 50 && patchService == null; i++) {
            idle(100);
            patchService = Shadows.shadowOf(app).getNextStartedService();
        }
        assertEquals("com.tencent.tinker.lib.service.TinkerPatchService", patchService.getComponent().getClassName());
        // "try_to_version" already holds 7 when the patch service is started, before any merge has
        // run.
        assertEquals(7, PatchPrefs.get(app, "try_to_version", 0));

        runIntentService(patchService);
        // The next service queued after the patch service is run as well; the staging and prefs
        // checks below depend on both having run.
        runIntentService(Shadows.shadowOf(app).getNextStartedService());
        idle(0);

        // The staged path comes from the MD5 of the patch bytes as 32 zero-padded hex digits. Its
        // first 8 digits name both the folder and the file, e.g. a digest starting "abcd1234"
        // gives tinker/patch-abcd1234/patch-abcd1234.apk.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        File staged = new File(app.getFilesDir(), "tinker/patch-" + md5.substring(0, 8) + "/patch-" + md5.substring(0, 8) + ".apk");
        assertTrue("patch not staged", staged.isFile());
        assertEquals(id, PatchPrefs.get(app, "new_patched_patch_id", 0));
        // Reports are posted asynchronously; the wait lasts until at least two have arrived, and
        // the last one is taken as the merge result.
        for (int i = 0; i < 50 && PatchRoutes.current.reports.size() < 2; i++) {
            idle(100);
        }
        Map<String, String> merged = PatchRoutes.current.reports.get(PatchRoutes.current.reports.size() - 1);
        assertEquals("2", merged.get("stage"));
        assertEquals("true", merged.get("success"));
        assertEquals(String.valueOf(id), merged.get("patch_id"));
    }
}
