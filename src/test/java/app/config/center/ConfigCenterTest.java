/*
 * Seeds version 2 of the yzk-app config on the local server, registers that config at version
 * 1.0.0 and calls onEnterForeground, then polls getConfigValue until the switches object appears.
 * The value read back must be the seeded one, showing the newer version was fetched and served.
 */
package app.config.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.google.gson.JsonElement;
import com.youzan.mobile.youzanke.AppTestBase;

import localserver.LocalServer;
import localserver.MiscRoutes;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** On entering the foreground the config center gets a token, fetches the newer config version and serves its values. */
public class ConfigCenterTest extends AppTestBase {

    @Test
    public void foregroundFetchServesTheNewConfig() throws Exception {
        seedConfig("yzk-app", 2, "{\"switches\":{\"cms_enabled\":\"yes\"}}");

        Application app = RuntimeEnvironment.getApplication();
        ConfigCenter center = ConfigCenter.Companion.initialize(app);
        center.registerConfig("yzk-app", "1.0.0", "yzk-app.json", "client-id", "client-secret", null);
        center.onEnterForeground();

        JsonElement value = null;
        // Polls up to 50 times with idle(100) between reads, since the token and fetch calls
        // complete only after the foreground call returns.
        for (int i = 0; i < 50 && value == null; i++) {
            idle(100);
            value = center.getConfigValue("yzk-app", "switches");
        }
        assertNotNull("config not fetched", value);
        assertEquals("yes", value.getAsJsonObject().get("cms_enabled").getAsString());
    }

    /** The server runs outside the sandbox with its own Gson classes, so its entry is built there. */
    @SuppressWarnings("unchecked")
    private static void seedConfig(String key, int version, String configsJson) throws Exception {
        ClassLoader server = LocalServer.class.getClassLoader();
        // parseString is static, hence the null receiver passed to invoke.
        Object parsed = server.loadClass("com.google.gson.JsonParser").getMethod("parseString", String.class).invoke(null, configsJson);
        Object configs = parsed.getClass().getMethod("getAsJsonObject").invoke(parsed);
        // The constructor is looked up with the server's JsonObject class so its parameter types
        // match the seeded object.
        Object entry = MiscRoutes.ConfigEntry.class.getConstructor(int.class, server.loadClass("com.google.gson.JsonObject"))
                .newInstance(version, configs);
        ((java.util.Map<String, Object>) (java.util.Map<?, ?>) LocalServer.get().misc.configs).put(key, entry);
    }
}
