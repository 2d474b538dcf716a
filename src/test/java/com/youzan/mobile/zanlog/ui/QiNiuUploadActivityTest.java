/*
 * Checks the log upload screen end to end. The test signs in, writes a known line through the
 * app's logger, grants storage write permission and launches the screen. Tapping upload should zip
 * the log file, store it on the local server and post a report whose JSON has a url field. The
 * test polls the stored log requests for that url and checks that the loading overlay is hidden.
 * It then reads the stored bytes as a zip and checks that the first entry is named after the
 * logger's current file and holds the line.
 */
package com.youzan.mobile.zanlog.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.mobile.zanlog.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.logger.LoggerInitializer;
import localserver.LocalServer;

/** The upload screen zips the recent log files, uploads them and reports the file's URL to the log service. */
public class QiNiuUploadActivityTest extends AppTestBase {

    @Test
    public void recentLogsAreUploadedAndReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signIn("log user");
        LoggerInitializer.instance.write("a line to upload\n");
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        QiNiuUploadActivity activity = launch(new Intent(app, QiNiuUploadActivity.class));

        activity.findViewById(R.id.zanlog_upload_btn).performClick();
        String url = null;
        // Polls up to 80 times at 100 ms, about 8 s in all; a request without a url field keeps
        // the value already found.
        for (int i = 0; i < 80 && url == null; i++) {
            idle(100);
            for (Object stored : LocalServer.get().misc.logRequests.values()) {
                JsonObject request = JsonParser.parseString(stored.toString()).getAsJsonObject();
                url = request.has("url") ? request.get("url").getAsString() : url;
            }
        }
        assertNotNull("no log URL reported", url);
        idle(100);
        assertEquals(View.GONE, activity.loadingLayout.getVisibility());

        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(LocalServer.get().files.get(url).bytes));
        ZipEntry entry = zip.getNextEntry();
        assertEquals(LoggerInitializer.instance.fileName, entry.getName());
        assertTrue(new String(zip.readAllBytes(), StandardCharsets.UTF_8).contains("a line to upload\n"));
    }
}
