/*
 * Local stand-in for the app's service backends: offline-log collection (app.offlinelog.*), the config center
 * (wsc.appconfigs), push status records (youzan.pns.*), the Weex page config list and error log, the hot-update
 * report, the device fingerprint (/dfp), the splash-ad config and the analytics upload. State in memory.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import localserver.LocalServer.Reply;
import localserver.LocalServer.Request;

public final class MiscRoutes {

    /** A config-center entry: its version and the configs it hands out. */
    public static final class ConfigEntry {
        public final int versionId;
        public final JsonObject configs;

        public ConfigEntry(int versionId, JsonObject configs) {
            this.versionId = versionId;
            this.configs = configs;
        }
    }

    // ---- state ----

    /** Devices (by app info) that reported to the offline-log service: "bundleId|deviceId" -> fields. */
    public final Map<String, Map<String, String>> logDevices = new ConcurrentHashMap<>();
    /** Log requests by log id: {bundleId, deviceId, param, url (once uploaded)}. */
    public final Map<Integer, JsonObject> logRequests = new ConcurrentHashMap<>();
    /** Config center: configKey -> entry. */
    public final Map<String, ConfigEntry> configs = new ConcurrentHashMap<>();
    /** Push message status records: uid -> statuses in order. */
    public final Map<String, List<Integer>> pushStatuses = new ConcurrentHashMap<>();
    /** Push device logs: deviceToken -> info texts. */
    public final Map<String, List<String>> pushDeviceInfo = new ConcurrentHashMap<>();
    /** Weex pages by config uri: page URL -> {id, pageId, md5, js, url}. */
    public final Map<String, Map<String, JsonObject>> weexPages = new ConcurrentHashMap<>();
    /** Weex error-log uploads (the "params" JSON of each). */
    public final List<JsonObject> weexErrorLogs = new CopyOnWriteArrayList<>();
    /** Hot-update install reports (the form of each). */
    public final List<Map<String, String>> updateReports = new CopyOnWriteArrayList<>();
    /** Device fingerprints: encoded device -> dfp. */
    public final Map<String, String> fingerprints = new ConcurrentHashMap<>();
    /** Splash ads: {fileUrl, configType, config}. */
    public final List<JsonObject> splashAds = new CopyOnWriteArrayList<>();
    /** Analytics event batches received, each the JSON array of its events. */
    public final List<JsonArray> analyticsBatches = new CopyOnWriteArrayList<>();
    /** While set, analytics uploads are refused (503) and nothing is kept. */
    public volatile boolean analyticsRefused;

    private final AtomicInteger nextId = new AtomicInteger(1);

    /** Asks a device for its logs (the offline-log service's needupload flag); returns the log id. */
    public int requestLogs(String bundleId, String deviceId, String param) {
        int logId = nextId.getAndIncrement();
        JsonObject request = new JsonObject();
        request.addProperty("bundleId", bundleId);
        request.addProperty("deviceId", deviceId);
        request.addProperty("logId", logId);
        request.addProperty("param", param);
        logRequests.put(logId, request);
        return logId;
    }

    /** Publishes a Weex page: the bundle is stored as a file and listed with its md5. */
    public JsonObject addWeexPage(String configUri, String pageUrl, String bundleJs) {
        LocalServer server = LocalServer.get();
        byte[] bytes = bundleJs.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        int id = nextId.getAndIncrement();
        JsonObject page = new JsonObject();
        page.addProperty("id", id);
        page.addProperty("pageId", id);
        page.addProperty("md5", AccountRoutes.md5Bytes(bytes));
        page.addProperty("js", server.files.put(bytes, "application/javascript", "page" + id + ".js"));
        page.addProperty("url", pageUrl);
        weexPages.computeIfAbsent(configUri, k -> new ConcurrentHashMap<>()).put(pageUrl, page);
        return page;
    }

    /** Publishes a splash ad: the image URL and the page its click opens. */
    public JsonObject addSplashAd(String imageUrl, String clickUrl) {
        JsonObject link = new JsonObject();
        link.addProperty("url", clickUrl);
        JsonObject ad = new JsonObject();
        ad.addProperty("fileUrl", imageUrl);
        ad.addProperty("configType", "open_ads");
        ad.addProperty("config", LocalServer.GSON.toJson(link));
        splashAds.add(ad);
        return ad;
    }

    void register(LocalServer server) {
        Map<String, LocalServer.Route> r = server.routes;

        // ---- offline log (NetResponse {response}) ----

        r.put("app.offlinelog.info/1.0.0/update", req -> {
            if (!server.account.hasValidToken(req)) {
                return AccountRoutes.invalidToken();
            }
            if (AccountRoutes.isEmpty(req.param("deviceId")) || AccountRoutes.isEmpty(req.param("bundleId"))) {
                return LocalServer.gateway(isSuccess(false));
            }
            logDevices.put(req.param("bundleId") + "|" + req.param("deviceId"), new ConcurrentHashMap<>(req.params));
            return LocalServer.gateway(isSuccess(true));
        });
        r.put("app.offlinelog.fileqiniutoken/1.0.0/get", req -> {
            if (!server.account.hasValidToken(req)) {
                return AccountRoutes.invalidToken();
            }
            return LocalServer.gateway(new JsonPrimitive(server.imHttp.uploadToken("log")));
        });
        r.put("app.offlinelog.log/1.0.0/needupload", req -> {
            if (!server.account.hasValidToken(req)) {
                return AccountRoutes.invalidToken();
            }
            JsonObject response = new JsonObject();
            response.addProperty("bundleId", req.param("bundleId"));
            response.addProperty("deviceId", req.param("deviceId"));
            response.addProperty("needUpload", false);
            for (JsonObject request : logRequests.values()) {
                if (!request.has("url") && eq(request, "bundleId", req.param("bundleId"))
                        && eq(request, "deviceId", req.param("deviceId"))) {
                    response.addProperty("needUpload", true);
                    response.addProperty("logId", request.get("logId").getAsInt());
                    response.addProperty("param", request.get("param").isJsonNull() ? null : request.get("param").getAsString());
                    break;
                }
            }
            return LocalServer.gateway(response);
        });
        r.put("app.offlinelog.log/1.0.0/update", req -> {
            if (!server.account.hasValidToken(req)) {
                return AccountRoutes.invalidToken();
            }
            String url = req.param("url");
            if (AccountRoutes.isEmpty(url)) {
                return LocalServer.gateway(isSuccess(false));
            }
            JsonObject target = null;
            if (!AccountRoutes.isEmpty(req.param("logId"))) {
                target = logRequests.get((int) AccountRoutes.parseLong(req.param("logId")));
            } else {
                // an upload nobody asked for: recorded as a new request
                int logId = requestLogs(req.param("bundleId"), req.param("deviceId"), null);
                target = logRequests.get(logId);
            }
            if (target == null) {
                return LocalServer.gateway(isSuccess(false));
            }
            target.addProperty("url", url);
            return LocalServer.gateway(isSuccess(true));
        });

        // ---- config center ----

        r.put("wsc.appconfigs/1.0.2/get", req -> {
            if (!server.account.hasValidToken(req)) {
                return AccountRoutes.invalidToken();
            }
            ConfigEntry entry = configs.get(String.valueOf(req.param("configKey")));
            JsonObject response = new JsonObject();
            long local = AccountRoutes.parseLong(req.param("localVersionId"));
            boolean newer = entry != null && entry.versionId > local;
            response.addProperty("hasNewVersion", newer);
            response.addProperty("versionId", entry == null ? 0 : entry.versionId);
            if (newer) {
                response.add("configs", entry.configs);
            }
            return LocalServer.gateway(response);
        });

        // ---- push records ----

        r.put("youzan.pns.record.status/1.0.0/update", req -> {
            if (AccountRoutes.isEmpty(req.param("uid"))) {
                return LocalServer.gatewayError(41000, "uid is required");
            }
            pushStatuses.computeIfAbsent(req.param("uid"), k -> new CopyOnWriteArrayList<>())
                    .add((int) AccountRoutes.parseLong(req.param("status")));
            return LocalServer.gateway(new JsonPrimitive(true));
        });
        r.put("youzan.pns.devicetoken.info/1.0.0/update", req -> {
            if (AccountRoutes.isEmpty(req.param("deviceToken"))) {
                return LocalServer.gatewayError(41000, "deviceToken is required");
            }
            pushDeviceInfo.computeIfAbsent(req.param("deviceToken"), k -> new CopyOnWriteArrayList<>())
                    .add(req.param("info") == null ? "" : req.param("info"));
            return LocalServer.gateway(new JsonPrimitive(true));
        });

        // ---- Weex ----

        // the page list of a config uri; "response" is a JSON string of {pageUrl: config}
        r.put("shop.weex.config/2.0.0/list", req -> {
            if (req.path.contains("oauthentry") && !server.account.hasValidToken(req)) {
                return AccountRoutes.invalidToken();
            }
            if (AccountRoutes.isEmpty(req.param("uri"))) {
                return LocalServer.gatewayError(41000, "uri is required");
            }
            JsonObject map = new JsonObject();
            for (Map.Entry<String, JsonObject> e : weexPages.getOrDefault(req.param("uri"), Map.of()).entrySet()) {
                map.add(e.getKey(), e.getValue());
            }
            return LocalServer.gateway(new JsonPrimitive(LocalServer.GSON.toJson(map)));
        });
        r.put("sdk.weex.message/1.0.0/upload", req -> {
            JsonElement params;
            try {
                params = JsonParser.parseString(String.valueOf(req.param("params")));
            } catch (RuntimeException e) {
                return LocalServer.gatewayError(41000, "params is not JSON");
            }
            if (!params.isJsonObject()) {
                return LocalServer.gatewayError(41000, "params is required");
            }
            weexErrorLogs.add(params.getAsJsonObject());
            return LocalServer.gateway(new JsonPrimitive(true));
        });

        // ---- hot update report ----

        r.put("youzan.hotfix.versioninfo/1.0.0/report", req -> {
            if (AccountRoutes.isEmpty(req.param("package_id"))) {
                return LocalServer.gatewayError(41000, "package_id is required");
            }
            updateReports.add(new ConcurrentHashMap<>(req.params));
            JsonObject response = new JsonObject();
            response.addProperty("data", true);
            return LocalServer.gateway(response);
        });

        // ---- device fingerprint: body {device (padded), dfp?, rdfp?, date, type} -> {data{dfp, rdfp}} ----

        r.put("/dfp", req -> {
            JsonObject body;
            try {
                body = JsonParser.parseString(req.bodyText()).getAsJsonObject();
            } catch (RuntimeException e) {
                return new Reply(400, "text/plain", "body is not JSON".getBytes());
            }
            String device = unpad(body.has("device") ? body.get("device").getAsString() : "",
                    body.has("date") ? body.get("date").getAsString() : "");
            List<String> length = req.headers.get("Device-Length");
            if (device == null || length == null || !String.valueOf(device.length()).equals(length.get(0).trim())) {
                return new Reply(400, "text/plain", "bad device".getBytes());
            }
            String dfp = fingerprints.computeIfAbsent(device, d -> AccountRoutes.md5(d));
            String rdfp = body.has("rdfp") ? body.get("rdfp").getAsString() : AccountRoutes.newId();
            JsonObject data = new JsonObject();
            data.addProperty("dfp", dfp);
            data.addProperty("rdfp", rdfp);
            JsonObject reply = new JsonObject();
            reply.addProperty("code", 0);
            reply.add("data", data);
            return Reply.json(reply);
        });

        // ---- analytics upload (the app's "youzanke.analytics.uploadUrl" may point here: <server>/analytics/upload) ----

        r.put("analytics/upload", req -> {
            if (analyticsRefused) {
                return new Reply(503, "text/plain", "uploads refused".getBytes());
            }
            JsonArray batch;
            try {
                batch = JsonParser.parseString(req.bodyText()).getAsJsonArray();
            } catch (RuntimeException e) {
                return new Reply(400, "text/plain", "body is not a JSON array".getBytes());
            }
            analyticsBatches.add(batch);
            JsonObject reply = new JsonObject();
            reply.addProperty("received", batch.size());
            return Reply.json(reply);
        });

        // ---- splash ad config (the app's "youzanke.splash.configUrl" may point here: <server>/splash/ads) ----

        r.put("splash/ads", req -> {
            JsonArray items = new JsonArray();
            splashAds.forEach(items::add);
            JsonObject reply = new JsonObject();
            reply.addProperty("code", 0);
            reply.add("items", items);
            return Reply.json(reply);
        });
    }

    /**
     * Undoes the client's padding: a '0' after every n characters, n = the digit sum of the date, and one at the
     * end. Null when the text doesn't have that shape.
     */
    static String unpad(String padded, String date) {
        int sum = 0;
        for (char c : date.toCharArray()) {
            if (c < '0' || c > '9') {
                return null;
            }
            sum += c - '0';
        }
        if (sum == 0 || !padded.endsWith("0")) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        String body = padded.substring(0, padded.length() - 1);
        int i = 0;
        while (i < body.length()) {
            int end = Math.min(body.length(), i + sum);
            out.append(body, i, end);
            i = end;
            if (i < body.length()) {
                if (body.charAt(i) != '0') {
                    return null;
                }
                i++;
            }
        }
        return out.toString();
    }

    private static boolean eq(JsonObject o, String key, String value) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsString().equals(value);
    }

    private static JsonObject isSuccess(boolean success) {
        JsonObject response = new JsonObject();
        response.addProperty("is_success", success);
        return response;
    }
}
