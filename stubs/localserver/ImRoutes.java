/*
 * Local stand-in for the IM gateway endpoints (youzan.message.*, youzan.quickreply.*, courier.*) and the Qiniu-style
 * media upload the chat uses. State in memory, per user (personal) or per shop (team); reception data comes from
 * the IM socket server ({@link ImServer}).
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import localserver.AccountRoutes.User;
import localserver.LocalServer.Reply;
import localserver.LocalServer.Request;

public final class ImRoutes {

    /** Quick-reply types as the app sends them. */
    public static final int ALL = 0;
    public static final int TEAM = 1;
    public static final int PERSONAL = 2;

    /** Permission codes the app checks (IMPermissionType) plus the quick-reply setting ACL entry. */
    public static final List<String> OWNER_ACL = Arrays.asList("109106101105101", "109106101103102", "109102101",
            "109102102101", "109102107", "setting_quick_reply");

    public static final class QuickReply {
        public final long id;
        /** "0" for a team reply. */
        public final String adminId;
        public final String kdtId;
        public volatile String message;
        public volatile String keyword;
        public volatile long groupId;
        public volatile long updatedAt = System.currentTimeMillis();
        public volatile long version;
        public volatile boolean deleted;

        QuickReply(long id, String adminId, String kdtId) {
            this.id = id;
            this.adminId = adminId;
            this.kdtId = kdtId;
        }
    }

    public static final class Group {
        public final long id;
        /** 0 for a team group, -1 for the default personal group, else the owner. */
        public final long adminId;
        public final String kdtId;
        /** Whose list it is in: "team:<kdt>" or "personal:<admin>". */
        final String owner;
        public volatile String name;
        public volatile int weight;

        Group(long id, long adminId, String kdtId, String owner, String name, int weight) {
            this.id = id;
            this.adminId = adminId;
            this.kdtId = kdtId;
            this.owner = owner;
            this.name = name;
            this.weight = weight;
        }
    }

    // ---- state (public: tests and the start set or read it) ----

    /** Name of the default quick-reply group (the app finds it by its string zanim_default_group). */
    public volatile String defaultGroupName = "zanim default group";
    /** ACL by user id; a user without an entry who owns the shop gets {@link #OWNER_ACL}, staff get none. */
    public final Map<String, List<String>> acl = new ConcurrentHashMap<>();
    public final Map<String, Boolean> mobileNotice = new ConcurrentHashMap<>();
    public final Map<String, Long> loggedOutAt = new ConcurrentHashMap<>();
    public final Map<String, List<JsonObject>> emoticons = new ConcurrentHashMap<>();
    public final Map<Long, QuickReply> quickReplies = new ConcurrentHashMap<>();
    public final Map<Long, Group> groups = new ConcurrentHashMap<>();
    /** courier.quickReply (old chat screen): per shop. */
    public final Map<Long, JsonObject> courierReplies = new ConcurrentHashMap<>();
    public volatile boolean consultSummarizeEnabled = true;
    public volatile boolean timeoutPromptEnabled = true;
    public volatile boolean quitPromptEnabled = true;
    /** Summary categories: id -> {sequence, name, pid, id}. */
    public final Map<Long, JsonObject> categories = new ConcurrentHashMap<>();
    /** Saved summaries by consult id: {cat_ids, remark, conversation_id}. */
    public final Map<Long, JsonObject> summaries = new ConcurrentHashMap<>();
    /** Sites: id -> {biz, id, name}; admins by site id. */
    public final Map<String, JsonObject> sites = new ConcurrentHashMap<>();
    public final Map<String, List<String>> siteAdmins = new ConcurrentHashMap<>();
    public final Map<String, Boolean> siteProEnabled = new ConcurrentHashMap<>();
    public volatile boolean inBlacklist;
    public volatile String targetDistributionType = "0";
    /** Upload tokens issued: token -> resource type. */
    public final Map<String, String> uploadTokens = new ConcurrentHashMap<>();
    public final Map<String, Boolean> videoFirstSend = new ConcurrentHashMap<>();
    public volatile long videoValidTimeInterval = 7L * 24 * 3600 * 1000;
    public volatile boolean videoVerifyShop = true;
    public volatile boolean videoWhiteList;
    public volatile String videoVerifyLink = "";
    public volatile boolean evaluationEnabled = true;
    public volatile boolean evaluationAuto;
    public volatile String evaluationQuestion = "How was the service?";
    /** Evaluation answer kinds: replyKindId -> text. */
    public final Map<String, String> evaluationAnswers = new LinkedHashMap<>();
    /** Evaluation records: recordId -> {recordId, type, conversationId, userId, replyKindId?}. */
    public final Map<String, JsonObject> evaluationRecords = new ConcurrentHashMap<>();
    /** Orders the chat can look at: orderNo -> {remark, address...}. */
    public final Map<String, JsonObject> orders = new ConcurrentHashMap<>();

    private final AtomicLong nextId = new AtomicLong(1);
    private final AtomicLong version = new AtomicLong(1);

    public ImRoutes() {
        evaluationAnswers.put("1", "Satisfied");
        evaluationAnswers.put("2", "Average");
        evaluationAnswers.put("3", "Unsatisfied");
    }

    public JsonObject addCategory(String name, long pid) {
        long id = nextId.getAndIncrement();
        JsonObject category = new JsonObject();
        category.addProperty("sequence", categories.size() + 1);
        category.addProperty("name", name);
        category.addProperty("pid", pid);
        category.addProperty("id", id);
        categories.put(id, category);
        return category;
    }

    /** A personal quick reply of an agent, in their default group (as the personal add route stores one). */
    public QuickReply addPersonalReply(String adminId, String message, String keyword) {
        QuickReply q = new QuickReply(nextId.getAndIncrement(), adminId, im().shopOf(adminId));
        q.message = message;
        q.keyword = keyword;
        q.groupId = groupFor(adminId, false, 0).id;
        q.version = version.getAndIncrement();
        quickReplies.put(q.id, q);
        return q;
    }

    public JsonObject addSite(String name, String biz, String... adminIds) {
        String id = String.valueOf(nextId.getAndIncrement());
        JsonObject site = new JsonObject();
        site.addProperty("biz", biz);
        site.addProperty("id", id);
        site.addProperty("name", name);
        sites.put(id, site);
        siteAdmins.put(id, new CopyOnWriteArrayList<>(Arrays.asList(adminIds)));
        return site;
    }

    private static ImServer im() {
        return LocalServer.get().im();
    }

    void register(LocalServer server) {
        Map<String, LocalServer.Route> r = server.routes;

        // ---- settings, permissions ----

        r.put("youzan.message.setting.user/1.0.0/get", authed(server, (req, me) -> {
            ImServer.AdminState a = im().admin(me);
            JsonObject status = new JsonObject();
            status.addProperty("web_online", a.webOnline);
            status.addProperty("busy", a.status == 2);
            status.addProperty("mobile_notice", mobileNotice.getOrDefault(me, true));
            status.addProperty("mobile_online", im().isMobileOnline(me));
            return LocalServer.gateway(status);
        }));

        r.put("courier.imserver.setting.usr/1.0.0/update", authed(server, (req, me) -> {
            if (req.param("mobileNotice") == null) {
                return LocalServer.gatewayError(41000, "nothing to update");
            }
            mobileNotice.put(me, Boolean.parseBoolean(req.param("mobileNotice")));
            return LocalServer.gateway(new JsonPrimitive(true));
        }));

        r.put("youzan.message.sam/1.0.0/get", authed(server, (req, me) -> {
            String adminId = req.param("adminId") == null ? me : req.param("adminId");
            JsonObject response = new JsonObject();
            response.add("acl", aclJson(adminId));
            return LocalServer.gateway(response);
        }));

        r.put("youzan.message.user.acl/1.0.0/get", authed(server, (req, me) -> {
            JsonObject response = new JsonObject();
            response.add("acl", aclJson(me));
            return LocalServer.gateway(response);
        }));

        r.put("youzan.message.user/1.0.0/logout", authed(server, (req, me) -> {
            loggedOutAt.put(me, System.currentTimeMillis());
            im().admin(me).webOnline = false;
            return LocalServer.gateway(new JsonPrimitive(true));
        }));

        // ---- emoticons (per user) ----

        r.put("youzan.message.emoticon/1.0.0/list", authed(server, (req, me) -> {
            JsonArray list = new JsonArray();
            for (JsonObject e : emoticonsOf(me)) {
                list.add(e);
            }
            return LocalServer.gateway(list);
        }));
        r.put("youzan.message.emoticon/1.0.0/add", authed(server, (req, me) -> {
            JsonArray urls = jsonArray(req.param("pic_urls"));
            if (urls == null || urls.size() == 0) {
                return LocalServer.gatewayError(41000, "pic_urls is required");
            }
            List<JsonObject> mine = emoticonsOf(me);
            for (JsonElement url : urls) {
                JsonObject e = new JsonObject();
                e.addProperty("pic_url", url.getAsString());
                e.addProperty("id", nextId.getAndIncrement());
                e.addProperty("sequence", mine.size() + 1);
                mine.add(e);
            }
            return LocalServer.gateway(new JsonPrimitive(true));
        }));
        r.put("youzan.message.emoticon/1.0.0/delete", authed(server, (req, me) -> {
            JsonArray ids = jsonArray(req.param("emoticon_ids"));
            if (ids == null) {
                return LocalServer.gatewayError(41000, "emoticon_ids is required");
            }
            List<Long> remove = longs(ids);
            List<JsonObject> mine = emoticonsOf(me);
            mine.removeIf(e -> remove.contains(e.get("id").getAsLong()));
            resequence(mine);
            return LocalServer.gateway(new JsonPrimitive(true));
        }));
        r.put("youzan.message.emoticon/1.0.0/sort", authed(server, (req, me) -> {
            JsonArray ids = jsonArray(req.param("emoticon_ids"));
            if (ids == null) {
                return LocalServer.gatewayError(41000, "emoticon_ids is required");
            }
            List<Long> order = longs(ids);
            List<JsonObject> mine = emoticonsOf(me);
            List<JsonObject> sorted = new ArrayList<>(mine);
            sorted.sort(Comparator.comparingInt(e -> {
                int at = order.indexOf(e.get("id").getAsLong());
                return at < 0 ? Integer.MAX_VALUE : at;
            }));
            mine.clear();
            mine.addAll(sorted);
            resequence(mine);
            return LocalServer.gateway(new JsonPrimitive(true));
        }));

        // ---- quick replies (youzan.quickreply: team per shop, personal per admin) ----

        r.put("youzan.quickreply.message.personal/1.0.0/add", authed(server, (req, me) -> addReply(req, me, false)));
        r.put("youzan.quickreply.message.team/1.0.0/add", authed(server, (req, me) -> addReply(req, me, true)));
        r.put("youzan.quickreply.message.personal/1.0.0/update", authed(server, (req, me) -> updateReply(req, me, false)));
        r.put("youzan.quickreply.message.team/1.0.0/update", authed(server, (req, me) -> updateReply(req, me, true)));
        r.put("youzan.quickreply.message.personal/1.0.0/batchdelete",
                authed(server, (req, me) -> deleteReplies(req, me, false)));
        r.put("youzan.quickreply.message.team/1.0.0/batchdelete",
                authed(server, (req, me) -> deleteReplies(req, me, true)));

        r.put("youzan.quickreply.message/1.0.0/get", authed(server, (req, me) -> {
            int type = (int) AccountRoutes.parseLong(req.param("type"));
            JsonArray items = new JsonArray();
            for (QuickReply q : visibleReplies(me, type)) {
                if (!q.deleted) {
                    items.add(replyJson(q));
                }
            }
            JsonObject response = new JsonObject();
            response.add("items", items);
            return LocalServer.gateway(response);
        }));

        r.put("youzan.quickreply.message.increment/1.0.0/get", authed(server, (req, me) -> {
            int type = (int) AccountRoutes.parseLong(req.param("type"));
            long teamVersion = AccountRoutes.parseLong(req.param("teamVersion"));
            long personalVersion = AccountRoutes.parseLong(req.param("personalVersion"));
            JsonArray list = new JsonArray();
            for (QuickReply q : visibleReplies(me, type)) {
                long since = "0".equals(q.adminId) ? teamVersion : personalVersion;
                if (q.version > since) {
                    list.add(replyJson(q));
                }
            }
            return LocalServer.gateway(list);
        }));

        // ---- quick-reply groups ----

        r.put("youzan.quickreply.group/1.0.0/get", authed(server, (req, me) -> {
            int type = (int) AccountRoutes.parseLong(req.param("type"));
            JsonArray list = new JsonArray();
            for (Group g : groupsOf(me, type)) {
                list.add(groupJson(g));
            }
            return LocalServer.gateway(list);
        }));
        r.put("youzan.quickreply.group.personal/1.0.0/add", authed(server, (req, me) -> addGroup(req, me, false)));
        r.put("youzan.quickreply.group.team/1.0.0/add", authed(server, (req, me) -> addGroup(req, me, true)));
        r.put("youzan.quickreply.group.personal/1.0.0/update", authed(server, (req, me) -> renameGroup(req, me, false)));
        r.put("youzan.quickreply.group.team/1.0.0/update", authed(server, (req, me) -> renameGroup(req, me, true)));
        r.put("youzan.quickreply.group.personal/1.0.0/delete", authed(server, (req, me) -> deleteGroup(req, me, false)));
        r.put("youzan.quickreply.group.team/1.0.0/delete", authed(server, (req, me) -> deleteGroup(req, me, true)));
        r.put("youzan.quickreply.group.weight.personal/1.0.0/update",
                authed(server, (req, me) -> moveGroup(req, me, false)));
        r.put("youzan.quickreply.group.weight.team/1.0.0/update", authed(server, (req, me) -> moveGroup(req, me, true)));

        // ---- courier.quickReply (per shop) ----

        r.put("courier.quickReply/1.0.0/query", authed(server, (req, me) -> {
            String kdt = im().shopOf(me);
            JsonArray data = new JsonArray();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject q : courierReplies.values()) {
                if (kdt.equals(q.get("kdt_id").getAsString())) {
                    list.add(q);
                }
            }
            list.sort(Comparator.comparingLong(q -> -q.get("updated_time").getAsLong()));
            list.forEach(data::add);
            JsonObject response = new JsonObject();
            response.add("data", data);
            return LocalServer.gateway(response);
        }));
        r.put("courier.quickReply/1.0.0/save", authed(server, (req, me) -> {
            if (AccountRoutes.isEmpty(req.param("content"))) {
                return LocalServer.gatewayError(41000, "content is required");
            }
            JsonObject q = new JsonObject();
            long id = nextId.getAndIncrement();
            q.addProperty("id", id);
            q.addProperty("kdt_id", AccountRoutes.parseLong(im().shopOf(me)));
            q.addProperty("type", req.param("reply_type"));
            q.addProperty("content", req.param("content"));
            q.addProperty("updated_time", System.currentTimeMillis());
            courierReplies.put(id, q);
            return courierData(q);
        }));
        r.put("courier.quickReply/1.0.0/modify", authed(server, (req, me) -> {
            JsonObject q = courierReply(req, me);
            if (q == null) {
                return LocalServer.gatewayError(41004, "no such quick reply");
            }
            if (AccountRoutes.isEmpty(req.param("content"))) {
                return LocalServer.gatewayError(41000, "content is required");
            }
            q.addProperty("type", req.param("reply_type"));
            q.addProperty("content", req.param("content"));
            q.addProperty("updated_time", System.currentTimeMillis());
            return courierData(q);
        }));
        r.put("courier.quickReply/1.0.0/delete", authed(server, (req, me) -> {
            JsonObject q = courierReply(req, me);
            if (q == null) {
                return LocalServer.gatewayError(41004, "no such quick reply");
            }
            courierReplies.remove(q.get("id").getAsLong());
            return courierData(q);
        }));

        // ---- consultation summary ----

        r.put("youzan.message.consultation.summary.setting/1.0.0/get", authed(server, (req, me) -> {
            JsonObject settings = new JsonObject();
            settings.addProperty("consult_summarize_enabled", consultSummarizeEnabled);
            settings.addProperty("timeout_prompt_enabled", timeoutPromptEnabled);
            settings.addProperty("quit_prompt_enabled", quitPromptEnabled);
            return LocalServer.gateway(settings);
        }));
        r.put("youzan.message.consultation.category/1.0.0/list", authed(server, (req, me) -> {
            List<JsonObject> list = new ArrayList<>(categories.values());
            list.sort(Comparator.comparingLong(c -> c.get("sequence").getAsLong()));
            JsonArray array = new JsonArray();
            list.forEach(array::add);
            return LocalServer.gateway(array);
        }));
        r.put("youzan.message.consultation.conversationid/1.0.0/get", authed(server, (req, me) -> {
            ImServer.Conversation c = im().conversation(req.param("conversation_id"));
            if (c == null) {
                return LocalServer.gatewayError(41004, "no such conversation");
            }
            if (c.consultId == 0) {
                return LocalServer.gatewayError(41004, "no consultation in this conversation");
            }
            JsonObject consult = new JsonObject();
            consult.addProperty("consult_id", c.consultId);
            consult.addProperty("end_mode", c.consultEndMode);
            consult.addProperty("kdt_id", c.kdtId);
            consult.addProperty("conversation_id", c.id);
            consult.addProperty("channel", c.channel == null ? "" : c.channel);
            consult.addProperty("msg_begin", String.valueOf(c.consultMsgBegin));
            consult.addProperty("user_type", c.userType);
            consult.addProperty("user_id", c.fanId);
            consult.addProperty("receptionist_id", c.consultReceptionist == null ? "" : c.consultReceptionist);
            consult.addProperty("msg_end", String.valueOf(c.consultMsgEnd));
            consult.addProperty("status", "ended".equals(c.state) ? 2 : 1);
            return LocalServer.gateway(consult);
        }));
        r.put("youzan.message.consultation.summary.info/1.0.0/get", authed(server, (req, me) -> {
            JsonObject saved = summaries.get(AccountRoutes.parseLong(req.param("consult_id")));
            JsonObject info = new JsonObject();
            JsonArray paths = new JsonArray();
            if (saved != null) {
                for (long id : longs(saved.getAsJsonArray("cat_ids"))) {
                    paths.add(categoryPath(id));
                }
                info.addProperty("remark", saved.get("remark").getAsString());
            }
            info.add("category_list", paths);
            return LocalServer.gateway(info);
        }));
        r.put("youzan.message.consultation.summary/1.0.0/summarize", authed(server, (req, me) -> {
            long consultId = AccountRoutes.parseLong(req.param("consult_id"));
            JsonArray ids = jsonArray(req.param("cat_ids"));
            if (consultId == 0 || ids == null) {
                return LocalServer.gatewayError(41000, "consult_id and cat_ids are required");
            }
            for (long id : longs(ids)) {
                if (!categories.containsKey(id)) {
                    return LocalServer.gatewayError(41004, "no such category: " + id);
                }
            }
            JsonObject summary = new JsonObject();
            summary.add("cat_ids", ids);
            summary.addProperty("remark", req.param("remark") == null ? "" : req.param("remark"));
            summary.addProperty("conversation_id", req.param("conversation_id"));
            summary.addProperty("admin_id", me);
            summaries.put(consultId, summary);
            return LocalServer.gateway(new JsonPrimitive(true));
        }));

        // ---- transfer targets: admins, sites, shop settings ----

        r.put("youzan.message.admin.status/1.0.0/list", authed(server, (req, me) ->
                adminPage(req, me, null, req.param("type"))));
        r.put("youzan.message.admin.status/1.0.0/search", authed(server, (req, me) ->
                adminPage(req, me, req.param("keyword"), null)));
        r.put("youzan.message.site.sites/1.0.0/list", authed(server, (req, me) -> {
            List<JsonObject> list = new ArrayList<>(sites.values());
            list.sort(Comparator.comparingLong(s -> AccountRoutes.parseLong(s.get("id").getAsString())));
            return paged(list, req);
        }));
        r.put("youzan.message.site.admin.status/1.0.0/list", authed(server, (req, me) ->
                siteAdmins(req.param("site_id"), null, req.param("type"))));
        r.put("youzan.message.site.admin.status/1.0.0/search", authed(server, (req, me) ->
                siteAdmins(req.param("site_id"), req.param("keyword"), null)));
        r.put("youzan.message.setting.shop/1.0.0/get", authed(server, (req, me) -> {
            JsonObject setting = new JsonObject();
            setting.addProperty("is_in_blacklist", inBlacklist);
            setting.addProperty("target_distribution_type", targetDistributionType);
            return LocalServer.gateway(setting);
        }));
        r.put("youzan.message.site.pro/1.0.0/enable", authed(server, (req, me) -> LocalServer.gateway(
                new JsonPrimitive(siteProEnabled.getOrDefault(req.param("kdt_id"), false)))));

        // ---- media: upload tokens, video config, upload ----

        r.put("youzan.message.image.seller/1.0.0/token", authed(server, (req, me) ->
                LocalServer.gateway(new JsonPrimitive(uploadToken(req.param("resource_type"))))));
        r.put("youzan.message.image.buyer/1.0.0/token", authed(server, (req, me) ->
                LocalServer.gateway(new JsonPrimitive(uploadToken(req.param("resource_type"))))));
        r.put("com.youzan.message.video.token/1.0.0/get", authed(server, (req, me) -> {
            JsonObject tokens = new JsonObject();
            tokens.addProperty("videoToken", uploadToken("video"));
            tokens.addProperty("imageToken", uploadToken("image"));
            return LocalServer.gateway(tokens);
        }));
        r.put("youzan.message.video.config/1.0.0/get", authed(server, (req, me) -> {
            JsonObject config = new JsonObject();
            config.addProperty("validTimeInterval", videoValidTimeInterval);
            config.addProperty("isVerifyShop", videoVerifyShop);
            config.addProperty("currentTime", System.currentTimeMillis());
            config.addProperty("isFirstSend", videoFirstSend.getOrDefault(me, true));
            config.addProperty("verifyLink", videoVerifyLink);
            config.addProperty("isWhiteList", videoWhiteList);
            return LocalServer.gateway(config);
        }));
        r.put("youzan.message.video.firstsend/1.0.0/update", authed(server, (req, me) -> {
            boolean wasFirst = videoFirstSend.getOrDefault(me, true);
            videoFirstSend.put(me, false);
            return LocalServer.gateway(new JsonPrimitive(wasFirst));
        }));
        // the app's own image-upload token (util/UpLoaderService.uploadToken(channel))
        r.put("youzan.upload.token/1.0.0/get", authed(server, (req, me) -> {
            JsonObject response = new JsonObject();
            response.addProperty("token", uploadToken(req.param("channel")));
            return LocalServer.gateway(response);
        }));
        // multipart upload (token + file) to the Qiniu hosts; the path is "/"
        r.put("/", req -> upload(server, req));

        // ---- evaluation ----

        r.put("youzan.message.evaluate.is/1.0.0/show", authed(server, (req, me) ->
                LocalServer.gateway(new JsonPrimitive(evaluationEnabled))));
        r.put("youzan.message.receptionist.question/1.0.0/get", authed(server, (req, me) -> {
            JsonObject response = new JsonObject();
            response.addProperty("isAuto", evaluationAuto);
            response.addProperty("question", evaluationQuestion);
            JsonArray types = new JsonArray();
            for (int type = 1; type <= 2; type++) {
                JsonObject inviteType = new JsonObject();
                inviteType.addProperty("isClose", !evaluationEnabled);
                inviteType.addProperty("type", type);
                inviteType.add("answerList", answers(null));
                types.add(inviteType);
            }
            response.add("inviteTypeList", types);
            return LocalServer.gateway(response);
        }));
        r.put("youzan.message.receptionist.question.config/1.0.0/get", authed(server, (req, me) -> {
            JsonObject response = new JsonObject();
            response.addProperty("question", evaluationQuestion);
            response.addProperty("isAuto", evaluationAuto);
            JsonArray types = new JsonArray();
            for (int type = 1; type <= 2; type++) {
                types.add(inviteType(type, req.param("userId"), req.param("conversationId"), me));
            }
            response.add("inviteTypeList", types);
            return LocalServer.gateway(response);
        }));
        r.put("youzan.message.receptionist.wechat.send.invite.config/1.0.0/get", authed(server, (req, me) -> {
            JsonObject invite = new JsonObject();
            invite.addProperty("qaRecordId", "");
            JsonArray types = new JsonArray();
            types.add(inviteType(1, req.param("fansId"), req.param("conversationId"), me));
            invite.add("weiChatInviteTypeList", types);
            invite.addProperty("question", evaluationQuestion);
            invite.addProperty("channel", req.param("channel"));
            return LocalServer.gateway(new JsonPrimitive(LocalServer.GSON.toJson(invite)));
        }));
        r.put("youzan.message.receptionist.history/1.0.0/list", authed(server, (req, me) -> {
            JsonArray ids = jsonArray(req.param("recordList"));
            JsonArray list = new JsonArray();
            if (ids != null) {
                for (JsonElement id : ids) {
                    JsonObject record = evaluationRecords.get(id.getAsString().replaceAll("\\.0$", ""));
                    if (record != null) {
                        JsonObject out = new JsonObject();
                        out.addProperty("type", record.get("type").getAsString());
                        String kind = record.has("replyKindId") ? record.get("replyKindId").getAsString() : null;
                        out.addProperty("isReply", kind != null);
                        out.addProperty("rankString", kind == null ? "" : evaluationAnswers.getOrDefault(kind, kind));
                        out.addProperty("answer", kind == null ? "" : evaluationAnswers.getOrDefault(kind, kind));
                        out.addProperty("question", evaluationQuestion);
                        out.addProperty("userId", record.get("userId").getAsString());
                        list.add(out);
                    }
                }
            }
            return LocalServer.gateway(list);
        }));
        r.put("youzan.message.receptionist.answer/1.0.0/save", authed(server, (req, me) -> {
            JsonArray requests = jsonArray(req.param("requestList"));
            if (requests == null || requests.size() == 0) {
                return LocalServer.gatewayError(41000, "requestList is required");
            }
            for (JsonElement e : requests) {
                JsonObject answer = e.getAsJsonObject();
                JsonObject record = evaluationRecords.get(answer.get("recordId").getAsString());
                String kind = answer.get("replyKindId").getAsString();
                if (record == null || !evaluationAnswers.containsKey(kind)) {
                    return LocalServer.gatewayError(41004, "no such record or answer");
                }
                if (record.has("replyKindId")) {
                    return LocalServer.gateway(new JsonPrimitive(false));
                }
                record.addProperty("replyKindId", kind);
            }
            return LocalServer.gateway(new JsonPrimitive(true));
        }));

        // ---- orders seen from the chat ----

        r.put("youzan.message.order.remark/1.0.0/get", authed(server, (req, me) -> {
            JsonObject order = orders.get(String.valueOf(req.param("orderNo")));
            return LocalServer.gateway(new JsonPrimitive(
                    order == null || !order.has("remark") ? "" : order.get("remark").getAsString()));
        }));
        r.put("youzan.message.remark/1.0.0/modify", authed(server, (req, me) -> {
            if (AccountRoutes.isEmpty(req.param("orderNo"))) {
                return LocalServer.gatewayError(41000, "orderNo is required");
            }
            JsonObject order = orders.computeIfAbsent(req.param("orderNo"), k -> new JsonObject());
            order.addProperty("remark", req.param("change") == null ? "" : req.param("change"));
            order.addProperty("remark_by", me);
            return LocalServer.gateway(new JsonPrimitive(true));
        }));
        r.put("youzan.message.address/1.0.0/modify", authed(server, (req, me) -> {
            if (AccountRoutes.isEmpty(req.param("orderNo")) || AccountRoutes.isEmpty(req.param("addressId"))) {
                return LocalServer.gatewayError(41000, "orderNo and addressId are required");
            }
            if (AccountRoutes.isEmpty(req.param("receiverName")) || AccountRoutes.isEmpty(req.param("receiverTel"))) {
                return LocalServer.gatewayError(41000, "receiver name and phone are required");
            }
            JsonObject order = orders.computeIfAbsent(req.param("orderNo"), k -> new JsonObject());
            JsonObject address = new JsonObject();
            for (Map.Entry<String, String> e : req.params.entrySet()) {
                if (!"access_token".equals(e.getKey())) {
                    address.addProperty(e.getKey(), e.getValue());
                }
            }
            order.add("address", address);
            return LocalServer.gateway(new JsonPrimitive(true));
        }));
    }

    // ---- helpers ----

    interface UserRoute {
        Reply handle(Request request, String me) throws Exception;
    }

    /** A route for a logged-in caller (by access token); the token-invalid error otherwise. */
    static LocalServer.Route authed(LocalServer server, UserRoute route) {
        return req -> {
            User user = server.account.caller(req);
            if (user == null) {
                return server.account.notLoggedIn(req);
            }
            return route.handle(req, String.valueOf(user.adminId));
        };
    }

    private JsonArray aclJson(String adminId) {
        List<String> list = acl.get(adminId);
        if (list == null) {
            list = adminId.equals(im().shopOf(adminId)) ? OWNER_ACL : Collections.emptyList();
        }
        JsonArray array = new JsonArray();
        list.forEach(array::add);
        return array;
    }

    /** Adds a custom sticker to a user's list, as the add endpoint does; returns its id. */
    public long addEmoticon(String userId, String picUrl) {
        List<JsonObject> mine = emoticonsOf(userId);
        JsonObject e = new JsonObject();
        e.addProperty("pic_url", picUrl);
        e.addProperty("id", nextId.getAndIncrement());
        e.addProperty("sequence", mine.size() + 1);
        mine.add(e);
        return e.get("id").getAsLong();
    }

    /** The ids of a user's custom stickers, in order. */
    public List<Long> emoticonIds(String userId) {
        List<Long> ids = new ArrayList<>();
        for (JsonObject e : emoticonsOf(userId)) {
            ids.add(e.get("id").getAsLong());
        }
        return ids;
    }

    private List<JsonObject> emoticonsOf(String me) {
        return emoticons.computeIfAbsent(me, k -> new CopyOnWriteArrayList<>());
    }

    private static void resequence(List<JsonObject> list) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).addProperty("sequence", i + 1);
        }
    }

    static JsonArray jsonArray(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonArray() ? e.getAsJsonArray() : null;
        } catch (RuntimeException ex) {
            return null;
        }
    }

    static List<Long> longs(JsonArray array) {
        List<Long> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(AccountRoutes.parseLong(e.getAsString().replaceAll("\\.0$", "")));
        }
        return list;
    }

    private List<QuickReply> visibleReplies(String me, int type) {
        String kdt = im().shopOf(me);
        List<QuickReply> list = new ArrayList<>();
        for (QuickReply q : quickReplies.values()) {
            boolean team = "0".equals(q.adminId) && q.kdtId.equals(kdt);
            boolean personal = q.adminId.equals(me);
            if ((type != PERSONAL && team) || (type != TEAM && personal)) {
                list.add(q);
            }
        }
        list.sort(Comparator.comparingLong(q -> q.id));
        return list;
    }

    private boolean canEditTeam(String me) {
        return aclJson(me).contains(new JsonPrimitive("setting_quick_reply"));
    }

    private Reply addReply(Request req, String me, boolean team) {
        if (team && !canEditTeam(me)) {
            return LocalServer.gatewayError(40003, "no permission for team quick replies");
        }
        if (AccountRoutes.isEmpty(req.param("message"))) {
            return LocalServer.gatewayError(41000, "message is required");
        }
        Group group = groupFor(me, team, AccountRoutes.parseLong(req.param("groupId")));
        if (group == null) {
            return LocalServer.gatewayError(41004, "no such group");
        }
        QuickReply q = new QuickReply(nextId.getAndIncrement(), team ? "0" : me, im().shopOf(me));
        q.message = req.param("message");
        q.keyword = req.param("keyword") == null ? "" : req.param("keyword");
        q.groupId = group.id;
        q.version = version.getAndIncrement();
        quickReplies.put(q.id, q);
        return LocalServer.gateway(replyJson(q));
    }

    private Reply updateReply(Request req, String me, boolean team) {
        QuickReply q = quickReplies.get(AccountRoutes.parseLong(req.param("id")));
        if (q == null || q.deleted || !owns(q, me, team)) {
            return LocalServer.gatewayError(41004, "no such quick reply");
        }
        if (AccountRoutes.isEmpty(req.param("message"))) {
            return LocalServer.gatewayError(41000, "message is required");
        }
        Group group = groupFor(me, team, AccountRoutes.parseLong(req.param("groupId")));
        if (group == null) {
            return LocalServer.gatewayError(41004, "no such group");
        }
        q.message = req.param("message");
        q.keyword = req.param("keyword") == null ? "" : req.param("keyword");
        q.groupId = group.id;
        q.updatedAt = System.currentTimeMillis();
        q.version = version.getAndIncrement();
        return LocalServer.gateway(replyJson(q));
    }

    private Reply deleteReplies(Request req, String me, boolean team) {
        JsonArray ids = jsonArray(req.param("idList"));
        if (ids == null) {
            return LocalServer.gatewayError(41000, "idList is required");
        }
        JsonArray deleted = new JsonArray();
        for (long id : longs(ids)) {
            QuickReply q = quickReplies.get(id);
            if (q != null && !q.deleted && owns(q, me, team)) {
                q.deleted = true;
                q.updatedAt = System.currentTimeMillis();
                q.version = version.getAndIncrement();
                deleted.add(replyJson(q));
            }
        }
        return LocalServer.gateway(deleted);
    }

    private boolean owns(QuickReply q, String me, boolean team) {
        return team ? "0".equals(q.adminId) && q.kdtId.equals(im().shopOf(me)) && canEditTeam(me) : q.adminId.equals(me);
    }

    private JsonObject replyJson(QuickReply q) {
        Group group = groups.get(q.groupId);
        JsonObject json = new JsonObject();
        json.addProperty("id", q.id);
        json.addProperty("adminId", q.adminId);
        json.addProperty("kdtId", q.kdtId);
        json.addProperty("message", q.message);
        json.addProperty("keyword", q.keyword);
        json.addProperty("updatedAt", q.updatedAt);
        json.addProperty("groupId", q.groupId);
        json.addProperty("weight", group == null ? 0 : group.weight);
        json.addProperty("groupName", group == null ? "" : group.name);
        json.addProperty("isDeleted", q.deleted ? 1 : 0);
        json.addProperty("version", q.version);
        return json;
    }

    /** The groups a user sees by type (0 all, 1 team, 2 personal); each list starts with its default group. */
    private List<Group> groupsOf(String me, int type) {
        List<Group> list = new ArrayList<>();
        if (type != PERSONAL) {
            list.addAll(ownedGroups("team:" + im().shopOf(me), 0, me));
        }
        if (type != TEAM) {
            list.addAll(ownedGroups("personal:" + me, -1, me));
        }
        return list;
    }

    private synchronized List<Group> ownedGroups(String owner, long defaultAdminId, String me) {
        List<Group> list = new ArrayList<>();
        for (Group g : groups.values()) {
            if (g.owner.equals(owner)) {
                list.add(g);
            }
        }
        if (list.isEmpty()) {
            Group g = new Group(nextId.getAndIncrement(), defaultAdminId, im().shopOf(me), owner, defaultGroupName, 1);
            groups.put(g.id, g);
            list.add(g);
        }
        list.sort(Comparator.comparingInt((Group g) -> g.weight));
        return list;
    }

    private Group groupFor(String me, boolean team, long groupId) {
        List<Group> list = groupsOf(me, team ? TEAM : PERSONAL);
        if (groupId == 0) {
            return list.get(0);
        }
        for (Group g : list) {
            if (g.id == groupId) {
                return g;
            }
        }
        return null;
    }

    private JsonObject groupJson(Group g) {
        JsonObject json = new JsonObject();
        json.addProperty("kdtId", AccountRoutes.parseLong(g.kdtId));
        json.addProperty("name", g.name);
        json.addProperty("adminId", g.adminId);
        json.addProperty("weight", g.weight);
        json.addProperty("id", g.id);
        return json;
    }

    private Reply addGroup(Request req, String me, boolean team) {
        if (team && !canEditTeam(me)) {
            return LocalServer.gatewayError(40003, "no permission for team groups");
        }
        String name = req.param("name");
        if (AccountRoutes.isEmpty(name)) {
            return LocalServer.gatewayError(41000, "name is required");
        }
        List<Group> list = groupsOf(me, team ? TEAM : PERSONAL);
        for (Group g : list) {
            if (g.name.equals(name)) {
                return LocalServer.gatewayError(41005, "a group with this name exists");
            }
        }
        Group g = new Group(nextId.getAndIncrement(), team ? 0 : AccountRoutes.parseLong(me), im().shopOf(me),
                team ? "team:" + im().shopOf(me) : "personal:" + me, name, list.size() + 1);
        groups.put(g.id, g);
        return LocalServer.gateway(groupJson(g));
    }

    private Reply renameGroup(Request req, String me, boolean team) {
        Group g = groupFor(me, team, AccountRoutes.parseLong(req.param("id")));
        if (g == null || AccountRoutes.parseLong(req.param("id")) == 0) {
            return LocalServer.gatewayError(41004, "no such group");
        }
        if (AccountRoutes.isEmpty(req.param("name"))) {
            return LocalServer.gatewayError(41000, "name is required");
        }
        g.name = req.param("name");
        bumpRepliesOf(g.id);
        return LocalServer.gateway(groupJson(g));
    }

    /** type 1: delete the group with its replies; 0: move its replies to the default group. */
    private Reply deleteGroup(Request req, String me, boolean team) {
        List<Group> list = groupsOf(me, team ? TEAM : PERSONAL);
        Group g = groupFor(me, team, AccountRoutes.parseLong(req.param("id")));
        if (g == null || AccountRoutes.parseLong(req.param("id")) == 0) {
            return LocalServer.gatewayError(41004, "no such group");
        }
        if (g == list.get(0)) {
            return LocalServer.gatewayError(41006, "the default group cannot be deleted");
        }
        boolean withMessages = AccountRoutes.parseLong(req.param("type")) == 1;
        for (QuickReply q : quickReplies.values()) {
            if (q.groupId == g.id && !q.deleted) {
                if (withMessages) {
                    q.deleted = true;
                } else {
                    q.groupId = list.get(0).id;
                }
                q.version = version.getAndIncrement();
            }
        }
        groups.remove(g.id);
        list.remove(g);
        for (int i = 0; i < list.size(); i++) {
            list.get(i).weight = i + 1;
        }
        return LocalServer.gateway(new JsonPrimitive(true));
    }

    /** action 0 top, 1 up, 2 down. */
    private Reply moveGroup(Request req, String me, boolean team) {
        List<Group> list = groupsOf(me, team ? TEAM : PERSONAL);
        Group g = groupFor(me, team, AccountRoutes.parseLong(req.param("operateId")));
        if (g == null) {
            return LocalServer.gatewayError(41004, "no such group");
        }
        int at = list.indexOf(g);
        int action = (int) AccountRoutes.parseLong(req.param("action"));
        list.remove(at);
        int to = action == 0 ? 0 : action == 1 ? Math.max(0, at - 1) : Math.min(list.size(), at + 1);
        list.add(to, g);
        for (int i = 0; i < list.size(); i++) {
            list.get(i).weight = i + 1;
            bumpRepliesOf(list.get(i).id);
        }
        return LocalServer.gateway(new JsonPrimitive(true));
    }

    private void bumpRepliesOf(long groupId) {
        for (QuickReply q : quickReplies.values()) {
            if (q.groupId == groupId && !q.deleted) {
                q.version = version.getAndIncrement();
            }
        }
    }

    private JsonObject courierReply(Request req, String me) {
        JsonObject q = courierReplies.get(AccountRoutes.parseLong(req.param("id")));
        if (q == null || !im().shopOf(me).equals(q.get("kdt_id").getAsString())) {
            return null;
        }
        return q;
    }

    private static Reply courierData(JsonObject q) {
        JsonObject response = new JsonObject();
        response.add("data", q);
        return LocalServer.gateway(response);
    }

    /** The path from a root category to this one. */
    private JsonArray categoryPath(long id) {
        List<JsonObject> path = new ArrayList<>();
        for (JsonObject c = categories.get(id); c != null; c = categories.get(c.get("pid").getAsLong())) {
            path.add(0, c);
            if (path.size() > categories.size()) {
                break;
            }
        }
        JsonArray array = new JsonArray();
        path.forEach(array::add);
        return array;
    }

    private Reply adminPage(Request req, String me, String keyword, String types) {
        List<String> wanted = types == null ? null : Arrays.asList(types.split(","));
        List<JsonObject> list = new ArrayList<>();
        for (String adminId : im().adminsOf(im().shopOf(me))) {
            JsonObject admin = im().adminJson(adminId);
            String state = onlineState(adminId);
            boolean match = keyword == null || keyword.isEmpty()
                    || admin.get("nick_name").getAsString().contains(keyword)
                    || (admin.get("mobile").isJsonPrimitive() && admin.get("mobile").getAsString().contains(keyword));
            if (match && (wanted == null || wanted.contains(state))) {
                list.add(admin);
            }
        }
        return paged(list, req);
    }

    private String onlineState(String adminId) {
        ImServer.AdminState a = im().admin(adminId);
        boolean connected = im().isConnected(adminId) || a.webOnline;
        return !connected || a.status == 0 ? "offline" : a.status == 2 ? "busy" : "online";
    }

    private Reply siteAdmins(String siteId, String keyword, String types) {
        List<String> ids = siteId == null ? null : siteAdmins.get(siteId);
        if (ids == null) {
            return LocalServer.gatewayError(41004, "no such site");
        }
        List<String> wanted = types == null || types.isEmpty() ? null : Arrays.asList(types.split(","));
        JsonArray items = new JsonArray();
        for (String adminId : ids) {
            JsonObject admin = im().adminJson(adminId);
            String state = onlineState(adminId);
            boolean match = keyword == null || keyword.isEmpty() || admin.get("nick_name").getAsString().contains(keyword);
            if (match && (wanted == null || wanted.contains(state))) {
                JsonObject item = new JsonObject();
                item.addProperty("admin_id", adminId);
                item.add("phone", admin.get("mobile"));
                item.add("nick_name", admin.get("nick_name"));
                item.addProperty("status", "online".equals(state) ? 1 : "busy".equals(state) ? 2 : 0);
                items.add(item);
            }
        }
        return LocalServer.gateway(items);
    }

    /** {items, paginator{total_count, page, page_size}} for page / page_size (page from 1). */
    private static Reply paged(List<JsonObject> list, Request req) {
        int page = (int) Math.max(1, AccountRoutes.parseLong(req.param("page")));
        int size = (int) AccountRoutes.parseLong(req.param("page_size"));
        if (size <= 0) {
            size = 20;
        }
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
            items.add(list.get(i));
        }
        JsonObject paginator = new JsonObject();
        paginator.addProperty("total_count", list.size());
        paginator.addProperty("page", page);
        paginator.addProperty("page_size", size);
        JsonObject response = new JsonObject();
        response.add("items", items);
        response.add("paginator", paginator);
        return LocalServer.gateway(response);
    }

    /** Issues an upload token for a resource type (image, voice, video, ...). */
    public String uploadToken(String resourceType) {
        String token = "up-" + AccountRoutes.newId();
        uploadTokens.put(token, resourceType == null ? "" : resourceType);
        return token;
    }

    /** The multipart upload: the token must be one the server issued; answers {data{attachment_*...}}. */
    private Reply upload(LocalServer server, Request req) {
        Map<String, LocalServer.Part> parts = LocalServer.multipart(req);
        LocalServer.Part file = parts.get("file");
        if (!"POST".equals(req.method) || file == null) {
            return Reply.notFound(req.path);
        }
        String token = req.param("token") == null ? "" : req.param("token").replaceAll("^\"|\"$", "");
        // Unlike Qiniu, which checks the signature and expiry carried inside an upload token, this
        // stub accepts any token string it handed out itself through uploadToken (kept in
        // uploadTokens and never removed), or else any request for which
        // server.account.hasValidToken holds.
        if (!uploadTokens.containsKey(token) && !server.account.hasValidToken(req)) {
            JsonObject error = new JsonObject();
            error.addProperty("code", 401);
            error.addProperty("msg", "bad token");
            return new Reply(401, "application/json; charset=utf-8",
                    LocalServer.GSON.toJson(error).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        String resourceType = uploadTokens.getOrDefault(token, "");
        Double seconds = mp4Duration(file.bytes);
        if (("voice".equals(resourceType) || "video".equals(resourceType)) && seconds == null) {
            JsonObject error = new JsonObject();
            error.addProperty("code", 400);
            error.addProperty("msg", "not an MPEG-4 " + resourceType + " file");
            return new Reply(400, "application/json; charset=utf-8",
                    LocalServer.GSON.toJson(error).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        Files.File stored = server.files.store(file.bytes, file.contentType, file.filename);
        String url = server.files.url(stored);
        String ext = stored.name.contains(".") ? stored.name.substring(stored.name.lastIndexOf('.') + 1) : "";
        JsonObject meta = new JsonObject();
        try {
            java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new ByteArrayInputStream(file.bytes));
            if (image != null) {
                meta.addProperty("width", image.getWidth());
                meta.addProperty("height", image.getHeight());
            }
        } catch (Exception ignored) {
            // not an image
        }
        if ("image".equals(resourceType) && !meta.has("width")) {
            JsonObject error = new JsonObject();
            error.addProperty("code", 400);
            error.addProperty("msg", "not an image");
            return new Reply(400, "application/json; charset=utf-8",
                    LocalServer.GSON.toJson(error).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        if (seconds != null) {
            JsonObject media = new JsonObject();
            if ("voice".equals(resourceType)) {
                media.addProperty("duration", Math.round(seconds));
                meta.add("audio", media);
            } else {
                media.addProperty("duration", String.format(Locale.ROOT, "%.3f", seconds));
                meta.add("video", media);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("attachment_file", stored.id + "/" + stored.name);
        data.addProperty("attachment_full_url", url);
        data.addProperty("attachment_id", stored.id);
        data.addProperty("attachment_size", stored.bytes.length);
        data.addProperty("attachment_title", file.filename);
        data.addProperty("attachment_url", url);
        data.addProperty("create_time", String.valueOf(System.currentTimeMillis() / 1000));
        data.addProperty("file_ext", ext.toLowerCase(Locale.ROOT));
        data.addProperty("thumb_file", meta.has("width") ? stored.id + "/" + stored.name : "");
        data.addProperty("thumb_url", meta.has("width") ? url : "");
        data.addProperty("meta", LocalServer.GSON.toJson(meta));
        JsonObject body = new JsonObject();
        body.addProperty("code", 0);
        body.add("data", data);
        return Reply.json(body);
    }

    /** The duration (seconds) in an MPEG-4 file's moov/mvhd box, or null when it has none. */
    static Double mp4Duration(byte[] data) {
        java.nio.ByteBuffer buffer = java.nio.ByteBuffer.wrap(data);
        return findMvhd(buffer, 0, data.length, 0);
    }

    private static Double findMvhd(java.nio.ByteBuffer b, int from, int to, int depth) {
        int at = from;
        while (at + 8 <= to && depth < 4) {
            long size = b.getInt(at) & 0xffffffffL;
            String type = new String(new byte[] {b.get(at + 4), b.get(at + 5), b.get(at + 6), b.get(at + 7)},
                    java.nio.charset.StandardCharsets.ISO_8859_1);
            int header = 8;
            if (size == 1 && at + 16 <= to) {
                size = b.getLong(at + 8);
                header = 16;
            } else if (size == 0) {
                size = to - at;
            }
            if (size < header || at + size > to) {
                return null;
            }
            int body = at + header;
            if ("moov".equals(type)) {
                return findMvhd(b, body, (int) (at + size), depth + 1);
            }
            if ("mvhd".equals(type) && body + 32 <= at + size) {
                int version = b.get(body) & 0xff;
                long timescale;
                long duration;
                if (version == 1) {
                    timescale = b.getInt(body + 20) & 0xffffffffL;
                    duration = b.getLong(body + 24);
                } else {
                    timescale = b.getInt(body + 12) & 0xffffffffL;
                    duration = b.getInt(body + 16) & 0xffffffffL;
                }
                return timescale == 0 ? null : (double) duration / timescale;
            }
            at += (int) size;
        }
        return null;
    }

    private JsonArray answers(String recordId) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> e : evaluationAnswers.entrySet()) {
            JsonObject answer = new JsonObject();
            answer.addProperty("replyKindId", e.getKey());
            answer.addProperty("answerContent", e.getValue());
            answer.addProperty("answerDesc", e.getValue());
            answer.addProperty("isValid", true);
            answer.addProperty("id", e.getKey());
            answer.addProperty("replyKind", e.getKey());
            list.add(answer);
        }
        return list;
    }

    /** An invitation of one type with a fresh record for the answer. */
    private JsonObject inviteType(int type, String userId, String conversationId, String me) {
        String recordId = String.valueOf(nextId.getAndIncrement());
        JsonObject record = new JsonObject();
        record.addProperty("recordId", recordId);
        record.addProperty("type", String.valueOf(type));
        record.addProperty("userId", userId == null ? "" : userId);
        record.addProperty("conversationId", conversationId == null ? "" : conversationId);
        record.addProperty("adminId", me);
        evaluationRecords.put(recordId, record);
        JsonObject inviteType = new JsonObject();
        inviteType.addProperty("isClose", !evaluationEnabled);
        inviteType.addProperty("type", type);
        inviteType.addProperty("recordId", recordId);
        inviteType.addProperty("id", String.valueOf(type));
        inviteType.addProperty("qaRecordId", recordId);
        inviteType.add("answerList", answers(recordId));
        return inviteType;
    }
}
