/*
 * Writes a line through the logger that the app opens at start, then reads today's file in the log
 * folder directly and checks that the line is at its end. The file name is rebuilt here as
 * ZanLogger- plus the date as yyyy-MM-dd in the default locale plus .csv. A backup to a cache file
 * must return 0, and the copy must end with the same line.
 */
package com.youzan.mobile.zanloggercpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.youzan.mobile.youzanke.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.logger.LoggerInitializer;

/** The logger the start opens writes to today's file in the log folder, and a backup copies it. */
public class NativeLoggerTest extends AppTestBase {

    @Test
    public void linesGoToTodaysFileAndBackUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NativeLogger logger = LoggerInitializer.instance;
        logger.write("first line\n");

        File today = new File(logger.logDir,
                "ZanLogger-" + new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()) + ".csv");
        assertTrue(new String(Files.readAllBytes(today.toPath()), StandardCharsets.UTF_8).endsWith("first line\n"));

        File backup = new File(app.getCacheDir(), "backup.csv");
        assertEquals(0, logger.backup(backup.getPath()));
        assertTrue(new String(Files.readAllBytes(backup.toPath()), StandardCharsets.UTF_8).endsWith("first line\n"));
    }
}
