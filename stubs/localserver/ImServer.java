/*
 * Local stand-in for the IM socket server: plain TCP on a free loopback port, one UTF-8 JSON object per line.
 * Client frames {"version","reqType","reqId","requestChannel","body"(JSON text)}; server frames add "status"
 * (0 = success; otherwise body {"msg"}). Replies are matched by reqId. Auth (reqType 7) takes the access tokens
 * the HTTP side issued. Conversations (between a shop, by kdt_id, and a fan), messages, receptions and each
 * admin's reception settings live in memory; a message is stored and pushed (reqType 11) to the other party's
 * connected clients and to the sender's other clients.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class ImServer {

    public static final int VERSION = 8;
    /** Status codes the client knows: 8 = send limit reached, 9 = conversation out of date. */
    public static final int STATUS_OK = 0;
    public static final int STATUS_ERROR = 1;
    public static final int STATUS_SEND_LIMIT = 8;
    public static final int STATUS_OUT_DATED = 9;
    public static final int STATUS_AUTH_FAILED = 401;
    public static final int STATUS_NOT_FOUND = 404;
    public static final int STATUS_FORBIDDEN = 403;
    /** A reception whose last message is older than this counts as inactive (ms). */
    public static final long INACTIVE_AFTER = 10 * 60 * 1000;

    /** A conversation between a shop (kdt_id) and a fan; its id is "<kdt_id>#<n>" (the app reads the shop from it). */
    public static final class Conversation {
        public final String id;
        public final String kdtId;
        public final String fanId;
        public volatile String userType;
        public volatile String channel;
        public volatile String source;
        public final List<JsonObject> messages = new CopyOnWriteArrayList<>();
        /** Admins (ids) receiving the fan now. */
        public final Set<String> receptionists = ConcurrentHashMap.newKeySet();
        /** "waiting" (the fan wrote, nobody receives), "receiving", or "ended". */
        public volatile String state = "ended";
        public final Map<String, Integer> unread = new ConcurrentHashMap<>();
        public final Set<String> deletedBy = ConcurrentHashMap.newKeySet();
        public volatile long updateTime = System.currentTimeMillis();
        public volatile boolean expired;
        /** The current (or last) consultation: a reception from its start to its end. */
        public volatile long consultId;
        public volatile long consultMsgBegin;
        public volatile long consultMsgEnd;
        public volatile String consultReceptionist;
        public volatile String consultEndMode = "";
        public final List<JsonObject> faqClicks = new CopyOnWriteArrayList<>();

        Conversation(String id, String kdtId, String fanId, String userType) {
            this.id = id;
            this.kdtId = kdtId;
            this.fanId = fanId;
            this.userType = userType;
        }

        public JsonObject lastMessage() {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
    }

    /** An admin's reception settings. */
    public static final class AdminState {
        public final String adminId;
        /** 0 hold, 1 online, 2 busy. */
        public volatile int status = 1;
        public volatile boolean webOnline;
        public volatile int max = 10;
        public volatile boolean autoReception;
        public volatile boolean mobileNotice = true;
        public volatile int transferInNum;

        AdminState(String adminId) {
            this.adminId = adminId;
        }
    }

    final class Session {
        final Socket socket;
        final OutputStream out;
        volatile String userId;
        volatile String token;
        volatile String endpoint;
        final Set<String> eventBizTypes = ConcurrentHashMap.newKeySet();

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        synchronized void send(JsonObject frame) {
            try {
                out.write((LocalServer.GSON.toJson(frame) + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            sessions.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    static final class ImError extends Exception {
        final int status;

        ImError(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    interface Handler {
        JsonElement handle(Session session, JsonObject body) throws ImError;
    }

    private final ServerSocket serverSocket;
    private volatile AccountRoutes account;
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private final Map<Integer, Handler> handlers = new ConcurrentHashMap<>();
    private final AtomicLong nextMsgId = new AtomicLong(1);
    private final AtomicLong nextConversationId = new AtomicLong(1);
    private final AtomicLong nextConsultId = new AtomicLong(1);

    public final Map<String, Conversation> conversations = new ConcurrentHashMap<>();
    public final Map<String, AdminState> admins = new ConcurrentHashMap<>();
    /** The shop (kdt_id) of a user; a user without an entry owns the shop whose kdt_id is its own id. */
    public final Map<String, String> shops = new ConcurrentHashMap<>();
    /** Names and avatars of parties that are not app users (e.g. fans): id -> {nickname, avatar}. */
    public final Map<String, String[]> profiles = new ConcurrentHashMap<>();
    /** Requests that arrived, in order (reqType and body), for tests. */
    public final List<JsonObject> received = new CopyOnWriteArrayList<>();

    ImServer(AccountRoutes account) throws IOException {
        this.account = account;
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        registerHandlers();
        Thread acceptor = new Thread(this::acceptLoop, "im-server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /** Closes the listener and every connection. */
    void close() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Session s : sessions) {
            s.close();
        }
    }

    /** Forgets all IM state and closes every connection (see {@link LocalServer#reset()}). */
    synchronized void reset(AccountRoutes account) {
        this.account = account;
        for (Session s : sessions) {
            s.close();
        }
        conversations.clear();
        admins.clear();
        shops.clear();
        profiles.clear();
        received.clear();
    }

    // ---- accessors for tests ----

    public AdminState admin(String adminId) {
        return admins.computeIfAbsent(adminId, AdminState::new);
    }

    public String shopOf(String userId) {
        return shops.getOrDefault(userId, userId);
    }

    /** The users (ids) working for a shop: its owner and the users set to it in {@link #shops}. */
    public Set<String> adminsOf(String kdtId) {
        Set<String> ids = new LinkedHashSet<>();
        if (account.userById(AccountRoutes.parseLong(kdtId)) != null && !shops.containsKey(kdtId)) {
            ids.add(kdtId);
        }
        for (Map.Entry<String, String> e : shops.entrySet()) {
            if (e.getValue().equals(kdtId)) {
                ids.add(e.getKey());
            }
        }
        return ids;
    }

    /** The conversation between a shop and a fan, created when new. */
    public synchronized Conversation openConversation(String kdtId, String fanId, String userType) {
        for (Conversation c : conversations.values()) {
            if (c.kdtId.equals(kdtId) && c.fanId.equals(fanId)) {
                return c;
            }
        }
        Conversation c = new Conversation(kdtId + "#" + nextConversationId.getAndIncrement(), kdtId, fanId,
                userType == null ? "youzan" : userType);
        conversations.put(c.id, c);
        return c;
    }

    /** Gives a non-user party (a fan) a nickname and avatar. */
    public void setProfile(String id, String nickname, String avatar) {
        profiles.put(id, new String[] {nickname, avatar});
    }

    public Conversation conversation(String id) {
        return id == null ? null : conversations.get(id);
    }

    /** Whether a user has an authenticated connection. */
    public boolean isConnected(String userId) {
        for (Session s : sessions) {
            if (userId.equals(s.userId)) {
                return true;
            }
        }
        return false;
    }

    public int connectionCount() {
        int n = 0;
        for (Session s : sessions) {
            if (s.userId != null) {
                n++;
            }
        }
        return n;
    }

    /** Sends a message from a user (e.g. a fan) into a conversation, as reqType 4 would; returns it as stored. */
    public JsonObject send(String senderId, String conversationId, String msgType, String content) {
        try {
            return post(null, senderId, conversation(conversationId), msgType, content, null);
        } catch (ImError e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    /** Sends an event push (reqType 100) to the connections bound to its biz type; returns how many got it. */
    public int pushEvent(String bizType, String eventType, String content) {
        JsonObject event = new JsonObject();
        event.addProperty("event_id", AccountRoutes.newId());
        event.addProperty("biz_type", bizType);
        event.addProperty("event_type", eventType);
        event.addProperty("content", content);
        event.addProperty("timestamp", System.currentTimeMillis());
        int n = 0;
        for (Session s : sessions) {
            if (s.userId != null && s.eventBizTypes.contains(bizType)) {
                s.send(frame(100, AccountRoutes.newId(), "eventPush", event, STATUS_OK));
                n++;
            }
        }
        return n;
    }

    /** Kicks a user's connections off (reqType 9) and closes them. */
    public void kickOff(String userId) {
        for (Session s : sessions) {
            if (userId.equals(s.userId)) {
                s.send(frame(9, AccountRoutes.newId(), "", new JsonObject(), STATUS_OK));
                s.close();
            }
        }
    }

    /** Drops a user's connections without a word (as a network drop would); returns how many. */
    public int drop(String userId) {
        int n = 0;
        for (Session s : sessions) {
            if (userId.equals(s.userId)) {
                s.close();
                n++;
            }
        }
        return n;
    }

    /** Marks a conversation expired and tells its parties (conversationExpired notice). */
    public void expire(String conversationId) {
        Conversation c = conversation(conversationId);
        c.expired = true;
        JsonObject notice = notice("conversationExpired");
        notice.addProperty("conversation_id", c.id);
        for (String party : parties(c)) {
            pushNotice(party, null, c, notice);
        }
    }

    /**
     * Ends a conversation's consultation by the system (e.g. the reception timed out): its parties get the
     * "系统结束会话" persistnotice, then the receptionists leave with end mode "system".
     */
    public synchronized void endBySystem(String conversationId) {
        Conversation c = conversation(conversationId);
        try {
            post(null, c.fanId, c, "persistnotice", "系统结束会话", null);
        } catch (ImError e) {
            throw new IllegalStateException(e.getMessage());
        }
        c.receptionists.clear();
        c.state = "ended";
        c.consultEndMode = "system";
    }

    // ---- socket ----

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Session session = new Session(socket);
                sessions.add(session);
                Thread reader = new Thread(() -> readLoop(session), "im-session");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void readLoop(Session session) {
        try (BufferedReader in = new BufferedReader(
                new InputStreamReader(session.socket.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.trim().isEmpty()) {
                    handleFrame(session, line.trim());
                }
            }
        } catch (IOException ignored) {
        } finally {
            session.close();
        }
    }

    private void handleFrame(Session session, String line) {
        JsonObject request;
        try {
            request = JsonParser.parseString(line).getAsJsonObject();
        } catch (RuntimeException e) {
            return; // not a frame
        }
        int reqType = request.has("reqType") ? request.get("reqType").getAsInt() : -1;
        String reqId = string(request, "reqId");
        String channel = string(request, "requestChannel");
        String bodyText = string(request, "body");
        received.add(request);
        if (reqType == 1) {
            JsonObject pong = frame(1, reqId, channel, null, STATUS_OK);
            session.send(pong);
            return;
        }
        JsonObject body;
        try {
            JsonElement parsed = bodyText.isEmpty() ? new JsonObject() : JsonParser.parseString(bodyText);
            body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            session.send(error(reqType, reqId, channel, STATUS_ERROR, "body is not JSON"));
            return;
        }
        Handler handler = handlers.get(reqType);
        if (handler == null) {
            session.send(error(reqType, reqId, channel, STATUS_ERROR, "unknown reqType " + reqType));
            return;
        }
        if (reqType != 7 && session.userId == null) {
            session.send(error(reqType, reqId, channel, STATUS_AUTH_FAILED, "not authenticated"));
            return;
        }
        try {
            JsonElement result = handler.handle(session, body);
            session.send(frame(reqType, reqId, channel, result, STATUS_OK));
        } catch (ImError e) {
            session.send(error(reqType, reqId, channel, e.status, e.getMessage()));
        } catch (RuntimeException e) {
            session.send(error(reqType, reqId, channel, STATUS_ERROR, String.valueOf(e)));
        }
    }

    private static JsonObject frame(int reqType, String reqId, String channel, JsonElement body, int status) {
        JsonObject frame = new JsonObject();
        frame.addProperty("version", VERSION);
        frame.addProperty("reqType", reqType);
        frame.addProperty("reqId", reqId == null ? "" : reqId);
        frame.addProperty("requestChannel", channel == null ? "" : channel);
        frame.addProperty("body", body == null ? "" : LocalServer.GSON.toJson(body));
        frame.addProperty("status", status);
        return frame;
    }

    private static JsonObject error(int reqType, String reqId, String channel, int status, String msg) {
        JsonObject body = new JsonObject();
        body.addProperty("msg", msg);
        return frame(reqType, reqId, channel, body, status);
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String require(JsonObject body, String key) throws ImError {
        String value = string(body, key);
        if (value.isEmpty()) {
            throw new ImError(STATUS_ERROR, key + " is required");
        }
        return value;
    }

    private static int intOf(JsonObject body, String key, int fallback) {
        String value = string(body, key);
        try {
            return value.isEmpty() ? fallback : (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    // ---- handlers ----

    private void registerHandlers() {
        // auth: {"endpoint","token"} -> {"admin_id","kdt_id"}
        handlers.put(7, (session, body) -> {
            String token = string(body, "token");
            AccountRoutes.User user = account.userForToken(token);
            if (user == null) {
                throw new ImError(STATUS_AUTH_FAILED, "invalid token");
            }
            String userId = String.valueOf(user.adminId);
            String endpoint = string(body, "endpoint");
            // one connection per user and endpoint: a newer login kicks the older one off
            for (Session other : sessions) {
                if (other != session && userId.equals(other.userId) && endpoint.equals(other.endpoint)
                        && !token.equals(other.token)) {
                    other.send(frame(9, AccountRoutes.newId(), "", new JsonObject(), STATUS_OK));
                    other.close();
                }
            }
            session.userId = userId;
            session.token = token;
            session.endpoint = endpoint;
            JsonObject reply = new JsonObject();
            reply.addProperty("admin_id", userId);
            reply.addProperty("kdt_id", shopOf(userId));
            return reply;
        });

        // bind event push: {"biz_type","event_types"}
        handlers.put(101, (session, body) -> {
            session.eventBizTypes.add(require(body, "biz_type"));
            return new JsonObject();
        });

        // history: {conversation_id, limit[, msg_id]} -> messages before msg_id (newest when 0 or absent)
        handlers.put(2, (session, body) -> {
            Conversation c = participantConversation(session.userId, body);
            int limit = Math.max(1, intOf(body, "limit", 20));
            long before = AccountRoutes.parseLong(string(body, "msg_id").replaceAll("\\.0$", ""));
            List<JsonObject> older = new ArrayList<>();
            for (JsonObject m : c.messages) {
                if (before <= 0 || m.get("msg_id").getAsLong() < before) {
                    older.add(m);
                }
            }
            JsonArray list = new JsonArray();
            for (JsonObject m : older.subList(Math.max(0, older.size() - limit), older.size())) {
                list.add(view(m, session.userId));
            }
            return list;
        });

        // conversation list: {limit, offset} -> {data, total}
        handlers.put(3, (session, body) -> {
            List<Conversation> mine = new ArrayList<>();
            for (Conversation c : conversations.values()) {
                if (isParty(c, session.userId) && !c.deletedBy.contains(session.userId) && !c.messages.isEmpty()) {
                    mine.add(c);
                }
            }
            mine.sort(Comparator.comparingLong((Conversation c) -> c.updateTime).reversed());
            return page(mine, session.userId, intOf(body, "offset", 0), intOf(body, "limit", 20));
        });

        // send: {msg_type, content, conversation_id, msg_req_id} -> the stored message
        handlers.put(4, (session, body) -> {
            Conversation c = participantConversation(session.userId, body);
            return post(session, session.userId, c, require(body, "msg_type"), string(body, "content"),
                    string(body, "msg_req_id"));
        });

        // badge: {} -> {"unread"}; 41: {conversation_id, msg_id} -> {"unread","msg_id"} of that conversation
        handlers.put(12, (session, body) -> {
            int unread = 0;
            for (Conversation c : conversations.values()) {
                if (isParty(c, session.userId)) {
                    unread += c.unread.getOrDefault(session.userId, 0);
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("unread", unread);
            return reply;
        });
        handlers.put(41, (session, body) -> {
            Conversation c = participantConversation(session.userId, body);
            long after = AccountRoutes.parseLong(string(body, "msg_id").replaceAll("\\.0$", ""));
            int newer = 0;
            for (JsonObject m : c.messages) {
                if (m.get("msg_id").getAsLong() > after && !session.userId.equals(string(m, "sender_id"))) {
                    newer++;
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("unread", newer);
            JsonObject last = c.lastMessage();
            reply.addProperty("msg_id", last == null ? 0 : last.get("msg_id").getAsLong());
            return reply;
        });

        // conversation id: {kdt_id, ...} (a fan opens a shop's conversation) or {fans_id, user_type[, need_detail]}
        handlers.put(13, (session, body) -> {
            Conversation c;
            if (!string(body, "fans_id").isEmpty()) {
                c = openConversation(shopOf(session.userId), string(body, "fans_id"), string(body, "user_type"));
            } else {
                String kdtId = require(body, "kdt_id");
                if (adminsOf(kdtId).isEmpty()) {
                    throw new ImError(STATUS_NOT_FOUND, "no such shop: " + kdtId);
                }
                c = openConversation(kdtId, session.userId, "youzan");
                if (!string(body, "source").isEmpty()) {
                    c.source = string(body, "source");
                }
                if (!string(body, "endpoint").isEmpty()) {
                    c.channel = string(body, "endpoint");
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("conversation_id", c.id);
            if ("true".equals(string(body, "need_detail"))) {
                // the detail map is read as strings ("is_expired": "false")
                JsonObject detail = new JsonObject();
                for (Map.Entry<String, JsonElement> e : conversationJson(c, session.userId).entrySet()) {
                    if (e.getValue().isJsonPrimitive()) {
                        detail.addProperty(e.getKey(), e.getValue().getAsString());
                    }
                }
                reply.add("conversation", detail);
            }
            return reply;
        });

        // mark read: {conversation_id}; the user's other connections get a cleanUnread notice
        handlers.put(14, (session, body) -> {
            Conversation c = participantConversation(session.userId, body);
            c.unread.put(session.userId, 0);
            JsonObject notice = notice("cleanUnread");
            notice.addProperty("conversation_id", c.id);
            pushNotice(session.userId, session, c, notice);
            JsonObject reply = new JsonObject();
            reply.addProperty("conversation_id", c.id);
            reply.addProperty("unread", 0);
            return reply;
        });

        // online status
        handlers.put(18, (session, body) -> {
            AdminState a = admin(session.userId);
            JsonObject reply = new JsonObject();
            reply.addProperty("isMobileOnline", mobileOnline(session.userId));
            reply.addProperty("isWebOnline", a.webOnline);
            reply.addProperty("receiveNumberMax", a.max);
            reply.addProperty("status", a.status);
            return reply;
        });
        handlers.put(48, (session, body) -> {
            int status = intOf(body, "status", -1);
            if (status < 0 || status > 2) {
                throw new ImError(STATUS_ERROR, "status must be 0, 1 or 2");
            }
            admin(session.userId).status = status;
            onlineStatusChanged(session.userId);
            return new JsonObject();
        });
        handlers.put(35, (session, body) -> {
            admin(session.userId).webOnline = false;
            onlineStatusChanged(session.userId);
            return new JsonObject();
        });

        // delete: hidden for this user until a new message comes
        handlers.put(19, (session, body) -> {
            Conversation c = participantConversation(session.userId, body);
            c.deletedBy.add(session.userId);
            c.unread.put(session.userId, 0);
            return new JsonPrimitive(c.id);
        });

        // next receiver: another admin who receives the customer now; when nobody does (the asker ended the
        // reception), another admin of the shop who is online, connected and has room is called in
        handlers.put(20, (session, body) -> {
            Conversation c = participantConversation(session.userId, body);
            JsonObject reply = new JsonObject();
            for (String other : c.receptionists) {
                if (!other.equals(session.userId)) {
                    reply.addProperty("call", false);
                    reply.addProperty("receptionist", nickname(other));
                    return reply;
                }
            }
            for (String other : c.receptionists.isEmpty() ? adminsOf(c.kdtId) : new ArrayList<String>()) {
                if (!other.equals(session.userId) && canReceive(other)) {
                    reply.addProperty("call", true);
                    reply.addProperty("receptionist", nickname(other));
                    return reply;
                }
            }
            reply.addProperty("call", false);
            return reply;
        });

        // end reception: {conversation_id}; 59: {conversations:[ids]}
        handlers.put(21, (session, body) -> {
            endReception(session, participantConversation(session.userId, body), "admin_quit");
            return new JsonObject();
        });
        handlers.put(59, (session, body) -> {
            JsonElement ids = body.get("conversations");
            if (ids == null || !ids.isJsonArray()) {
                throw new ImError(STATUS_ERROR, "conversations is required");
            }
            for (JsonElement id : ids.getAsJsonArray()) {
                Conversation c = conversation(id.getAsString());
                if (c != null && c.receptionists.contains(session.userId)) {
                    endReception(session, c, "admin_kick");
                }
            }
            return new JsonObject();
        });

        // accept a waiting customer
        handlers.put(22, (session, body) -> {
            Conversation c = participantConversation(session.userId, body);
            if (c.receptionists.contains(session.userId)) {
                return new JsonObject();
            }
            if (!c.receptionists.isEmpty()) {
                throw new ImError(STATUS_ERROR, "the customer is being received by another admin");
            }
            if (receiving(session.userId) >= admin(session.userId).max) {
                throw new ImError(STATUS_ERROR, "reception limit reached");
            }
            startReception(c, session.userId, session);
            return new JsonObject();
        });

        // waiting queue of the user's shop: {limit, offset} -> {total, data}
        handlers.put(23, (session, body) -> {
            List<Conversation> waiting = waiting(shopOf(session.userId));
            return page(waiting, session.userId, intOf(body, "offset", 0), intOf(body, "limit", 20));
        });

        handlers.put(25, (session, body) -> {
            int max = intOf(body, "max", -1);
            if (max < 0) {
                throw new ImError(STATUS_ERROR, "max is required");
            }
            admin(session.userId).max = max;
            JsonObject notice = notice("maxReceiveChanged");
            notice.addProperty("max", max);
            pushNotice(session.userId, session, null, notice);
            return new JsonObject();
        });

        // start receiving on login: waiting customers are assigned up to the limit
        handlers.put(28, (session, body) -> {
            admin(session.userId).autoReception = true;
            for (Conversation c : waiting(shopOf(session.userId))) {
                if (receiving(session.userId) >= admin(session.userId).max) {
                    break;
                }
                startReception(c, session.userId, null);
            }
            return new JsonObject();
        });

        handlers.put(47, (session, body) -> {
            int receiving = 0;
            int inactive = 0;
            long now = System.currentTimeMillis();
            for (Conversation c : conversations.values()) {
                if (c.receptionists.contains(session.userId)) {
                    receiving++;
                    if (now - c.updateTime > INACTIVE_AFTER) {
                        inactive++;
                    }
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("max_number", admin(session.userId).max);
            reply.addProperty("reception_number", receiving);
            reply.addProperty("waiting_number", waiting(shopOf(session.userId)).size());
            reply.addProperty("inactive_num", inactive);
            return reply;
        });

        // the admins receiving a conversation
        handlers.put(34, (session, body) -> {
            Conversation c = participantConversation(session.userId, body);
            JsonArray list = new JsonArray();
            for (String id : c.receptionists) {
                list.add(adminJson(id));
            }
            return list;
        });

        // invite admins into a reception: {conversation_id, admins:[ids]}
        handlers.put(44, (session, body) -> {
            Conversation c = participantConversation(session.userId, body);
            JsonElement ids = body.get("admins");
            if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) {
                throw new ImError(STATUS_ERROR, "admins is required");
            }
            for (JsonElement id : ids.getAsJsonArray()) {
                String adminId = id.getAsString().replaceAll("\\.0$", "");
                if (!adminsOf(c.kdtId).contains(adminId)) {
                    throw new ImError(STATUS_FORBIDDEN, "not an admin of this shop: " + adminId);
                }
                startReception(c, adminId, null, "entertain", session.userId);
            }
            return new JsonObject();
        });

        // transfer: {conversation_id, admin_id}
        handlers.put(49, (session, body) -> {
            Conversation c = participantConversation(session.userId, body);
            String target = require(body, "admin_id");
            if (!c.receptionists.contains(session.userId)) {
                throw new ImError(STATUS_FORBIDDEN, "not receiving this conversation");
            }
            if (!adminsOf(c.kdtId).contains(target) || target.equals(session.userId)) {
                throw new ImError(STATUS_ERROR, "cannot transfer to " + target);
            }
            c.receptionists.remove(session.userId);
            c.receptionists.add(target);
            c.consultReceptionist = target;
            admin(target).transferInNum++;
            JsonObject notice = fansNotice("transfer", c, session.userId);
            notice.addProperty("be_transfer_nickname", nickname(target));
            notice.addProperty("be_transfer_avatar", avatar(target));
            notice.addProperty("be_transfer_uid", target);
            pushNotice(target, null, c, notice);
            pushNotice(session.userId, session, c, notice);
            return new JsonObject();
        });

        // FAQ click: recorded on the conversation
        handlers.put(70, (session, body) -> {
            Conversation c = participantConversation(session.userId, body);
            c.faqClicks.add(body);
            return new JsonObject();
        });
    }

    // ---- model ----

    private Conversation participantConversation(String userId, JsonObject body) throws ImError {
        Conversation c = conversation(require(body, "conversation_id"));
        if (c == null) {
            throw new ImError(STATUS_NOT_FOUND, "no such conversation");
        }
        if (!isParty(c, userId)) {
            throw new ImError(STATUS_FORBIDDEN, "not a party of this conversation");
        }
        return c;
    }

    private boolean isParty(Conversation c, String userId) {
        return c.fanId.equals(userId) || c.receptionists.contains(userId) || adminsOf(c.kdtId).contains(userId);
    }

    /** Everybody who sees a conversation: the fan and the shop's admins. */
    private Set<String> parties(Conversation c) {
        Set<String> parties = new LinkedHashSet<>(adminsOf(c.kdtId));
        parties.addAll(c.receptionists);
        parties.add(c.fanId);
        return parties;
    }

    private JsonObject post(Session from, String senderId, Conversation c, String msgType, String content,
            String requestId) throws ImError {
        if (c == null) {
            throw new ImError(STATUS_NOT_FOUND, "no such conversation");
        }
        if (c.expired) {
            throw new ImError(STATUS_OUT_DATED, "the conversation has expired");
        }
        boolean fromFan = c.fanId.equals(senderId);
        long now = System.currentTimeMillis();
        JsonObject m = new JsonObject();
        m.addProperty("msg_id", nextMsgId.getAndIncrement());
        m.addProperty("msg_type", msgType);
        m.addProperty("content", content);
        m.addProperty("create_time", now);
        m.addProperty("operate_time", now);
        m.addProperty("conversation_id", c.id);
        if (requestId != null && !requestId.isEmpty()) {
            m.addProperty("msg_req_id", requestId);
        }
        m.addProperty("sender_id", senderId);
        m.addProperty("sender_nickname", nickname(senderId));
        m.addProperty("sender_avatar", avatar(senderId));
        m.addProperty("fans_avatar", avatar(c.fanId));
        m.addProperty("source", c.source);
        m.addProperty("user_type", c.userType);
        m.addProperty("user_id", c.fanId);
        m.addProperty("is_active", true);
        m.addProperty("is_event", false);
        m.addProperty("automate", false);
        m.addProperty("current_time", now / 1000); // seconds: the chat reads it so (video expiry)
        c.messages.add(m);
        c.updateTime = now;
        c.deletedBy.clear();
        if (!fromFan && !c.receptionists.contains(senderId)) {
            startReception(c, senderId, from);
        }
        boolean newlyWaiting = fromFan && c.receptionists.isEmpty() && !"waiting".equals(c.state);
        if (newlyWaiting) {
            c.state = "waiting";
        }
        for (String party : parties(c)) {
            if (!party.equals(senderId)) {
                c.unread.merge(party, 1, Integer::sum);
            }
            for (Session s : sessions) {
                if (s != from && party.equals(s.userId)) {
                    s.send(frame(11, AccountRoutes.newId(), "wsc", view(m, party), STATUS_OK));
                }
            }
        }
        if (newlyWaiting) {
            JsonObject notice = notice("waitingAdded");
            notice.addProperty("waitting", waiting(c.kdtId).size());
            notice.addProperty("conversation_id", c.id);
            notice.addProperty("fans_avatar", avatar(c.fanId));
            notice.addProperty("fans_nickname", nickname(c.fanId));
            for (String adminId : adminsOf(c.kdtId)) {
                pushNotice(adminId, null, c, notice);
            }
            for (String adminId : adminsOf(c.kdtId)) {
                AdminState a = admin(adminId);
                if (a.autoReception && canReceive(adminId)) {
                    startReception(c, adminId, null);
                    break;
                }
            }
        }
        c.consultMsgEnd = m.get("msg_id").getAsLong();
        return view(m, senderId);
    }

    private void startReception(Conversation c, String adminId, Session from) {
        startReception(c, adminId, from, "enterReception", adminId);
    }

    /** Adds a receptionist, told by a notice: enterReception, or entertain (admin_* = the inviter) when invited. */
    private void startReception(Conversation c, String adminId, Session from, String noticeType, String actor) {
        boolean wasWaiting = "waiting".equals(c.state);
        if (c.receptionists.isEmpty()) {
            c.consultId = nextConsultId.getAndIncrement();
            JsonObject last = c.lastMessage();
            c.consultMsgBegin = last == null ? 0 : last.get("msg_id").getAsLong();
            c.consultMsgEnd = c.consultMsgBegin;
            c.consultEndMode = "";
        }
        c.receptionists.add(adminId);
        c.consultReceptionist = adminId;
        c.state = "receiving";
        pushNotice(adminId, from, c, fansNotice(noticeType, c, actor));
        if (wasWaiting) {
            JsonObject reduced = notice("waitingReduced");
            reduced.addProperty("conversation_id", c.id);
            for (String other : adminsOf(c.kdtId)) {
                pushNotice(other, null, c, reduced);
            }
        }
    }

    private void endReception(Session session, Conversation c, String endMode) throws ImError {
        if (!c.receptionists.remove(session.userId)) {
            throw new ImError(STATUS_FORBIDDEN, "not receiving this conversation");
        }
        JsonObject notice = fansNotice("quitReception", c, session.userId);
        notice.addProperty("fans_id", c.fanId);
        notice.addProperty("admin_id", session.userId);
        if (c.receptionists.isEmpty()) {
            c.state = "ended";
            c.consultEndMode = endMode;
        }
        pushNotice(session.userId, session, c, notice);
    }

    private List<Conversation> waiting(String kdtId) {
        List<Conversation> list = new ArrayList<>();
        for (Conversation c : conversations.values()) {
            if (c.kdtId.equals(kdtId) && "waiting".equals(c.state)) {
                list.add(c);
            }
        }
        list.sort(Comparator.comparingLong(c -> c.updateTime));
        return list;
    }

    private int receiving(String adminId) {
        int n = 0;
        for (Conversation c : conversations.values()) {
            if (c.receptionists.contains(adminId)) {
                n++;
            }
        }
        return n;
    }

    private boolean canReceive(String adminId) {
        AdminState a = admin(adminId);
        return a.status == 1 && (isConnected(adminId) || a.webOnline) && receiving(adminId) < a.max;
    }

    private boolean mobileOnline(String userId) {
        for (Session s : sessions) {
            if (userId.equals(s.userId) && !"web".equals(s.endpoint)) {
                return true;
            }
        }
        return false;
    }

    private void onlineStatusChanged(String userId) {
        AdminState a = admin(userId);
        JsonObject notice = notice("onlineStatusChanged");
        notice.addProperty("busy", a.status == 2);
        notice.addProperty("max_num", a.max);
        notice.addProperty("mobile_online", mobileOnline(userId));
        notice.addProperty("web_online", a.webOnline);
        pushNotice(userId, null, null, notice);
    }

    private static JsonObject notice(String type) {
        JsonObject notice = new JsonObject();
        notice.addProperty("notice_type", type);
        return notice;
    }

    private JsonObject fansNotice(String type, Conversation c, String adminId) {
        JsonObject notice = notice(type);
        notice.addProperty("admin_avatar", avatar(adminId));
        notice.addProperty("admin_nickname", nickname(adminId));
        notice.addProperty("conversation_id", c.id);
        notice.addProperty("fans_avatar", avatar(c.fanId));
        notice.addProperty("fans_nickname", nickname(c.fanId));
        notice.addProperty("fans_type", c.userType);
        notice.addProperty("fans_uid", c.fanId);
        JsonObject last = c.lastMessage();
        notice.addProperty("content", last == null ? "" : string(last, "content"));
        return notice;
    }

    /** Pushes a notice message (msg_type "notice", content = the notice JSON) to a user's connections. */
    private void pushNotice(String userId, Session except, Conversation c, JsonObject notice) {
        long now = System.currentTimeMillis();
        JsonObject m = new JsonObject();
        m.addProperty("msg_id", 0);
        m.addProperty("msg_type", "notice");
        m.addProperty("content", LocalServer.GSON.toJson(notice));
        m.addProperty("create_time", now);
        m.addProperty("operate_time", now);
        m.addProperty("conversation_id", c == null ? "" : c.id);
        m.addProperty("is_self", false);
        m.addProperty("is_event", true);
        m.addProperty("current_time", now);
        for (Session s : sessions) {
            if (s != except && userId.equals(s.userId)) {
                s.send(frame(11, AccountRoutes.newId(), "wsc", m, STATUS_OK));
            }
        }
    }

    /** A message as a given user sees it (is_self). */
    private static JsonObject view(JsonObject m, String viewer) {
        JsonObject copy = m.deepCopy();
        copy.addProperty("is_self", viewer.equals(string(m, "sender_id")));
        return copy;
    }

    private JsonObject page(List<Conversation> list, String viewer, int offset, int limit) {
        JsonArray data = new JsonArray();
        int from = Math.min(Math.max(0, offset), list.size());
        int to = Math.min(list.size(), from + Math.max(0, limit));
        for (Conversation c : list.subList(from, to)) {
            data.add(conversationJson(c, viewer));
        }
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        reply.addProperty("total", list.size());
        return reply;
    }

    /** A conversation as a user sees it: the other side's name and avatar, the user's unread count. */
    JsonObject conversationJson(Conversation c, String viewer) {
        boolean viewerIsFan = c.fanId.equals(viewer);
        String other = viewerIsFan ? firstAdmin(c) : c.fanId;
        JsonObject last = c.lastMessage();
        JsonObject json = new JsonObject();
        json.addProperty("conversation_id", c.id);
        json.addProperty("nickname", nickname(other));
        json.addProperty("avatar", avatar(other));
        json.addProperty("msg_type", last == null ? null : string(last, "msg_type"));
        json.addProperty("content", last == null ? null : string(last, "content"));
        json.addProperty("update_time", c.updateTime);
        json.addProperty("unread", c.unread.getOrDefault(viewer, 0));
        json.addProperty("msg_cursor", last == null ? 0 : last.get("msg_id").getAsLong());
        json.addProperty("kdt_id", c.kdtId);
        json.addProperty("user_id", c.fanId);
        json.addProperty("user_type", c.userType);
        json.addProperty("is_expired", c.expired);
        json.addProperty("is_active", !"ended".equals(c.state));
        json.addProperty("timestamp", c.updateTime);
        json.add("expire_info", c.expired ? new JsonPrimitive("expired") : JsonNull.INSTANCE);
        return json;
    }

    private String firstAdmin(Conversation c) {
        if (!c.receptionists.isEmpty()) {
            return c.receptionists.iterator().next();
        }
        Set<String> admins = adminsOf(c.kdtId);
        return admins.isEmpty() ? c.kdtId : admins.iterator().next();
    }

    JsonObject adminJson(String adminId) {
        AdminState a = admin(adminId);
        AccountRoutes.User user = account.userById(AccountRoutes.parseLong(adminId));
        JsonObject json = new JsonObject();
        json.addProperty("admin_id", adminId);
        json.addProperty("web_online", a.webOnline);
        json.addProperty("role_name", adminId.equals(shopOf(adminId)) ? "owner" : "staff");
        json.addProperty("transfer_in_num", a.transferInNum);
        json.addProperty("avatar", avatar(adminId));
        json.addProperty("mobile", user == null ? null : user.mobile);
        json.addProperty("busy", a.status == 2);
        json.addProperty("mobile_online", mobileOnline(adminId));
        json.addProperty("nick_name", nickname(adminId));
        return json;
    }

    String nickname(String userId) {
        String[] profile = profiles.get(userId);
        if (profile != null) {
            return profile[0];
        }
        AccountRoutes.User user = account.userById(AccountRoutes.parseLong(userId));
        if (user == null) {
            return userId;
        }
        return user.nickName != null && !user.nickName.isEmpty() ? user.nickName : user.mobile;
    }

    String avatar(String userId) {
        String[] profile = profiles.get(userId);
        if (profile != null) {
            return profile[1];
        }
        AccountRoutes.User user = account.userById(AccountRoutes.parseLong(userId));
        return user == null ? null : user.avatar;
    }

    /** Whether the user has a connection other than a web one. */
    public boolean isMobileOnline(String userId) {
        return mobileOnline(userId);
    }
}
