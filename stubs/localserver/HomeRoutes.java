/*
 * Local stand-in for the home-screen backend (mars.*: init info, alerts, notices, order counts, cart, version,
 * guide pages; kdt.utility.url short links). State in memory; tests and the start command fill it through the
 * public members.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import localserver.LocalServer.Reply;
import localserver.LocalServer.Request;

public final class HomeRoutes {

    /** An alert (image pop-up) or notice (text bar); accountId 0 = for everybody. */
    public static final class Alert {
        public final String code;
        public final long accountId;
        public final String title;
        public final String url;
        public final String imageUrl;
        public final int imageWidth;
        public final int imageHeight;
        final List<Long> shownTo = new CopyOnWriteArrayList<>();

        public Alert(String code, long accountId, String title, String url, String imageUrl, int imageWidth,
                int imageHeight) {
            this.code = code;
            this.accountId = accountId;
            this.title = title;
            this.url = url;
            this.imageUrl = imageUrl;
            this.imageWidth = imageWidth;
            this.imageHeight = imageHeight;
        }
    }

    /** A published app release, compared with the client's version_name. */
    public static final class Release {
        public final String versionName;
        public final int versionCode;
        public final String url;
        public final String title;
        public final List<String> content;
        public final boolean force;
        public final long fileSize;

        public Release(String versionName, int versionCode, String url, String title, List<String> content,
                boolean force, long fileSize) {
            this.versionName = versionName;
            this.versionCode = versionCode;
            this.url = url;
            this.title = title;
            this.content = content;
            this.force = force;
            this.fileSize = fileSize;
        }
    }

    /** Order statuses counted by mars.order/1.0.0/notification (the OrderNotification JSON keys). */
    public static final String[] ORDER_STATUSES = {"topay", "tosend", "send", "sign", "paid", "closed", "totuan"};

    // ---- state (public: tests and the start set it) ----

    /** "common.search_open". */
    public volatile boolean searchOpen = true;
    /** "chanel_url" overrides (JSON key -> URL), e.g. "home", "forget_pwd". */
    public final Map<String, String> channelUrls = new ConcurrentHashMap<>();
    /** Splash cover; null = none. */
    public volatile String splashImageUrl;
    public volatile String splashLink;
    public volatile int splashTime = 3;
    /** mars.prefetch appcacheconfig "enable". */
    public volatile boolean spiderCacheEnabled;
    public final List<Alert> alerts = new CopyOnWriteArrayList<>();
    public final List<Alert> notices = new CopyOnWriteArrayList<>();
    /** Orders by buyer id: each a status from {@link #ORDER_STATUSES}, or "to_comment". */
    public final Map<Long, List<String>> orders = new ConcurrentHashMap<>();
    /** Cart items by buyer id. */
    public final Map<Long, AtomicInteger> carts = new ConcurrentHashMap<>();
    public volatile Release latestRelease;
    /** Guide pages (mars.app indexpage). */
    public final List<JsonObject> guidePages = new CopyOnWriteArrayList<>();
    /** Anonymous browsing signs merged into accounts (nobody -> admin id). */
    public final Map<String, Long> mergedNobodySigns = new ConcurrentHashMap<>();
    /** Short links: code -> long URL. */
    public final Map<String, String> shortLinks = new ConcurrentHashMap<>();

    public JsonObject addGuidePage(String name, String image, String description, String link, boolean show) {
        JsonObject page = new JsonObject();
        page.addProperty("name", name);
        page.addProperty("image", image);
        page.addProperty("description", description);
        page.addProperty("link", link);
        page.addProperty("is_show", show ? 1 : 0);
        guidePages.add(page);
        return page;
    }

    public void addOrder(long buyerId, String status) {
        orders.computeIfAbsent(buyerId, k -> new CopyOnWriteArrayList<>()).add(status);
    }

    public void addToCart(long buyerId, int count) {
        carts.computeIfAbsent(buyerId, k -> new AtomicInteger()).addAndGet(count);
    }

    public int cartNum(long buyerId) {
        AtomicInteger n = carts.get(buyerId);
        return n == null ? 0 : n.get();
    }

    void register(LocalServer server) {
        Map<String, LocalServer.Route> r = server.routes;

        r.put("mars.util/1.0.0/getinitinfo", req -> {
            JsonObject init = new JsonObject();
            JsonObject common = new JsonObject();
            common.addProperty("search_open", searchOpen ? "1" : "0");
            init.add("common", common);
            JsonObject channels = new JsonObject();
            for (Map.Entry<String, String> e : channelUrls.entrySet()) {
                channels.addProperty(e.getKey(), e.getValue());
            }
            init.add("chanel_url", channels);
            if (splashImageUrl != null) {
                JsonObject splash = new JsonObject();
                splash.addProperty("image_url", splashImageUrl);
                splash.addProperty("link", splashLink);
                splash.addProperty("time", splashTime);
                init.add("splash", splash);
            }
            return LocalServer.gateway(init);
        });

        r.put("mars.prefetch/1.0.0/appcacheconfig", req -> {
            JsonObject config = new JsonObject();
            config.addProperty("enable", spiderCacheEnabled);
            return LocalServer.gateway(config);
        });

        // the first alert / notice for this account (or for everybody) not shown to it yet
        r.put("mars.notice/1.0.0/alert", req -> LocalServer.gateway(nextAlert(alerts, req, true)));
        r.put("mars.notice/1.0.0/notice", req -> LocalServer.gateway(nextAlert(notices, req, false)));

        r.put("mars.order/1.0.0/notification", req -> {
            long buyer = buyer(server, req);
            if (buyer < 0) {
                return server.account.notLoggedIn(req);
            }
            List<String> list = orders.getOrDefault(buyer, Collections.emptyList());
            JsonObject counts = new JsonObject();
            for (String status : ORDER_STATUSES) {
                counts.addProperty(status, Collections.frequency(list, status));
            }
            counts.addProperty("to_comment_num", Collections.frequency(list, "to_comment"));
            counts.addProperty("cart_num", cartNum(buyer));
            return LocalServer.gateway(counts);
        });

        r.put("mars.order/1.0.0/cartnum", req -> {
            long buyer = buyer(server, req);
            if (buyer < 0) {
                return server.account.notLoggedIn(req);
            }
            return LocalServer.gateway(new com.google.gson.JsonPrimitive(cartNum(buyer)));
        });

        r.put("mars.version/1.0.0/getcurrent", req -> {
            Release release = latestRelease;
            JsonObject msg = new JsonObject();
            boolean newer = release != null && compareVersions(release.versionName, req.param("version_name")) > 0;
            msg.addProperty("is_need_update", newer);
            if (release != null) {
                msg.addProperty("upgrade_url", release.url);
                msg.addProperty("file_size", String.valueOf(release.fileSize));
                msg.addProperty("force_upgrade", newer && release.force ? 1 : 0);
                msg.addProperty("upgrade_title", release.title);
                msg.addProperty("upgrade_period", 1);
                JsonArray content = new JsonArray();
                for (String line : release.content) {
                    content.add(line);
                }
                msg.add("upgrade_content", content);
                msg.addProperty("version_code", release.versionCode);
                msg.addProperty("version_name", release.versionName);
            } else {
                msg.add("upgrade_content", new JsonArray());
            }
            return LocalServer.gateway(msg);
        });

        r.put("weapp.spotlight.userinfo/1.0.0/record", req -> {
            AccountRoutes.User user = server.account.caller(req);
            if (user == null) {
                return server.account.notLoggedIn(req);
            }
            String nobody = req.param("nobody");
            if (AccountRoutes.isEmpty(nobody)) {
                return LocalServer.gateway(new com.google.gson.JsonPrimitive(false));
            }
            mergedNobodySigns.put(nobody, user.adminId);
            return LocalServer.gateway(new com.google.gson.JsonPrimitive(true));
        });

        r.put("kdt.utility.url/1.0.0/toShort", req -> {
            String longUrl = req.param("long_url");
            if (AccountRoutes.isEmpty(longUrl)) {
                return LocalServer.gatewayError(41000, "long_url is required");
            }
            String code = Integer.toString(Math.abs(longUrl.hashCode()), 36);
            shortLinks.put(code, longUrl);
            JsonObject response = new JsonObject();
            response.addProperty("short_url", server.url() + "/s/" + code);
            return LocalServer.gateway(response);
        });
        // a short link redirects to its long URL
        server.prefixRoutes.put("/s/", req -> {
            String longUrl = shortLinks.get(req.path.substring("/s/".length()));
            if (longUrl == null) {
                return Reply.notFound(req.path);
            }
            return new Reply(302, "text/plain", new byte[0]).header("Location", longUrl);
        });

        r.put("mars.app/1.0.0/indexpage", req -> {
            JsonArray pages = new JsonArray();
            for (JsonObject page : guidePages) {
                pages.add(page);
            }
            return LocalServer.gateway(pages);
        });
    }

    /** The buyer an order request is about: buyer_id, or the token's user for 0; -1 when neither. */
    private static long buyer(LocalServer server, Request req) {
        if (AccountRoutes.accessToken(req) != null && !server.account.hasValidToken(req)) {
            return -1; // the gateway refuses a dropped token whatever buyer it names
        }
        long buyer = AccountRoutes.parseLong(req.param("buyer_id"));
        if (buyer == 0) {
            AccountRoutes.User user = server.account.caller(req);
            return user == null ? -1 : user.adminId;
        }
        return buyer;
    }

    private static JsonObject nextAlert(List<Alert> list, Request req, boolean image) {
        long accountId = AccountRoutes.parseLong(req.param("account_id"));
        JsonObject json = new JsonObject();
        for (Alert alert : list) {
            if ((alert.accountId == 0 || alert.accountId == accountId) && !alert.shownTo.contains(accountId)) {
                alert.shownTo.add(accountId);
                json.addProperty("is_show", 1);
                json.addProperty("alert_code", alert.code);
                json.addProperty("title", alert.title);
                json.addProperty("url", alert.url);
                if (image) {
                    json.addProperty("image_url", alert.imageUrl);
                    json.addProperty("image_width", alert.imageWidth);
                    json.addProperty("image_height", alert.imageHeight);
                }
                return json;
            }
        }
        json.addProperty("is_show", 0);
        return json;
    }

    /** Compares dotted version names numerically ("2.10.0" > "2.9.1"); a missing one is lowest. */
    static int compareVersions(String a, String b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? AccountRoutes.parseLong(x[i].replaceAll("\\D.*", "")) : 0;
            long q = i < y.length ? AccountRoutes.parseLong(y[i].replaceAll("\\D.*", "")) : 0;
            if (p != q) {
                return Long.compare(p, q);
            }
        }
        return 0;
    }
}
