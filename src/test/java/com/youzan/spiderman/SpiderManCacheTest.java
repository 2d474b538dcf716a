/*
 * Configures SpiderMan with the application and checks that its temp directory exists. A 123-byte
 * file is then written into the asset directory and SpiderMan is released. The test waits on a
 * background flag for the cache manager to initialize, schedules a check, and polls until main.js
 * is recorded with its byte length.
 */
package com.youzan.spiderman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.youzan.mobile.youzanke.AppTestBase;
import com.youzan.spiderman.b.CacheManager;
import com.youzan.spiderman.cache.SpiderMan;
import com.youzan.spiderman.cache.SpiderPaths;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** SpiderMan lays out its cache and the cache manager records the files it finds there. */
public class SpiderManCacheTest extends AppTestBase {

    @Test
    public void configuredCacheRecordsFilesFoundInTheAssetDir() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SpiderMan.getInstance().configure(app, "app-key", null);
        assertTrue(new File(SpiderPaths.getTempDir()).isDirectory());

        File asset = new File(SpiderPaths.getAssetDir(), "main.js");
        try (FileOutputStream out = new FileOutputStream(asset)) {
            out.write(new byte[123]);
        }
        SpiderMan.getInstance().release();
        CacheManager manager = CacheManager.getInstance();
        // These loops sleep the test thread instead of idling the looper, for up to 100 times 20
        // ms, about 2 s each.
        for (int i = 0; i < 100 && !manager.initialized; i++) {
            Thread.sleep(20);
        }
        manager.scheduleCheck();
        for (int i = 0; i < 100 && manager.assetCache.get("main.js") == null; i++) {
            Thread.sleep(20);
        }
        // The recorded value is the file's size in bytes, 123 from the zero-filled array written
        // above.
        assertEquals(Long.valueOf(123), manager.assetCache.get("main.js"));
    }
}
