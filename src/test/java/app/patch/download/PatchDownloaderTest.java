/*
 * Serves a small jar through the local server and builds a PatchDownloader rooted at the app's
 * private "patch" directory. It downloads the URL to the downloader's own jarPath. A listener
 * captures the file it reports; the test polls for it, then checks the path equals jarPath and the
 * content equals the served bytes.
 */
package app.patch.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Context;

import com.youzan.mobile.youzanke.AppTestBase;

import localserver.LocalServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The jar patch named by its URL is saved under the app's patch directory as the downloader names it. */
public class PatchDownloaderTest extends AppTestBase {

    @Test
    public void patchIsSavedAtTheJarPath() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] jar = "patch-jar".getBytes(StandardCharsets.UTF_8);
        String url = LocalServer.get().files.put(jar, "application/java-archive", "patch.jar");
        PatchDownloader downloader = new PatchDownloader(app, app.getDir("patch", Context.MODE_PRIVATE).getPath());
        // A one-element array lets the anonymous listener store the file in a local that the
        // polling loop reads.
        final File[] saved = new File[1];
        downloader.listener = new PatchDownloader.DownloadListener() {
            @Override public void onDownloaded(File file) {
                saved[0] = file;
            }

            // Errors are ignored here; a failed download shows up as the null check after the 50 ×
            // 100 ms wait.
            @Override public void onError(Throwable error) {
            }
        };

        downloader.downloadFile(url, downloader.jarPath);
        for (int i = 0; i < 50 && saved[0] == null; i++) {
            idle(100);
        }
        assertNotNull("patch not saved", saved[0]);
        assertEquals(downloader.jarPath, saved[0].getAbsolutePath());
        assertArrayEquals(jar, Files.readAllBytes(saved[0].toPath()));
    }
}
