package com.norvovia.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's own backend, which can't be had. One program answers every HTTP host that the
 * app's services name (they all use the same Controller/Action paths, matched here case-insensitively)
 * on 127.0.0.1, and runs the chat server on the next port. State is kept in memory while it runs; the
 * codes it "sends" by SMS or e-mail are printed to its log.
 *
 * Pictures sent as base64 are served back under Images/Profile|Group|Match/<id>.
 *
 * Start: {@code mvn -q -pl stubs/server compile exec:java [-Dexec.args=PORT]} (default 8080, chat on port + 1);
 * tests call {@link #start(int)} with 0 for a free port.
 */
public final class StandInServer {

    public interface Route {
        Object handle(Req r);
    }

    /** An answer with error:true (HTTP 200, as the app expects); extra holds other keys the caller reads. */
    public static final class Fail extends RuntimeException {
        final JsonObject extra;

        public Fail(String message) {
            this(message, new JsonObject());
        }

        public Fail(String message, JsonObject extra) {
            super(message);
            this.extra = extra;
        }
    }

    /** No or unknown token: HTTP 401, the status line the app checks for. */
    static final class Unauthorized extends RuntimeException {
    }

    static final class NotFound extends RuntimeException {
    }

    static final Gson GSON = new Gson();

    final State state = new State();
    /** Set by whoever runs the stand-in: the service is down for maintenance, or this version of the app must be updated. */
    public volatile boolean underMaintenance;
    public volatile boolean updateRequired;
    private final Map<String, Route> routes = new HashMap<>();
    private HttpServer http;
    private ChatServer chat;

    private StandInServer() {
        ProfileRoutes.register(this);
        MatchRoutes.register(this);
        GroupRoutes.register(this);
        RankingRoutes.register(this);
        BookingRoutes.register(this);
    }

    void on(String path, Route route) {
        routes.put(path.toLowerCase(Locale.ROOT), route);
    }

    /** Starts the HTTP server on the port (0: a free one) and the chat server on the port after it. */
    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer();
        for (int attempt = 0; ; attempt++) {
            int p = port;
            if (p == 0) {
                try (ServerSocket probe = new ServerSocket(0)) {
                    p = probe.getLocalPort();
                }
            }
            try {
                server.bind(p);
                return server;
            } catch (IOException e) {
                server.stop();
                if (port != 0 || attempt > 20) throw e;
            }
        }
    }

    private void bind(int port) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        chat = new ChatServer(state, new ServerSocket(port + 1, 50, loopback));
        http.start();
        chat.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The value of the app's setting that points it here: host and HTTP port. */
    public String address() {
        return "127.0.0.1:" + port();
    }

    /** The last code sent by SMS or e-mail to this phone number or address (as printed to the log), or null. */
    public String codeSentTo(String phoneOrEmail) {
        synchronized (state) {
            return state.sent.get(ProfileRoutes.key(phoneOrEmail));
        }
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (chat != null) chat.stop();
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("^/+", "").trim();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            if (path.toLowerCase(Locale.ROOT).startsWith("images/")) {
                byte[] picture;
                synchronized (state) {
                    picture = state.pictures.get(path.substring(7).toLowerCase(Locale.ROOT));
                }
                if (picture == null) {
                    status = 404;
                    out = new byte[0];
                } else {
                    out = picture;
                }
                type = "image/jpeg";
            } else {
                out = answer(ex, path, body).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Unauthorized e) {
            status = 401;
            out = "{\"error\":true,\"isError\":true,\"message\":\"Unauthorized\"}".getBytes(StandardCharsets.UTF_8);
        } catch (NotFound e) {
            status = 404;
            out = "{\"error\":true,\"isError\":true,\"message\":\"No such route\"}".getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = ("{\"error\":true,\"isError\":true,\"message\":" + new JsonPrimitive(String.valueOf(e)) + "}").getBytes(StandardCharsets.UTF_8);
        }
        System.out.println(ex.getRequestMethod() + " " + path + " -> " + status);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private String answer(HttpExchange ex, String path, String body) {
        Route route = routes.get(path.toLowerCase(Locale.ROOT));
        if (route == null) throw new NotFound();
        JsonObject json = new JsonObject();
        String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(body).forEach(json::addProperty);
        } else if (!body.isBlank()) {
            JsonElement parsed = new JsonParser().parse(body);
            if (parsed.isJsonObject()) json = parsed.getAsJsonObject();
        }
        Object result;
        synchronized (state) {
            State.Session session = null;
            if (!path.equalsIgnoreCase("token")) {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                String token = auth == null ? "" : auth.substring(auth.indexOf(' ') + 1).trim();
                session = state.sessions.get(token);
                if (session == null) throw new Unauthorized();
            }
            Req req = new Req(state, session, parseForm(ex.getRequestURI().getRawQuery()), json);
            try {
                result = route.handle(req);
            } catch (Fail f) {
                JsonObject error = f.extra.deepCopy();
                error.addProperty("error", true);
                error.addProperty("isError", true);
                error.addProperty("message", f.getMessage());
                result = error;
            }
        }
        JsonElement tree = GSON.toJsonTree(result);
        if (tree.isJsonObject()) {
            JsonObject o = tree.getAsJsonObject();
            if (!o.has("error")) o.addProperty("error", false);
            if (!o.has("isError")) o.add("isError", o.get("error"));
            if (!o.has("message")) o.addProperty("message", "");
        }
        return GSON.toJson(tree);
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StandInServer server = start(port);
        System.out.println("Stand-in server on http://" + server.address() + "/ (chat on port " + (server.port() + 1)
                + "). Run the app with -Dnorvovia.server=" + server.address());
    }
}
