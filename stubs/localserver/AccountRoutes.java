/*
 * Local stand-in for the account backend (SMS captcha, SSO tokens, app login, user profile). Users, SMS codes and
 * tokens live in memory. Passwords are kept exactly as the client sends them (already encrypted by the app) and
 * compared as sent; nothing is decrypted.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import localserver.LocalServer.Reply;
import localserver.LocalServer.Request;

/**
 * Serves the account endpoints from memory once register(LocalServer) has put its handlers into
 * the server's route map. Users are indexed by normalized mobile and by id. Each login creates a
 * Token stored under its access, refresh and session ids, while an anonymous initToken token is
 * stored only by access token. For SMS login the client reads the server time, requests a code
 * with an sms_token hash, and a captcha login or phone bind then consumes the stored code. A
 * third-party login either signs in the user bound to that identity or issues a loginToken that a
 * bind route redeems.
 */
public final class AccountRoutes {

    /** SMS login business tag (the only one the app's login sends). */
    public static final String BIZ_LOGIN = "uic_login_without_password";
    /** Access tokens live this long (seconds). */
    public static final long EXPIRES_IN = 7 * 24 * 3600;
    /** An SMS code is valid for this long (ms). */
    public static final long SMS_CODE_TTL = 10 * 60 * 1000;

    /**
     * A registered account, stored under its normalized mobile in usersByMobile and under adminId
     * in usersById. Profile fields are changed in place by the updateuser and password routes.
     */
    public static final class User {
        public final long adminId;
        public volatile String mobile;
        public volatile String countryCode;
        public volatile String nickName;
        /** As sent by the client at sign-up / password change (already encrypted); null when never set. */
        public volatile String password;
        public volatile String avatar;
        public volatile int gender;
        public volatile String words;
        public volatile String qq;
        public volatile String weixinId;
        /** Third-party identities (e.g. "wx:<appId>:<code>") bound to this user. */
        public final List<String> bindings = new ArrayList<>();

        User(long adminId, String mobile, String countryCode) {
            this.adminId = adminId;
            this.mobile = mobile;
            this.countryCode = countryCode;
        }

        /**
         * The account name in both user JSON shapes is simply the mobile.
         */
        public String account() {
            return mobile;
        }
    }

    /**
     * One login session: its access, refresh and session ids are each a fresh dashless UUID from
     * newId.
     */
    public static final class Token {
        public final String accessToken;
        public final String refreshToken;
        public final String sessionId;
        /** 0 for an anonymous (initToken) token. */
        public final long userId;
        /**
         * Starts the lifetime checked by valid(). It also orders a user's tokens for the
         * one-login-per-account check.
         */
        public final long createdAt = System.currentTimeMillis();
        /**
         * Set only by revokeAll; once true, valid() never returns true again.
         */
        public volatile boolean revoked;

        Token(String accessToken, String refreshToken, String sessionId, long userId) {
            this.accessToken = accessToken;
            this.refreshToken = refreshToken;
            this.sessionId = sessionId;
            this.userId = userId;
        }

        /**
         * A token created at t ms fails from t + 604,800,000 ms on, since EXPIRES_IN is 604,800
         * seconds.
         */
        public boolean valid() {
            return !revoked && System.currentTimeMillis() < createdAt + EXPIRES_IN * 1000;
        }
    }

    /**
     * A code sent for one mobile and biz pair; sentAt starts the SMS_CODE_TTL window that
     * smsCodeMatches checks.
     */
    static final class SmsCode {
        final String code;
        final String biz;
        final long sentAt = System.currentTimeMillis();

        SmsCode(String code, String biz) {
            this.code = code;
            this.biz = biz;
        }
    }

    /** Digits in an SMS code (the app's code boxes, PhoneCodeLayout.codeLength, must match). */
    public volatile int smsCodeLength = 6;

    /**
     * The first user gets id 10001, then 10002 and so on. Ids are never reused, and none can be 0,
     * the id of anonymous tokens.
     */
    private final AtomicLong nextAdminId = new AtomicLong(10001);
    private final Random random = new Random();
    /**
     * usersByMobile and usersById hold the same User objects. register writes both, and nothing
     * here removes from either.
     */
    private final Map<String, User> usersByMobile = new ConcurrentHashMap<>();
    private final Map<Long, User> usersById = new ConcurrentHashMap<>();
    /**
     * Keyed by normalized mobile + "|" + biz, so a new send for the same pair replaces the old
     * code.
     */
    private final Map<String, SmsCode> smsCodes = new ConcurrentHashMap<>();
    /**
     * Keyed by mobile alone for tests; a code stays here after it is consumed.
     */
    private final Map<String, String> lastSmsCode = new ConcurrentHashMap<>();
    /**
     * A login token goes into all three maps. An initToken token goes only into byAccessToken,
     * since it has no refresh token. Nothing removes entries from byAccessToken, so expired and
     * revoked tokens stay there and are skipped through valid().
     */
    private final Map<String, Token> byAccessToken = new ConcurrentHashMap<>();
    private final Map<String, Token> byRefreshToken = new ConcurrentHashMap<>();
    private final Map<String, Token> bySession = new ConcurrentHashMap<>();
    /** Third-party login tokens waiting for a phone binding: loginToken -> identity. */
    private final Map<String, String> pendingBindings = new ConcurrentHashMap<>();
    /** Push device tokens by user id (0 = not logged in). */
    private final Map<String, Map<String, String>> pushTokens = new ConcurrentHashMap<>();

    // ---- accessors for tests ----

    /** The last SMS code sent to this mobile (any biz), or null. */
    public String lastSmsCode(String mobile) {
        // The mobile is normalized first, so a number written with spaces or dashes finds the same
        // entry as its bare digits.
        return lastSmsCode.get(normalizeMobile(mobile));
    }

    public User user(String mobile) {
        return usersByMobile.get(normalizeMobile(mobile));
    }

    public User userById(long adminId) {
        return usersById.get(adminId);
    }

    /** The user an access token belongs to, or null (unknown, expired, revoked or anonymous token). */
    public User userForToken(String accessToken) {
        // A null token skips the lookup, because ConcurrentHashMap.get throws on a null key.
        Token token = accessToken == null ? null : byAccessToken.get(accessToken);
        if (token == null || !token.valid()) {
            return null;
        }
        // An anonymous token has userId 0, and no user has that id, so the lookup gives null.
        return usersById.get(token.userId);
    }

    public Token token(String accessToken) {
        // Returns the token in any state; callers check valid() themselves.
        return accessToken == null ? null : byAccessToken.get(accessToken);
    }

    /** Creates a user with a mobile and a password (as the client would send it); same as the sign-up endpoint. */
    public synchronized User register(String mobile, String countryCode, String nickName, String password) {
        // synchronized makes the containsKey check and the two puts one step on this instance, so
        // two calls with the same mobile cannot both create a user.
        String key = normalizeMobile(mobile);
        if (usersByMobile.containsKey(key)) {
            // The sign-up route checks first and answers 41002. The captcha and bind routes call
            // this only after finding no user.
            throw new IllegalStateException("mobile already registered: " + key);
        }
        // The stored mobile is the normalized key, so responses show it without spaces or dashes.
        User user = new User(nextAdminId.getAndIncrement(), key, countryCode);
        user.nickName = nickName;
        user.password = password;
        usersByMobile.put(key, user);
        usersById.put(user.adminId, user);
        return user;
    }

    /** Issues a fresh login token set for a user (what every successful login does). */
    public Token login(User user) {
        // Each login adds a new token set and leaves the user's older tokens valid. The
        // token/limit route is what reports older ones as kicked off.
        Token token = new Token(newId(), newId(), newId(), user.adminId);
        byAccessToken.put(token.accessToken, token);
        byRefreshToken.put(token.refreshToken, token);
        bySession.put(token.sessionId, token);
        return token;
    }

    /** Revokes every token of a user (logout). */
    public void revokeAll(long adminId) {
        // Marks tokens only; they stay in the maps. A revoked token's refresh token also stops
        // working, because refreshLogin checks revoked.
        for (Token token : byAccessToken.values()) {
            if (token.userId == adminId) {
                token.revoked = true;
            }
        }
    }

    /**
     * Push tokens are keyed by the id as a string. Key "0" holds the last registration made
     * without a logged-in user.
     */
    public Map<String, String> pushToken(long adminId) {
        return pushTokens.get(String.valueOf(adminId));
    }

    /**
     * The user making a gateway request: the one its "access_token" (query or form) or "Authorization: Bearer"
     * header belongs to; null when none.
     */
    public User caller(Request request) {
        return userForToken(accessToken(request));
    }

    public static String accessToken(Request request) {
        // The parameter wins over the header, and an empty parameter falls through to the header.
        // For example, a header value "Bearer abc " gives "abc".
        String token = request.param("access_token");
        if (token == null || token.isEmpty()) {
            // Only the first Authorization value is read, and it must start with "Bearer "
            // exactly, including the case and the space.
            List<String> auth = request.headers.get("Authorization");
            if (auth != null && !auth.isEmpty() && auth.get(0).startsWith("Bearer ")) {
                token = auth.get(0).substring("Bearer ".length()).trim();
            }
        }
        // Null when neither source carries a token.
        return token;
    }

    /** True when the request carries any valid token (user or anonymous). */
    public boolean hasValidToken(Request request) {
        // Unlike caller, this also accepts an anonymous token.
        Token token = token(accessToken(request));
        return token != null && token.valid();
    }

    // ---- routes ----

    void register(LocalServer server) {
        // Handlers are keyed either by a gateway name such as "api/version/method" or by a path. A
        // later put with the same key replaces the earlier handler.
        Map<String, LocalServer.Route> r = server.routes;

        // server time for the sms_token
        r.put("kdt.utility.time/1.0.0/get", req -> {
            JsonObject time = new JsonObject();
            // The client builds sms_token from this clock in ms; smsTokenValid also accepts the
            // two minutes before it.
            time.addProperty("stamp_millisecond", System.currentTimeMillis());
            return LocalServer.gateway(time);
        });

        // send an SMS code: sms_token must be md5("kdt_app_android" + yyyyMMddHHmm(Shanghai) + mobile + biz)
        r.put("kdt.auth.sms/1.0.0/send", req -> {
            // A missing mobile normalizes to empty, so this one check also covers null.
            String mobile = normalizeMobile(req.param("mobile"));
            String biz = req.param("biz");
            if (mobile.isEmpty() || biz == null || biz.isEmpty()) {
                return LocalServer.gatewayError(41000, "mobile and biz are required");
            }
            // The hash may have been taken over the mobile as sent or over its normalized form, so
            // both are tried, each for the current minute and the two before.
            if (!smsTokenValid(req.param("sms_token"), req.param("mobile"), biz)
                    && !smsTokenValid(req.param("sms_token"), mobile, biz)) {
                return LocalServer.gatewayError(41001, "invalid sms_token");
            }
            // A zero-padded random code of smsCodeLength digits. With 6 digits, nextInt(1000000)
            // returning 4217 gives "004217".
            String code = String.format(Locale.ROOT, "%0" + smsCodeLength + "d",
                    random.nextInt((int) Math.pow(10, smsCodeLength)));
            // Replaces any earlier code for this mobile and biz, and restarts its ten-minute
            // window.
            smsCodes.put(mobile + "|" + biz, new SmsCode(code, biz));
            lastSmsCode.put(mobile, code);
            return LocalServer.gateway(success(true));
        });

        // check an SMS code (not consumed)
        r.put("kdt.auth.sms/1.0.0/valid", req -> LocalServer.gateway(success(
                smsCodeMatches(req.param("mobile"), req.param("biz"), req.param("sms_code"), false))));

        // sign-up (entry, signed): mobile, nickname, password (as sent), country_code
        r.put("kdtpartner.account.reg/1.0.0/post", req -> {
            String mobile = normalizeMobile(req.param("mobile"));
            if (mobile.isEmpty() || isEmpty(req.param("password"))) {
                return LocalServer.gatewayError(41000, "mobile and password are required");
            }
            // Answers 41002 here, so the sign-up route never reaches the throw in register().
            if (usersByMobile.containsKey(mobile)) {
                return LocalServer.gatewayError(41002, "mobile already registered");
            }
            // nickname and country_code may be missing and are then stored as null.
            User user = register(mobile, req.param("country_code"), req.param("nickname"), req.param("password"));
            JsonObject response = new JsonObject();
            response.addProperty("admin_id", user.adminId);
            return LocalServer.gateway(response);
        });

        // account info of the token's user (oauth)
        r.put("kdtpartner.account.admin/1.0.0/get", req -> {
            // Without a user, notLoggedIn chooses between 40001 for an anonymous token and the
            // 40010 error that logs the app out.
            User user = caller(req);
            if (user == null) {
                return notLoggedIn(req);
            }
            JsonObject response = new JsonObject();
            response.add("account", accountInfo(user));
            return LocalServer.gateway(response);
        });

        r.put("kdtpartner.account.password/1.0.0/update", req -> {
            User user = caller(req);
            if (user == null) {
                return notLoggedIn(req);
            }
            // A user created by SMS login has a null password, so this check always answers 41003
            // for them.
            String oldPassword = req.param("old_password");
            if (user.password == null || !user.password.equals(oldPassword)) {
                return LocalServer.gatewayError(41003, "old password is wrong");
            }
            // The old password is checked first, so a wrong old password is reported even when
            // new_password is also missing.
            if (isEmpty(req.param("new_password"))) {
                return LocalServer.gatewayError(41000, "new_password is required");
            }
            user.password = req.param("new_password");
            return LocalServer.gateway(success(true));
        });

        // one login per account: the token must be the newest valid one of its user
        r.put("kdtpartner.oauth.token/1.0.0/limit", req -> {
            // An anonymous token (userId 0) is answered as not logged in.
            Token token = token(accessToken(req));
            if (token == null || !token.valid() || token.userId == 0) {
                return notLoggedIn(req);
            }
            // Kicks off this token when any valid token of the same user is newer. After logins A
            // then B, A gets kickedOff and B passes. Tokens created in the same millisecond do not
            // kick each other.
            for (Token other : byAccessToken.values()) {
                if (other.userId == token.userId && other.valid() && other.createdAt > token.createdAt) {
                    return kickedOff();
                }
            }
            return LocalServer.gateway(success(true));
        });

        r.put("kdtpartner.app.active/1.0.0/set", req -> {
            // device_token must be present, but a missing user is accepted; the params are then
            // stored under key "0".
            if (isEmpty(req.param("device_token"))) {
                return LocalServer.gatewayError(41000, "device_token is required");
            }
            User user = caller(req);
            // Stores a copy of all request parameters, replacing any earlier entry for the same
            // key.
            pushTokens.put(String.valueOf(user == null ? 0 : user.adminId), new ConcurrentHashMap<>(req.params));
            return LocalServer.gateway(success(true));
        });

        r.put("kdtpartner.app.active/1.0.0/delete", req -> {
            User user = caller(req);
            if (user == null) {
                return notLoggedIn(req);
            }
            // success is false when the user had no stored push token.
            return LocalServer.gateway(success(pushTokens.remove(String.valueOf(user.adminId)) != null));
        });

        // ---- SSO (SSOResponse {code, errMessage, data}) ----

        r.put("yzApp/login", req -> {
            // The username is the mobile, normalized as everywhere else. A user without a password
            // can't pass here.
            User user = usersByMobile.get(normalizeMobile(req.param("username")));
            if (user == null || user.password == null || !user.password.equals(req.param("password"))) {
                return sso(null, 40101, "wrong username or password");
            }
            // Each call issues a fresh token set, and earlier tokens stay valid.
            return sso(signIn(login(user)), 0, null);
        });

        r.put("yzApp/refreshLogin", req -> {
            // a refresh token is good once; the old access token stays valid until it expires
            Token old = req.param("refresh_token") == null ? null : byRefreshToken.remove(req.param("refresh_token"));
            // Because the token is removed before these checks, even a failing attempt, such as
            // one on a revoked token, uses up the refresh token.
            if (old == null || old.revoked || old.userId == 0 || !usersById.containsKey(old.userId)) {
                return sso(null, 40102, "invalid refresh_token");
            }
            // A refresh is a full new login, so the token/limit route will treat older tokens of
            // the user as kicked off.
            return sso(signIn(login(usersById.get(old.userId))), 0, null);
        });

        r.put("yzApp/refreshSession", req -> {
            // Reads the access token from the token parameter only, not from the header.
            Token token = token(req.param("token"));
            if (token == null || !token.valid()) {
                return sso(null, 40103, "invalid token");
            }
            JsonObject session = new JsonObject();
            session.addProperty("session_id", token.sessionId);
            // Returns the session id made at login; no new one is created.
            return sso(session, 0, null);
        });

        // anonymous token (client credentials)
        r.put("open/initToken", req -> {
            // client_id must be present but is not compared with anything.
            if (isEmpty(req.param("client_id"))) {
                return sso(null, 40104, "client_id is required");
            }
            // userId 0 and no refresh token: userForToken gives null for it, while hasValidToken
            // accepts it.
            Token token = new Token(newId(), null, newId(), 0);
            byAccessToken.put(token.accessToken, token);
            JsonObject data = new JsonObject();
            data.addProperty("access_token", token.accessToken);
            data.addProperty("expires_in", EXPIRES_IN);
            return sso(data, 0, null);
        });

        // ---- app login (LoginResponse {success, code, message, data: TokenEntity}) ----

        r.put("yzapp/login/captcha", req -> {
            String mobile = normalizeMobile(req.param("mobile"));
            // A match consumes the code, so one SMS code logs in once. A wrong code leaves it in
            // place for another try until it expires.
            if (!smsCodeMatches(mobile, BIZ_LOGIN, req.param("smsCaptcha"), true)) {
                return loginFailed(40201, "wrong or expired SMS code");
            }
            User user = usersByMobile.get(mobile);
            // An unknown mobile is signed up on the spot with no nickname and no password.
            if (user == null) {
                user = register(mobile, req.param("countryCode"), null, null);
            }
            return loginOk(user, login(user));
        });

        r.put("yzapp/login/password", req -> {
            // Same check as yzApp/login, but the answer uses the app-login shape with code 40202.
            User user = usersByMobile.get(normalizeMobile(req.param("username")));
            if (user == null || user.password == null || !user.password.equals(req.param("password"))) {
                return loginFailed(40202, "wrong account or password");
            }
            return loginOk(user, login(user));
        });

        // The WeChat identity includes appId, so the same code under two appIds counts as two
        // identities; kwai has no appId part.
        r.put("yzapp/login/wx", req -> thirdPartyLogin("wx:" + req.param("appId"), req.param("code")));
        r.put("yzapp/login/kwai", req -> thirdPartyLogin("kwai", req.param("code")));
        // Both bind routes share one handler; the identity comes from the stored loginToken, not
        // from the route.
        r.put("yzapp/mobile/wxbind", this::bind);
        r.put("yzapp/mobile/kwaibind", this::bind);

        // ---- country codes: the calling codes of the registered users, grouped by their first digit ----

        r.put("account.countryCode.CountryCodeService/1.0.0/getFirstPyCountryMap", req -> {
            // TreeMap orders the groups by first digit as text, so "1" comes before "8".
            Map<String, JsonArray> groups = new TreeMap<>();
            for (User user : usersById.values()) {
                if (isEmpty(user.countryCode)) {
                    continue;
                }
                JsonObject country = new JsonObject();
                country.addProperty("code", user.countryCode);
                // The key is the first character after "+" is removed: "+86" and "86" both go to
                // group "8".
                JsonArray group = groups.computeIfAbsent(user.countryCode.replace("+", "").substring(0, 1),
                        first -> new JsonArray());
                // Gson's JsonObject compares members in equals, so users who share a calling code
                // add it only once.
                if (!group.contains(country)) {
                    group.add(country);
                }
            }
            JsonArray data = new JsonArray();
            // Each group becomes {"index": "8", "countries": [{"code": "+86"}]}.
            for (Map.Entry<String, JsonArray> group : groups.entrySet()) {
                JsonObject category = new JsonObject();
                category.addProperty("index", group.getKey());
                category.add("countries", group.getValue());
                data.add(category);
            }
            JsonObject response = new JsonObject();
            response.add("data", data);
            return LocalServer.gateway(response);
        });

        // ---- user profile (kdt.user) ----

        r.put("kdt.user/1.0.0/getuserbyid", req -> {
            User caller = caller(req);
            if (caller == null) {
                return notLoggedIn(req);
            }
            // A missing, empty or non-numeric account_id parses to 0, which means the caller.
            long id = parseLong(req.param("account_id"));
            User user = id == 0 ? caller : usersById.get(id);
            if (user == null) {
                return LocalServer.gatewayError(41004, "no such user: " + id);
            }
            JsonObject response = new JsonObject();
            response.add("account", userJson(user));
            return LocalServer.gateway(response);
        });

        r.put("kdt.user/1.0.0/updateuser", req -> {
            // Of the parts, only the avatar[] file part is used.
            Map<String, LocalServer.Part> parts = LocalServer.multipart(req);
            User user = caller(req);
            // The account_token fallback is tried only when the request has no user token.
            if (user == null && req.param("account_token") != null) {
                // a String @Part goes through the Gson converter: a JSON string
                user = userForToken(req.param("account_token").replaceAll("^\"|\"$", ""));
            }
            if (user == null) {
                return notLoggedIn(req);
            }
            LocalServer.Part avatar = parts.get("avatar[]");
            if (avatar != null) {
                // Keeps whatever value server.files.put returns for the stored upload as the
                // avatar.
                user.avatar = server.files.put(avatar.bytes, avatar.contentType, avatar.filename);
            }
            // Only fields present among the params change; absent ones keep their values.
            if (req.params.containsKey("nick_name")) {
                user.nickName = req.param("nick_name");
            }
            if (req.params.containsKey("gender")) {
                // A non-numeric gender becomes 0, and the long-to-int cast keeps only the low 32
                // bits of larger values.
                user.gender = (int) parseLong(req.param("gender"));
            }
            if (req.params.containsKey("words")) {
                user.words = req.param("words");
            }
            if (req.params.containsKey("qq")) {
                user.qq = req.param("qq");
            }
            if (req.params.containsKey("weixin_id")) {
                user.weixinId = req.param("weixin_id");
            }
            // A plain avatar param is applied after the uploaded file, so it wins when both are
            // sent.
            if (req.params.containsKey("avatar")) {
                user.avatar = req.param("avatar");
            }
            JsonObject response = new JsonObject();
            response.addProperty("isSuccess", true);
            return LocalServer.gateway(response);
        });
    }

    /**
     * The identity is provider + ":" + code, for example "kwai:abc". A user whose bindings hold it
     * is logged in; otherwise a loginToken is handed out for a bind route.
     */
    private Reply thirdPartyLogin(String provider, String code) {
        if (isEmpty(code)) {
            return loginFailed(40203, "code is required");
        }
        String identity = provider + ":" + code;
        // Scans all users, locking each bindings list while reading it, the same lock bind takes
        // while adding.
        for (User user : usersById.values()) {
            synchronized (user.bindings) {
                if (user.bindings.contains(identity)) {
                    return loginOk(user, login(user));
                }
            }
        }
        // not bound to a phone yet: hand out a login token for the bind step
        String loginToken = newId();
        // Each call without a bound user makes a new pending entry. Only a successful bind removes
        // one.
        pendingBindings.put(loginToken, identity);
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        body.addProperty("code", 0);
        JsonObject data = new JsonObject();
        data.addProperty("loginToken", loginToken);
        body.add("data", data);
        // Same success shape as loginOk, but data carries only loginToken and no access token.
        return Reply.json(body);
    }

    private Reply bind(Request req) {
        // Looked up but not yet removed, so a wrong SMS code can be retried with the same
        // loginToken.
        String identity = req.param("loginToken") == null ? null : pendingBindings.get(req.param("loginToken"));
        if (identity == null) {
            return loginFailed(40204, "invalid loginToken");
        }
        String mobile = normalizeMobile(req.param("mobile"));
        if (!smsCodeMatches(mobile, BIZ_LOGIN, req.param("smsCaptcha"), true)) {
            return loginFailed(40201, "wrong or expired SMS code");
        }
        // Removed only after the code matched, so a second bind with this loginToken fails with
        // 40204.
        pendingBindings.remove(req.param("loginToken"));
        User user = usersByMobile.get(mobile);
        if (user == null) {
            // An unknown mobile is signed up on the spot with no nickname or password.
            user = register(mobile, req.param("countryCode"), null, null);
        }
        synchronized (user.bindings) {
            user.bindings.add(identity);
        }
        return loginOk(user, login(user));
    }

    private boolean smsCodeMatches(String mobile, String biz, String code, boolean consume) {
        // Normalizes again, so callers may pass the raw mobile. A null biz becomes the text "null"
        // in the key.
        String key = normalizeMobile(mobile) + "|" + biz;
        SmsCode sent = smsCodes.get(key);
        // Fails when no code was sent, the code is null or different, or the code is over ten
        // minutes old. The given code is trimmed; the stored one has no spaces.
        if (sent == null || code == null || !sent.code.equals(code.trim())
                || System.currentTimeMillis() - sent.sentAt > SMS_CODE_TTL) {
            return false;
        }
        if (consume) {
            // The two-argument remove deletes only while the entry is still this code, so a newer
            // code sent in between is kept.
            smsCodes.remove(key, sent);
        }
        return true;
    }

    /** The token of the current minute or of the two before it (the client took the time from kdt.utility.time). */
    static boolean smsTokenValid(String token, String mobile, String biz) {
        // Three tries: at 12:05:30 the tokens for 12:05, 12:04 and 12:03 pass, so a token is
        // accepted for two to three minutes.
        if (token == null) {
            return false;
        }
        long now = System.currentTimeMillis();
        for (int minutes = 0; minutes <= 2; minutes++) {
            if (token.equals(smsToken(mobile, biz, now - minutes * 60_000L))) {
                return true;
            }
        }
        return false;
    }

    static String smsToken(String mobile, String biz, long time) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
        // zone is fixed to Asia/Shanghai whatever the server's default is.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        // The hash input is the prefix, the 12-digit minute, the mobile and the biz joined with no
        // separator.
        return md5("kdt_app_android" + format.format(new Date(time)) + mobile + biz);
    }

    static String md5(String text) {
        return md5Bytes(text.getBytes(StandardCharsets.UTF_8));
    }

    static String md5Bytes(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            // Each of the 16 digest bytes becomes two lowercase hex digits, giving 32 characters.
            // b & 0xff keeps negative bytes from sign-extending.
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Every Java platform must provide MD5, so this is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    static String normalizeMobile(String mobile) {
        // Removes whitespace and dashes only: "+86 12-34" becomes "+861234", and null becomes "".
        return mobile == null ? "" : mobile.replaceAll("[\\s-]", "");
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    static long parseLong(String s) {
        try {
            // Null, empty or non-numeric input gives 0. Surrounding spaces are trimmed, so " 42 "
            // gives 42, but a blank " " fails to parse and gives 0.
            return s == null || s.isEmpty() ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String newId() {
        // 32 hex characters: a random UUID with its four dashes removed.
        return UUID.randomUUID().toString().replace("-", "");
    }

    static JsonObject success(boolean success) {
        JsonObject response = new JsonObject();
        response.addProperty("success", success);
        return response;
    }

    /**
     * The answer to a request that needs a logged-in user and has none: 40010/10000 (token invalid, the app drops
     * its login) when the token is unknown or expired, 40001 when it is a valid anonymous (initToken) token.
     */
    public Reply notLoggedIn(Request request) {
        return hasValidToken(request) ? LocalServer.gatewayError(40001, "login required") : invalidToken();
    }

    /**
     * The gateway's "token invalid" error as the app reads it (ErrorMappingTransformer: 40010 with sub_code 10000;
     * ApiErrorSubscriber logs out on 40010).
     */
    static Reply invalidToken() {
        JsonObject error = new JsonObject();
        error.addProperty("code", 40010);
        error.addProperty("msg", "invalid access_token");
        error.addProperty("sub_code", 10000);
        JsonObject body = new JsonObject();
        body.add("error_response", error);
        return Reply.json(body);
    }

    /** The gateway's "kicked off" error: 40010 with sub_code 10001. */
    static Reply kickedOff() {
        JsonObject error = new JsonObject();
        error.addProperty("code", 40010);
        error.addProperty("msg", "logged in on another device");
        error.addProperty("sub_code", 10001);
        JsonObject body = new JsonObject();
        body.add("error_response", error);
        return Reply.json(body);
    }

    /**
     * SSO sign-in data: expires_in is in seconds (604800), and scope is always empty.
     */
    static JsonObject signIn(Token token) {
        JsonObject data = new JsonObject();
        data.addProperty("access_token", token.accessToken);
        data.addProperty("expires_in", EXPIRES_IN);
        data.addProperty("refresh_token", token.refreshToken);
        data.addProperty("scope", "");
        data.addProperty("session_id", token.sessionId);
        data.addProperty("token_type", "Bearer");
        return data;
    }

    static Reply sso(JsonObject data, int code, String errMessage) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        // errMessage and data are left out entirely when absent.
        if (errMessage != null) {
            body.addProperty("errMessage", errMessage);
        }
        if (data != null) {
            body.add("data", data);
        }
        return Reply.json(body);
    }

    /**
     * The same token set as signIn under camelCase names, plus the user's mobile; no scope is
     * sent.
     */
    static Reply loginOk(User user, Token token) {
        JsonObject data = new JsonObject();
        data.addProperty("accessToken", token.accessToken);
        data.addProperty("refreshToken", token.refreshToken);
        data.addProperty("tokenType", "Bearer");
        data.addProperty("expiresIn", EXPIRES_IN);
        data.addProperty("mobile", user.mobile);
        data.addProperty("sessionId", token.sessionId);
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        body.addProperty("code", 0);
        body.add("data", data);
        return Reply.json(body);
    }

    static Reply loginFailed(int code, String message) {
        JsonObject body = new JsonObject();
        // A failure carries no data member.
        body.addProperty("success", false);
        body.addProperty("code", code);
        body.addProperty("message", message);
        return Reply.json(body);
    }

    /** com.youzan.mobile.youzanke.business.account.User */
    static JsonObject userJson(User user) {
        // Holds the same values as accountInfo, but the WeChat field is named weixinId here and
        // weixin_id there.
        JsonObject json = new JsonObject();
        json.addProperty("admin_id", user.adminId);
        json.addProperty("account", user.account());
        json.addProperty("mobile", user.mobile);
        json.addProperty("nick_name", user.nickName);
        json.addProperty("avatar", user.avatar);
        json.addProperty("gender", user.gender);
        json.addProperty("words", user.words);
        json.addProperty("qq", user.qq);
        json.addProperty("weixinId", user.weixinId);
        return json;
    }

    /** com.youzan.mobile.account.model.AccountInfoModel */
    static JsonObject accountInfo(User user) {
        JsonObject json = new JsonObject();
        json.addProperty("admin_id", user.adminId);
        json.addProperty("account", user.account());
        json.addProperty("mobile", user.mobile);
        json.addProperty("qq", user.qq);
        json.addProperty("weixin_id", user.weixinId);
        json.addProperty("avatar", user.avatar);
        json.addProperty("nick_name", user.nickName);
        json.addProperty("gender", user.gender);
        json.addProperty("words", user.words);
        return json;
    }
}
