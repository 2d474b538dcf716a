/*
 * Local stand-in for the app's backend (the gateway, SSO, upload and IM servers can't be had here).
 * One JDK HTTP server on a free loopback port; state lives in memory and every answer is computed from the
 * request and that state. The app reaches it through the system property "youzanke.server" (see
 * YouZanKeAppLike); with the property absent nothing points here. Each part registers its endpoints in
 * {@link #routes}.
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

        public Reply(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }

        public static Reply json(JsonElement json) {
            return new Reply(200, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
        }

        public static Reply notFound(String path) {
            JsonObject error = new JsonObject();
            error.addProperty("code", 404);
            error.addProperty("msg", "no such endpoint: " + path);
            JsonObject body = new JsonObject();
            body.add("error_response", error);
            return new Reply(404, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        }
    }

    public interface Route {
        Reply handle(Request request) throws Exception;
    }

    public static final Gson GSON = new Gson();

    /** Routes by path suffix: the longest registered suffix of the request path wins. */
    public final Map<String, Route> routes = new ConcurrentHashMap<>();

    private static LocalServer instance;

    private HttpServer server;

    private ImServer im;

    public static synchronized LocalServer start() throws IOException {
        if (instance == null) {
            LocalServer localServer = new LocalServer();
            localServer.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            localServer.server.createContext("/", localServer::serve);
            localServer.server.setExecutor(Executors.newCachedThreadPool());
            localServer.server.start();
            localServer.im = new ImServer();
            instance = localServer;
        }
        return instance;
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
            Route route = null;
            int matched = -1;
            for (Map.Entry<String, Route> entry : routes.entrySet()) {
                if (request.path.endsWith(entry.getKey()) && entry.getKey().length() > matched) {
                    route = entry.getValue();
                    matched = entry.getKey().length();
                }
            }
            reply = route == null ? Reply.notFound(request.path) : route.handle(request);
        } catch (Exception e) {
            JsonObject error = new JsonObject();
            error.addProperty("code", 500);
            error.addProperty("msg", String.valueOf(e));
            JsonObject body = new JsonObject();
            body.add("error_response", error);
            reply = new Reply(500, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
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

    /** The gateway's envelope: {"response": value}. */
    public static Reply gateway(JsonElement response) {
        JsonObject body = new JsonObject();
        body.add("response", response);
        return Reply.json(body);
    }

    /** The gateway's error envelope: {"error_response": {"code", "msg"}}. */
    public static Reply gatewayError(int code, String msg) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("msg", msg);
        JsonObject body = new JsonObject();
        body.add("error_response", error);
        return Reply.json(body);
    }
}
