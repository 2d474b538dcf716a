/*
 * Local stand-in for the hot-patch server (app.lanvalio.PatchApi): the patch a device should download and the
 * stage reports it sends back. The app names no API for these; the settings "youzanke.lanvalio.fetchApi" /
 * "reportApi" name them ("lanvalio.patch/get" and "lanvalio.patch/report" here). State in memory.
 */
package localserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PatchRoutes {

    /** The routes the last started server registered. */
    public static volatile PatchRoutes current;

    /** Published patches: {id, version, versionName, url, md5}, newest last. */
    public final List<JsonObject> patches = new CopyOnWriteArrayList<>();
    /** Stage reports (the params of each). */
    public final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();

    /** Publishes a patch file for an app version (null: any version); the patch's id. */
    public int publish(byte[] bytes, int version, String versionName) throws Exception {
        JsonObject patch = new JsonObject();
        patch.addProperty("id", patches.size() + 1);
        patch.addProperty("version", version);
        patch.addProperty("versionName", versionName);
        patch.addProperty("url", LocalServer.get().files.put(bytes, "application/octet-stream", "patch-" + version + ".apk"));
        patch.addProperty("md5", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes))));
        patches.add(patch);
        return patch.get("id").getAsInt();
    }

    void register(LocalServer server) {
        current = this;
        server.routes.put("lanvalio.patch/1.0.0/get", req -> {
            long loaded = AccountRoutes.parseLong(req.param("loaded_patch_version"));
            for (int i = patches.size() - 1; i >= 0; i--) {
                JsonObject patch = patches.get(i);
                boolean forVersion = patch.get("versionName").isJsonNull()
                        || patch.get("versionName").getAsString().equals(req.param("version_name"));
                if (forVersion && patch.get("version").getAsLong() > loaded) {
                    JsonObject response = patch.deepCopy();
                    response.remove("versionName");
                    return LocalServer.gateway(response);
                }
            }
            return LocalServer.gatewayError(404, "no patch");
        });
        server.routes.put("lanvalio.patch/1.0.0/report", req -> {
            if (AccountRoutes.isEmpty(req.param("patch_id")) || AccountRoutes.isEmpty(req.param("stage"))) {
                return LocalServer.gateway(new JsonPrimitive(false));
            }
            reports.add(new java.util.LinkedHashMap<>(req.params));
            return LocalServer.gateway(new JsonPrimitive(true));
        });
    }
}
