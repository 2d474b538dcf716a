/*
 * Local stand-in for the shop-manage backend (ad.youzanke.*): each user's recommended goods, page templates,
 * promotion links (served back as a plain HTML page under /p/<id>). State in memory.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import localserver.LocalServer.Reply;
import localserver.LocalServer.Request;

public final class ShopRoutes {

    /** A goods item in a user's recommendation list. */
    public static final class Goods {
        public final long goodsId;
        public final String alias;
        public volatile String title;
        public volatile String picUrl;
        /** In fen (cents). */
        public volatile long price;
        public volatile long priceAfterCoupon;
        public volatile String coupon;
        public volatile int totalSoldNum;
        public volatile int totalStock;
        public volatile String shopName;
        public volatile String category;
        public volatile long commissionRate;
        public volatile String recommendReason = "";
        /** Off the shelf or sold out: listed with is_invalidate=1. */
        public volatile boolean invalid;
        volatile long topAt;
        final long addedAt = System.nanoTime();

        public Goods(long goodsId, String alias, String title, long price) {
            this.goodsId = goodsId;
            this.alias = alias;
            this.title = title;
            this.price = price;
            this.priceAfterCoupon = price;
        }
    }

    public static final class Promotion {
        public final long id;
        public final String owner;
        public final List<String> aliases;
        public final Long templateId;
        public final String operator;

        Promotion(long id, String owner, List<String> aliases, Long templateId, String operator) {
            this.id = id;
            this.owner = owner;
            this.aliases = aliases;
            this.templateId = templateId;
            this.operator = operator;
        }
    }

    // ---- state ----

    /** Recommended goods by user id. */
    public final Map<String, List<Goods>> recommended = new ConcurrentHashMap<>();
    /** Page templates: {id, title, components, designer, picUrl, exampleUrl}. */
    public final List<JsonObject> templates = new CopyOnWriteArrayList<>();
    public final Map<Long, Promotion> promotions = new ConcurrentHashMap<>();
    /** Shop page title by user id (defaults to the user's nickname). */
    public final Map<String, String> shopTitles = new ConcurrentHashMap<>();

    private final AtomicLong nextId = new AtomicLong(1);
    private final AtomicLong topCounter = new AtomicLong(1);

    public List<Goods> recommendedOf(String userId) {
        return recommended.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>());
    }

    public Goods recommend(String userId, long goodsId, String alias, String title, long price) {
        Goods goods = new Goods(goodsId, alias, title, price);
        recommendedOf(userId).add(goods);
        return goods;
    }

    public JsonObject addTemplate(String title, String picUrl) {
        JsonObject template = new JsonObject();
        template.addProperty("id", nextId.getAndIncrement());
        template.addProperty("title", title);
        template.addProperty("components", "[]");
        template.addProperty("designer", "");
        template.addProperty("picUrl", picUrl);
        template.addProperty("exampleUrl", "");
        templates.add(template);
        return template;
    }

    void register(LocalServer server) {
        Map<String, LocalServer.Route> r = server.routes;

        r.put("ad.youzanke.recommend.item.list/1.0.0/fetch", ImRoutes.authed(server, (req, me) -> {
            boolean invalid = AccountRoutes.parseLong(req.param("is_invalidate")) == 1;
            List<Goods> list = new ArrayList<>();
            for (Goods g : recommendedOf(me)) {
                if (g.invalid == invalid) {
                    list.add(g);
                }
            }
            // topped first (latest top first), then latest added first
            list.sort(Comparator.comparingLong((Goods g) -> -g.topAt).thenComparingLong(g -> -g.addedAt));
            int page = (int) Math.max(1, AccountRoutes.parseLong(req.param("page")));
            int size = (int) AccountRoutes.parseLong(req.param("page_size"));
            if (size <= 0) {
                size = 20;
            }
            JsonArray items = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
                items.add(goodsJson(server, list.get(i), page));
            }
            JsonObject paginator = new JsonObject();
            paginator.addProperty("page", page);
            paginator.addProperty("pageSize", size);
            paginator.addProperty("totalCount", list.size());
            JsonObject response = new JsonObject();
            response.add("paginator", paginator);
            response.add("items", items);
            return LocalServer.gateway(response);
        }));

        r.put("ad.youzanke.cps.recommend.config/1.0.0/fetch", ImRoutes.authed(server, (req, me) -> {
            AccountRoutes.User user = server.account.userById(AccountRoutes.parseLong(me));
            JsonObject config = new JsonObject();
            config.addProperty("avatar", user.avatar);
            config.addProperty("title", shopTitles.getOrDefault(me,
                    user.nickName != null && !user.nickName.isEmpty() ? user.nickName : user.mobile));
            return LocalServer.gateway(config);
        }));

        r.put("ad.youzanke.cps.recommend.item/1.0.0/delete", ImRoutes.authed(server, (req, me) -> {
            long id = AccountRoutes.parseLong(req.param("goods_id"));
            boolean removed = recommendedOf(me).removeIf(g -> g.goodsId == id);
            return removed ? LocalServer.gateway(new JsonObject())
                    : LocalServer.gatewayError(41004, "not in the recommendation list: " + id);
        }));

        r.put("ad.youzanke.cps.recommend.item/1.0.0/batchdelete", ImRoutes.authed(server, (req, me) -> {
            List<Long> ids = goodsIds(req);
            if (ids == null) {
                return LocalServer.gatewayError(41000, "goods_ids is required");
            }
            recommendedOf(me).removeIf(g -> ids.contains(g.goodsId));
            return LocalServer.gateway(new JsonObject());
        }));

        r.put("ad.youzanke.cps.recommend.item/1.0.0/batchtop", ImRoutes.authed(server, (req, me) -> {
            List<Long> ids = goodsIds(req);
            if (ids == null) {
                return LocalServer.gatewayError(41000, "goods_ids is required");
            }
            // the first id ends up on top
            for (int i = ids.size() - 1; i >= 0; i--) {
                for (Goods g : recommendedOf(me)) {
                    if (g.goodsId == ids.get(i)) {
                        g.topAt = topCounter.getAndIncrement();
                    }
                }
            }
            return LocalServer.gateway(new JsonObject());
        }));

        r.put("ad.youzanke.recommend.item.reason/1.0.0/update", ImRoutes.authed(server, (req, me) -> {
            long id = AccountRoutes.parseLong(req.param("goods_id"));
            for (Goods g : recommendedOf(me)) {
                if (g.goodsId == id) {
                    g.recommendReason = req.param("recommend_reason") == null ? "" : req.param("recommend_reason");
                    return LocalServer.gateway(new JsonObject());
                }
            }
            return LocalServer.gatewayError(41004, "not in the recommendation list: " + id);
        }));

        r.put("ad.youzanke.page.template.list/1.0.0/fetch", ImRoutes.authed(server, (req, me) -> {
            int page = (int) Math.max(1, AccountRoutes.parseLong(req.param("page")));
            int size = (int) AccountRoutes.parseLong(req.param("page_size"));
            if (size <= 0) {
                size = 20;
            }
            JsonArray items = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(templates.size(), page * size); i++) {
                items.add(templates.get(i));
            }
            JsonObject paginator = new JsonObject();
            paginator.addProperty("page", page);
            paginator.addProperty("pageSize", size);
            paginator.addProperty("totalCount", templates.size());
            JsonObject response = new JsonObject();
            response.add("paginator", paginator);
            response.add("items", items);
            return LocalServer.gateway(response);
        }));

        r.put("ad.youzanke.cps.promotion.batch.page/1.0.0/add", ImRoutes.authed(server, (req, me) -> {
            JsonArray aliases = ImRoutes.jsonArray(req.param("goods_alias_list"));
            if (aliases == null || aliases.size() == 0) {
                return LocalServer.gatewayError(41000, "goods_alias_list is required");
            }
            Long templateId = req.param("template_id") == null ? null : AccountRoutes.parseLong(req.param("template_id"));
            if (templateId != null && templates.stream().noneMatch(t -> t.get("id").getAsLong() == templateId)) {
                return LocalServer.gatewayError(41004, "no such template: " + templateId);
            }
            List<String> list = new ArrayList<>();
            for (JsonElement alias : aliases) {
                list.add(alias.getAsString());
            }
            return promotion(server, me, list, templateId, req.param("operator"));
        }));

        r.put("ad.youzanke.cps.promotion.info/1.0.0/add", ImRoutes.authed(server, (req, me) -> {
            String alias = req.param("alias");
            if (AccountRoutes.isEmpty(alias)) {
                return LocalServer.gatewayError(41000, "alias is required");
            }
            List<String> list = new ArrayList<>();
            list.add(alias);
            return promotion(server, me, list, null, req.param("operator"));
        }));

        // a promotion page: the goods it promotes
        server.prefixRoutes.put("/p/", req -> {
            if (req.path.startsWith("/p/goods/")) {
                String alias = req.path.substring("/p/goods/".length());
                for (List<Goods> list : recommended.values()) {
                    for (Goods g : list) {
                        if (g.alias.equals(alias)) {
                            return new Reply(200, "text/html; charset=utf-8", ("<html><body><h1>" + escape(g.title)
                                    + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
                        }
                    }
                }
                return Reply.notFound(req.path);
            }
            Promotion p = promotions.get(AccountRoutes.parseLong(req.path.substring("/p/".length())));
            if (p == null) {
                return Reply.notFound(req.path);
            }
            StringBuilder html = new StringBuilder("<html><body><ul>");
            for (String alias : p.aliases) {
                Goods g = find(p.owner, alias);
                html.append("<li>").append(escape(g == null ? alias : g.title)).append("</li>");
            }
            html.append("</ul></body></html>");
            return new Reply(200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
        });
    }

    private Reply promotion(LocalServer server, String me, List<String> aliases, Long templateId, String operator) {
        Promotion p = new Promotion(nextId.getAndIncrement(), me, aliases, templateId, operator);
        promotions.put(p.id, p);
        JsonObject response = new JsonObject();
        response.addProperty("longUrl", server.url() + "/p/" + p.id);
        response.addProperty("shortUrl", server.url() + "/p/" + p.id);
        return LocalServer.gateway(response);
    }

    private Goods find(String owner, String alias) {
        for (Goods g : recommendedOf(owner)) {
            if (g.alias.equals(alias)) {
                return g;
            }
        }
        return null;
    }

    /** goods_ids as the app sends them: a JSON array, or ids joined by commas. */
    private static List<Long> goodsIds(Request req) {
        String text = req.param("goods_ids");
        if (AccountRoutes.isEmpty(text)) {
            return null;
        }
        JsonArray array = ImRoutes.jsonArray(text);
        if (array != null) {
            return ImRoutes.longs(array);
        }
        List<Long> ids = new ArrayList<>();
        for (String id : text.split(",")) {
            ids.add(AccountRoutes.parseLong(id));
        }
        return ids;
    }

    private JsonObject goodsJson(LocalServer server, Goods g, int page) {
        JsonObject json = new JsonObject();
        json.addProperty("alias", g.alias);
        json.addProperty("goodsId", g.goodsId);
        json.addProperty("title", g.title);
        json.addProperty("imageUrl", g.picUrl);
        json.addProperty("picUrl", g.picUrl);
        json.addProperty("coupon", g.coupon);
        json.addProperty("price", g.price);
        json.addProperty("priceAfterCoupon", g.priceAfterCoupon);
        json.addProperty("totalStock", g.totalStock);
        json.addProperty("totalSoldNum", g.totalSoldNum);
        json.addProperty("shopName", g.shopName);
        json.addProperty("recommendReason", g.recommendReason);
        json.addProperty("goodsUrl", server.url() + "/p/goods/" + g.alias);
        json.addProperty("soldStatus", g.invalid ? 0 : 1);
        json.addProperty("isTop", g.topAt > 0);
        json.addProperty("pageNum", page);
        json.addProperty("category", g.category);
        json.addProperty("isDisplay", g.invalid ? 0 : 1);
        json.addProperty("commissionRate", g.commissionRate);
        json.addProperty("estimationCommission", g.priceAfterCoupon * g.commissionRate / 100);
        json.addProperty("isInvalidate", g.invalid);
        return json;
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
