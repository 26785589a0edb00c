package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's backend, which can't be had here: a small HTTP server (the JDK's
 * com.sun.net.httpserver) answering the paths of the app's services (style.api.ApiService,
 * news.api.NewsService ...) from the data in stubs/server/data.json. Every answer is computed from
 * that data, and what the app posts is kept in it while the server runs.
 * <p>
 * Each area registers its routes in a class of its own (StartRoutes, NewsRoutes ...), listed in
 * the constructor. A handler gets the Request and returns the envelope's data, throws ApiError
 * for a failure envelope, or returns Raw for a body sent as it is. Paged bodies (the app's
 * PagedCreator) carry current (from 1), size and the query as model; a call for a user carries its
 * token ({@link Request#user()}), which login hands out with {@link #issueToken(JsonObject)}.
 * <p>
 * Start: {@code mvn -B -q test-compile exec:java@stand-in} (127.0.0.1:8360, the app's default
 * api_base_url); tests use {@link #start(int, Path)} with port 0.
 */
public final class StandInServer {
    public static final Path DATA_FILE = Path.of("stubs/server/data.json");

    public interface Handler {
        Object handle(Request request);
    }

    /** A failure envelope: {"code": code, "msg": msg, "data": null}. */
    public static final class ApiError extends RuntimeException {
        final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A body sent without the envelope (pages, files). */
    public record Raw(String contentType, String body) {
    }

    /** A binary body sent without the envelope (uploaded files). */
    public record Bytes(String contentType, byte[] body) {
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final JsonObject data;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Handler> prefixRoutes = new LinkedHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final HttpServer http;
    /** The live chat rooms' web socket (ws://127.0.0.1:{chat.port()}/chat/{liveId}). */
    final ChatSockets chat;

    private StandInServer(int port, JsonObject data) throws IOException {
        this.data = data;
        chat = new ChatSockets(port == 0 ? 0 : port + 1);
        StartRoutes.register(this);
        NewsRoutes.register(this);
        LoginRoutes.register(this);
        MainRoutes.register(this);
        ShareRoutes.register(this);
        WebRoutes.register(this);
        CenterRoutes.register(this);
        FeedRoutes.register(this);
        LiveRoutes.register(this);
        ServiceRoutes.register(this);
        DetailRoutes.register(this);
        PlatformRoutes.register(this);
        SearchRoutes.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public static StandInServer start(int port, Path dataFile) throws IOException {
        JsonObject data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        return new StandInServer(port, data);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8360;
        StandInServer server = start(port, args.length > 1 ? Path.of(args[1]) : DATA_FILE);
        System.out.println("stand-in backend on http://127.0.0.1:" + server.port() + "/, chat rooms on ws://127.0.0.1:" + server.chatPort() + "/chat/");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public int chatPort() {
        return chat.port();
    }

    /** How many sockets are open on the live room. */
    public int chatConnections(String liveId) {
        return chat.connections(liveId);
    }

    public void stop() {
        http.stop(0);
        chat.close();
    }

    /** method "GET"/"POST"; path as the service declares it, without a leading slash. */
    public void route(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    /** For paths that carry values, e.g. static/{tenant}/conf/share.json; the longest matching prefix answers. */
    public void routePrefix(String method, String prefix, Handler handler) {
        prefixRoutes.put(method + " " + prefix, handler);
    }

    /** Starts a session of the user: the token the app then sends in its token header. */
    public String issueToken(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user.get("userId").getAsString());
        return token;
    }

    String userIdOfToken(String token) {
        return token == null ? null : sessions.get(token);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        String key = exchange.getRequestMethod() + " " + path;
        Handler handler = routes.get(key);
        if (handler == null) {
            handler = prefixRoutes.entrySet().stream().filter(e -> key.startsWith(e.getKey()))
                    .max(Comparator.comparingInt(e -> e.getKey().length())).map(Map.Entry::getValue).orElse(null);
        }
        JsonObject envelope = new JsonObject();
        Object answer = null;
        try {
            if (handler == null) throw new ApiError(404, "no such path: " + key);
            Request request = new Request(this, exchange, path);
            synchronized (data) {
                answer = handler.handle(request);
                if (answer != null && !(answer instanceof Raw) && !(answer instanceof Bytes)) {
                    answer = WebRoutes.pictureUrls(GSON.toJsonTree(answer), request.baseUrl());
                }
            }
            envelope.addProperty("code", 200);
            envelope.addProperty("msg", "success");
        } catch (ApiError e) {
            envelope.addProperty("code", e.code);
            envelope.addProperty("msg", e.getMessage());
        } catch (RuntimeException e) {
            envelope.addProperty("code", 500);
            envelope.addProperty("msg", String.valueOf(e));
        }
        if (answer instanceof Raw raw) {
            send(exchange, raw.contentType(), raw.body());
        } else if (answer instanceof Bytes bytes) {
            send(exchange, bytes.contentType(), bytes.body());
        } else {
            envelope.add("data", answer == null ? JsonNull.INSTANCE : GSON.toJsonTree(answer));
            send(exchange, "application/json; charset=utf-8", GSON.toJson(envelope));
        }
    }

    private static void send(HttpExchange exchange, String contentType, String body) throws IOException {
        send(exchange, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** What a handler gets: query, JSON body, tenant and user of the call. */
    public static final class Request {
        private final StandInServer server;
        private final HttpExchange exchange;
        public final String path;
        public final Map<String, String> query = new HashMap<>();
        public final JsonElement body;
        /** The body as sent; a multipart body is not read as JSON. */
        public final byte[] raw;

        Request(StandInServer server, HttpExchange exchange, String path) throws IOException {
            this.server = server;
            this.exchange = exchange;
            this.path = path;
            String rawQuery = exchange.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    String[] kv = pair.split("=", 2);
                    query.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
                }
            }
            this.raw = exchange.getRequestBody().readAllBytes();
            String text = new String(this.raw, StandardCharsets.UTF_8);
            boolean multipart = String.valueOf(header("Content-Type")).startsWith("multipart/");
            body = text.isBlank() || multipart ? JsonNull.INSTANCE : JsonParser.parseString(text);
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }

        /** A query parameter or a top-level field of the JSON body. */
        public String param(String name) {
            if (query.containsKey(name)) return query.get(name);
            if (body.isJsonObject() && body.getAsJsonObject().has(name) && !body.getAsJsonObject().get(name).isJsonNull()) {
                return body.getAsJsonObject().get(name).getAsString();
            }
            return null;
        }

        public JsonObject data() {
            return server.data;
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The caller's IP address, e.g. 127.0.0.1 */
        public String remoteAddress() {
            return exchange.getRemoteAddress().getAddress().getHostAddress();
        }

        /** The address the app reached this server at, e.g. http://127.0.0.1:8360/ */
        public String baseUrl() {
            return "http://" + header("Host") + "/";
        }

        /** The tenant of the tenant header (its id Base64-encoded, as the app sends it). */
        public JsonObject tenant() {
            String id = header("tenant");
            if (id == null || id.isEmpty()) throw new ApiError(400, "tenant header missing");
            return tenantByCode(new String(Base64.getDecoder().decode(id), StandardCharsets.UTF_8));
        }

        public JsonObject tenantByCode(String code) {
            return Data.find(server.data.getAsJsonArray("tenants"), "code", code)
                    .orElseThrow(() -> new ApiError(404, "unknown tenant " + code));
        }

        /** The user whose token the call carries ("Bearer <token>"); 401 without a valid one. */
        public JsonObject user() {
            String token = header("token");
            String userId = server.userIdOfToken(token == null ? null : token.replaceFirst("^Bearer ", ""));
            if (userId == null) throw new ApiError(401, "请先登录");
            return Data.find(server.data.getAsJsonArray("users"), "userId", userId)
                    .orElseThrow(() -> new ApiError(401, "请先登录"));
        }

        public String token() {
            return header("token").replaceFirst("^Bearer ", "");
        }
    }
}
