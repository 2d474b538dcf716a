/*
 * Covers the app-update flow against files served by the local server. The first test registers a
 * download callback, broadcasts a download start and expects the package bytes on disk. It then
 * broadcasts completion and expects an installer intent, with the package id saved in
 * ReportPreferences. Finally it sets the new version name, reruns UpdateManager.init and expects
 * an install report for that package. The second test gives home a newer release, accepts its
 * offer, grants storage permission, confirms once more and expects one DownloadManager request for
 * the package URL.
 */
package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;

import app.download.dialog.DialogManager;
import app.home.SplashActivity;

import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.youzanke.business.main.HomeActivity_;

import localserver.HomeRoutes;
import localserver.LocalServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import app.net.sign.ApiSigner;

/** The update downloads the package, installs it, and the restarted new version reports the install. */
public class UpdateInstallTest extends AppTestBase {

    @Test
    public void downloadedPackageIsInstalledThenReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // files.put serves the given bytes and returns their URL; the bytes are compared after
        // download, not installed for real.
        String url = LocalServer.get().files.put("apk-bytes".getBytes(StandardCharsets.UTF_8),
                "application/vnd.android.package-archive", "update.apk");
        UpdateBroadcaster broadcaster = UpdateBroadcaster.BroadcasterHolder.instance;
        // A one-element array lets the anonymous callback hand the downloaded file back to the
        // test.
        final File[] downloaded = new File[1];
        broadcaster.registerDownloadReceiver(app, new DownloadCallback() {
            @Override public void onDownloaded(File target) {
                downloaded[0] = target;
            }

            @Override public void onError(Throwable throwable) {
            }
        }, "test");

        // the start's UpdateManager.init registers the state receiver on a background thread
        for (int i = 0; i < 50 && UpdateManager.ManagerHolder.instance.api == null; i++) {
            idle(100);
        }
        // One more idle(100) after api appears gives the background receiver registration time to
        // complete before the first broadcast.
        idle(100);
        // Package id 7 and version 9.9.9 travel with the broadcasts; the id must come back in the
        // saved preference and in the report.
        broadcaster.broadcastDownloadStarted(app, 7, "9.9.9", url);
        for (int i = 0; i < 50 && downloaded[0] == null; i++) {
            idle(100);
        }
        assertNotNull("package not downloaded", downloaded[0]);
        // The downloaded file must hold exactly the served bytes, "apk-bytes".
        assertEquals("apk-bytes", new String(Files.readAllBytes(downloaded[0].toPath()), StandardCharsets.UTF_8));

        // Completion carries the downloaded file's path; the installer intent is then polled from
        // the shadow application up to 50 × 100 ms.
        broadcaster.broadcastDownloadComplete(app, 7, "9.9.9", downloaded[0].getPath());
        Intent install = null;
        for (int i = 0; i < 50 && install == null; i++) {
            idle(100);
            install = Shadows.shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("installer not started", install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Before the restart, the package id is stored under key_preInstallPackageId_1. It is read
        // with default 0, so a missing entry fails as 0 rather than 7.
        assertEquals(7, new ReportPreferences(app).preferences.getInt("key_preInstallPackageId_1", 0));

        // The new version starts: its init reports the install once.
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "9.9.9";
        // versionName was set to 9.9.9 just above, so this init looks like the start of the new
        // version and sends the pending report.
        UpdateManager.ManagerHolder.instance.init(app, ApiSigner.appId, ApiSigner.appId, ApiSigner.appSecret);
        Map<String, String> report = null;
        for (int i = 0; i < 50 && report == null; i++) {
            idle(100);
            // Every report is scanned on each pass; one matches by package_id "7", and if several
            // match, the last one wins.
            for (Map<String, String> r : LocalServer.get().misc.updateReports) {
                if ("7".equals(r.get("package_id"))) {
                    report = r;
                }
            }
        }
        assertNotNull("install not reported", report);
        assertEquals("1", report.get("package_report_status"));
    }

    @Test
    public void homeOffersANewerVersionAndDownloadsItsPackage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = LocalServer.get().files.put("apk-bytes".getBytes(StandardCharsets.UTF_8),
                "application/vnd.android.package-archive", "new.apk");
        // The release's details must appear in the offer: the test reads "Version 9.9.9" and the
        // note "Faster" followed by a newline, and expects the dialog not to be cancelable.
        LocalServer.get().home.latestRelease = new HomeRoutes.Release("9.9.9", 99, url, "Version 9.9.9",
                Arrays.asList("Faster"), true, 9);
        SplashActivity home = launch(new Intent(app, HomeActivity_.class));
        // The offer appears after home has asked the server, so the latest dialog is polled up to
        // 50 times.
        for (int i = 0; i < 50 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++) {
            idle(0);
        }
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(offer.getWindow().getDecorView()).containsAll(Arrays.asList("Version 9.9.9", "Faster\n")));
        assertFalse("a forced upgrade can't be declined", Shadows.shadowOf(offer).isCancelable());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);

        // Android grants the storage permission asked for; on mobile data the download is confirmed once more
        String[] asked = Shadows.shadowOf(home).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        Shadows.shadowOf(app).grantPermissions(asked);
        home.onRequestPermissionsResult(1, asked, new int[] {PackageManager.PERMISSION_GRANTED});
        ((AlertDialog) DialogManager.dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        DownloadManager downloads = (DownloadManager) app.getSystemService(Application.DOWNLOAD_SERVICE);
        // Confirming the DialogManager dialog must queue exactly one download, and its URI must be
        // the package URL served above.
        assertEquals(1, Shadows.shadowOf(downloads).getRequestCount());
        assertEquals(url, Shadows.shadowOf(Shadows.shadowOf(downloads).getRequest(0)).getUri().toString());
    }
}
