/*
 * Calls the Weex logger module directly and captures what it passes to invoke, with a bare
 * WXSDKInstance on the test app set in place of a rendered page. An error line must report success
 * and appear in the log file that LoggerInitializer names. A debug call with an empty message must
 * report success false.
 */
package com.youzan.mobile.weexmodule.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.youzan.mobile.youzanke.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.logger.LoggerInitializer;

/** A page's error log line goes through the Weex logger module into today's native log file. */
public class ZanLoggerModuleTest extends AppTestBase {

    @Test
    public void pageLogLineIsWrittenToTheDailyFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ZanLoggerModule module = new ZanLoggerModule();
        module.mWXSDKInstance = new WXSDKInstance(app);
        // A one-slot array lets the anonymous callback hand its data back; it stays null if invoke
        // is never called.
        final Object[] result = new Object[1];

        module.e("checkout failed", new JSCallback() {
            @Override public void invoke(Object data) {
                result[0] = data;
            }

            @Override public void invokeAndKeepAlive(Object data) {
            }
        });

        assertEquals(Boolean.TRUE, ((JSONObject) result[0]).get("success"));
        // The directory and file name come from the logger instance the app set up, so the check
        // reads the file the module wrote to.
        File today = new File(LoggerInitializer.instance.logDir, LoggerInitializer.instance.fileName);
        assertTrue(new String(Files.readAllBytes(today.toPath()), StandardCharsets.UTF_8).contains("checkout failed"));
    }

    @Test
    public void emptyMessageIsRefused() {
        ZanLoggerModule module = new ZanLoggerModule();
        module.mWXSDKInstance = new WXSDKInstance(RuntimeEnvironment.getApplication());
        final Object[] result = new Object[1];
        module.d("", new JSCallback() {
            @Override public void invoke(Object data) {
                result[0] = data;
            }

            @Override public void invokeAndKeepAlive(Object data) {
            }
        });
        assertEquals(Boolean.FALSE, ((JSONObject) result[0]).get("success"));
    }
}
