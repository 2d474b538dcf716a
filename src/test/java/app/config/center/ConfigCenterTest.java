package app.config.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.youzan.mobile.youzanke.AppTestBase;

import localserver.LocalServer;
import localserver.MiscRoutes;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J32: on entering the foreground the config center gets a token, fetches the newer config version and serves its values. */
public class ConfigCenterTest extends AppTestBase {

    @Test
    public void foregroundFetchServesTheNewConfig() {
        JsonObject configs = new JsonObject();
        configs.addProperty("cms_enabled", "yes");
        JsonObject entry = new JsonObject();
        entry.add("switches", configs);
        LocalServer.get().misc.configs.put("yzk-app", new MiscRoutes.ConfigEntry(2, entry));

        Application app = RuntimeEnvironment.getApplication();
        ConfigCenter center = ConfigCenter.Companion.initialize(app);
        center.registerConfig("yzk-app", "1.0.0", "yzk-app.json", "client-id", "client-secret", null);
        center.onEnterForeground();

        JsonElement value = null;
        for (int i = 0; i < 50 && value == null; i++) {
            idle(100);
            value = center.getConfigValue("yzk-app", "switches");
        }
        assertNotNull("config not fetched", value);
        assertEquals("yes", value.getAsJsonObject().get("cms_enabled").getAsString());
    }
}
