/*
 * Local stand-in for the app's backend (the gateway, SSO, upload and IM servers can't be had here).
 * One JDK HTTP server on a free loopback port; state lives in memory and every answer is computed from the
 * request and that state. The app reaches it through the system property "youzanke.server" (see
 * YouZanKeAppLike); with the property absent nothing points here. Each part (AccountRoutes, HomeRoutes, ImRoutes,
 * ShopRoutes, MiscRoutes, Files) registers its endpoints in {@link #routes}; the IM socket server ({@link ImServer})
 * listens on a second loopback port ({@link #imPort()}, read by the app from "youzanke.im").
 */
package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class LocalServer {

    /** A request as the handlers see it: query and form fields merged into {@link #params}. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String host;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, List<String>> headers;
        public final byte[] body;

        Request(String method, String path, String host, Map<String, List<String>> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.host = host;
            this.headers = headers;
            this.body = body;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** An answer: status, content type and bytes. */
    public static final class Reply {
        final int status;
        final String contentType;
        final byte[] bytes;
        final Map<String, String> headers = new LinkedHashMap<>();

        public Reply(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }

        /** Adds a response header (e.g. Location). */
        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public static Reply json(JsonElement json) {
            return new Reply(200, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
        }

        public static Reply notFound(String path) {
            return errorReply(404, 404, "no such endpoint: " + path);
        }
    }

    public interface Route {
        Reply handle(Request request) throws Exception;
    }

    public static final Gson GSON = new Gson();

    /** Routes by path suffix: the longest registered suffix of the request path wins. */
    public final Map<String, Route> routes = new ConcurrentHashMap<>();

    /** Every HTTP request served, in order (for tests: "did the app call X"). */
    public final List<Request> requests = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Routes by path prefix (files served back, short links); they win over {@link #routes}. */
    public final Map<String, Route> prefixRoutes = new ConcurrentHashMap<>();

    private static volatile LocalServer instance;

    private HttpServer server;

    private ImServer im;

    /** Account state (users, SMS codes, tokens). */
    public volatile AccountRoutes account = new AccountRoutes();
    /** Home screen state (init info, alerts, orders, cart). */
    public volatile HomeRoutes home = new HomeRoutes();
    /** IM gateway state (settings, quick replies, emoticons, summaries, ...); shares the socket server's data. */
    public volatile ImRoutes imHttp = new ImRoutes();
    /** Shop-manage state (recommended goods, templates, promotions). */
    public volatile ShopRoutes shop = new ShopRoutes();
    /** Offline log, config center, push records, Weex config, update reports, fingerprints, splash ads. */
    public volatile MiscRoutes misc = new MiscRoutes();
    /** Uploaded files, served back under /localfiles/. */
    public volatile Files files = new Files();

    public static synchronized LocalServer start() throws IOException {
        if (instance == null) {
            LocalServer localServer = new LocalServer();
            localServer.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            localServer.server.createContext("/", localServer::serve);
            localServer.server.setExecutor(Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "local-server");
                thread.setDaemon(true);
                return thread;
            }));
            localServer.registerAll();
            // started from a daemon thread, the server's dispatcher thread is a daemon too and won't keep the JVM alive
            Thread starter = new Thread(localServer.server::start, "local-server-start");
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            localServer.im = new ImServer(localServer.account);
            instance = localServer;
        }
        return instance;
    }

    private void registerAll() {
        prefixRoutes.put(Files.PREFIX, files);
        account.register(this);
        home.register(this);
        imHttp.register(this);
        shop.register(this);
        misc.register(this);
        new PatchRoutes().register(this);
    }

    /**
     * Forgets all state (users, tokens, conversations, files, ...), keeping the ports: for tests that want a clean
     * server. IM connections are closed; the clients reconnect and must log in again.
     */
    public synchronized void reset() {
        routes.clear();
        prefixRoutes.clear();
        requests.clear();
        account = new AccountRoutes();
        home = new HomeRoutes();
        imHttp = new ImRoutes();
        shop = new ShopRoutes();
        misc = new MiscRoutes();
        files = new Files();
        registerAll();
        im.reset(account);
    }

    /** Stops both listeners (the HTTP server's dispatcher thread would otherwise keep the JVM alive). */
    public static synchronized void stop() {
        if (instance != null) {
            instance.server.stop(0);
            instance.im.close();
            instance = null;
        }
    }

    public static LocalServer get() {
        return instance;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The IM socket listener's port (on 127.0.0.1). */
    public int imPort() {
        return im.port();
    }

    /** The IM socket server (connected clients, pushes). */
    public ImServer im() {
        return im;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            byte[] body = readAll(exchange.getRequestBody());
            String host = exchange.getRequestHeaders().getFirst("X-Original-Host");
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), host,
                    exchange.getRequestHeaders(), body);
            parse(exchange.getRequestURI().getRawQuery(), request.params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(request.bodyText(), request.params);
            }
            requests.add(request);
            Route route = null;
            int matched = -1;
            for (Map.Entry<String, Route> entry : prefixRoutes.entrySet()) {
                if (request.path.startsWith(entry.getKey())) {
                    route = entry.getValue();
                    matched = Integer.MAX_VALUE;
                }
            }
            for (Map.Entry<String, Route> entry : routes.entrySet()) {
                if (request.path.endsWith(entry.getKey()) && entry.getKey().length() > matched) {
                    route = entry.getValue();
                    matched = entry.getKey().length();
                }
            }
            reply = route == null ? Reply.notFound(request.path) : route.handle(request);
        } catch (Exception e) {
            reply = errorReply(500, 500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        exchange.sendResponseHeaders(reply.status, reply.bytes.length == 0 ? -1 : reply.bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.bytes);
        }
    }

    static void parse(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** One part of a multipart/form-data body. */
    public static final class Part {
        public final String name;
        public final String filename;
        public final String contentType;
        public final byte[] bytes;

        Part(String name, String filename, String contentType, byte[] bytes) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }

        public String text() {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    /**
     * The parts of a multipart/form-data request by name (empty for any other body). Text parts without a
     * filename are also put into {@link Request#params}.
     */
    public static Map<String, Part> multipart(Request request) {
        Map<String, Part> parts = new LinkedHashMap<>();
        List<String> types = request.headers.get("Content-Type");
        String type = types == null || types.isEmpty() ? "" : types.get(0);
        int at = type.indexOf("boundary=");
        if (!type.startsWith("multipart/") || at < 0) {
            return parts;
        }
        String boundary = type.substring(at + "boundary=".length()).replace("\"", "");
        int semicolon = boundary.indexOf(';');
        if (semicolon >= 0) {
            boundary = boundary.substring(0, semicolon);
        }
        byte[] body = request.body;
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length;
            if (headersStart + 1 < body.length && body[headersStart] == '-' && body[headersStart + 1] == '-') {
                break;
            }
            headersStart += 2; // CRLF
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0) {
                break;
            }
            int next = indexOf(body, delimiter, headersEnd);
            if (next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = null;
            String filename = null;
            String contentType = null;
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase(java.util.Locale.ROOT);
                if (lower.startsWith("content-disposition:")) {
                    name = headerParam(line, "name");
                    filename = headerParam(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    contentType = line.substring("content-type:".length()).trim();
                }
            }
            if (name != null) {
                Part part = new Part(name, filename, contentType, content);
                parts.put(name, part);
                if (filename == null) {
                    request.params.put(name, part.text());
                }
            }
            start = next;
        }
        return parts;
    }

    private static String headerParam(String header, String param) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?:^|;)\\s*" + param + "=\"([^\"]*)\"").matcher(header);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The gateway's envelope: {"response": value}. */
    public static Reply gateway(JsonElement response) {
        JsonObject body = new JsonObject();
        body.add("response", response);
        return Reply.json(body);
    }

    /** The gateway's error envelope: {"error_response": {"code", "msg"}}. */
    public static Reply gatewayError(int code, String msg) {
        return errorReply(200, code, msg);
    }

    /** {"error_response": {"code", "msg"}} with the given HTTP status. */
    static Reply errorReply(int status, int code, String msg) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("msg", msg);
        JsonObject body = new JsonObject();
        body.add("error_response", error);
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }
}
