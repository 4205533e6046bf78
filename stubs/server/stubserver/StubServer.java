// Stands in for the app's backend: a small REST server on this machine (JDK HttpServer + Gson)
// that answers every endpoint of BermiServiceApi from real in-memory state (see State).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javax.crypto.Mac;
import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.crypto.spec.SecretKeySpec;

/**
 * Usage from a test in the same JVM: {@code StubServer s = StubServer.start(8975);} then read or
 * seed {@code s.state()}; {@code s.state().reset()} brings it back to a fresh backend.
 * From a shell: {@code java -cp ... stubserver.StubServer [port] [--seed file]}.
 */
public class StubServer implements StubServerMBean {
    public static final int DEFAULT_PORT = 8975;
    public static final String CONNMAC_KEY = "bermi-connmac-v1";
    public static final long CONNMAC_WINDOW_SECONDS = 300;
    /** Endpoints that open a new session: they skip the session check and set the cookie. */
    static final java.util.Set<String> SIGN_IN = java.util.Set.of("login_user", "put_users", "login_user_media", "reset_password");

    private static final Map<Integer, StubServer> RUNNING = new HashMap<>();
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final State state;
    private final Map<String, Function<Req, Object>> routes = new LinkedHashMap<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "stubserver");
        t.setDaemon(true);
        return t;
    });

    /**
     * Starts a server on the port, or returns the one already running there. One started by
     * another class loader (another Robolectric sandbox) is stopped and replaced.
     */
    public static synchronized StubServer start(int port) {
        StubServer s = RUNNING.get(port);
        if (s != null) return s;
        lockPort(port);
        try {
            // a server of another class loader is known to the JVM-wide MBean server only
            MBeanServer beans = ManagementFactory.getPlatformMBeanServer();
            if (beans.isRegistered(beanName(port))) beans.invoke(beanName(port), "stop", null, null);
            s = new StubServer(port);
            beans.registerMBean(s, beanName(port));
        } catch (IOException | JMException e) {
            throw new IllegalStateException("cannot start the stand-in server on port " + port, e);
        }
        RUNNING.put(port, s);
        return s;
    }

    /** Test runs of several checkouts on one machine take the port in turn: this waits for it. */
    private static void lockPort(int port) {
        String key = "stubserver.lock." + port;
        if (System.getProperties().get(key) != null) return;
        try {
            FileChannel channel = FileChannel.open(Paths.get(System.getProperty("java.io.tmpdir"),
                    "stubserver-" + port + ".lock"), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
            System.getProperties().put(key, channel.lock());
        } catch (IOException e) {
            throw new IllegalStateException("cannot lock port " + port, e);
        }
    }

    private static ObjectName beanName(int port) throws MalformedObjectNameException {
        return new ObjectName("stubserver:type=StubServer,port=" + port);
    }

    public static void main(String[] args) throws Exception {
        int port = DEFAULT_PORT;
        String seed = null;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--seed") && i + 1 < args.length) seed = args[++i];
            else port = Integer.parseInt(args[i]);
        }
        StubServer s = start(port);
        if (seed != null) s.state().loadSeed(new File(seed));
        System.out.println("stand-in API server listening on " + s.baseUrl()
                + " (" + s.state().users.size() + " users, " + s.state().videos.size() + " videos)");
        Thread.currentThread().join(); // the server's threads are daemons: keep the JVM up
    }

    private StubServer(int port) throws IOException {
        File media = Files.createTempDirectory("stubserver-media").toFile();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> State.deleteTree(media)));
        state = new State(media, "http://localhost:" + port);
        new Accounts(state).register(routes);
        new Videos(state).register(routes);
        new Wallet(state).register(routes);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        // started from a daemon thread, so its dispatcher thread is a daemon too and never holds the JVM up
        Thread starter = new Thread(http::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public State state() {
        return state;
    }

    public String baseUrl() {
        return state.baseUrl + "/";
    }

    @Override
    public int port() {
        return http.getAddress().getPort();
    }

    @Override
    public void stop() {
        int port = port();
        synchronized (StubServer.class) {
            if (RUNNING.get(port) == this) RUNNING.remove(port);
        }
        try {
            ManagementFactory.getPlatformMBeanServer().unregisterMBean(beanName(port));
        } catch (JMException ignored) {
            // not registered
        }
        http.stop(0);
        executor.shutdownNow();
        State.deleteTree(state.mediaDir);
    }

    // ---------------------------------------------------------------- transport

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/media/")) {
                serveMedia(ex, path.substring("/media/".length()));
                return;
            }
            if (path.equals("/signin/authorize")) {
                paypalSignIn(ex);
                return;
            }
            if (path.equals("/games")) {
                send(ex, 200, "text/html", GAMES_PAGE.getBytes(StandardCharsets.UTF_8));
                return;
            }
            String name = path.startsWith("/") ? path.substring(1) : path;
            Function<Req, Object> route = routes.get(name);
            if (route == null) {
                send(ex, 404, "text/plain", ("no endpoint " + name).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req req = parse(ex, name);
            Map<String, Object> envelope = new LinkedHashMap<>();
            synchronized (state) {
                try {
                    checkSignature(ex.getRequestHeaders().getFirst("X-CONNMAC"));
                    if (!SIGN_IN.contains(name)) checkSession(req.cookie("session"));
                    Object data = route.apply(req);
                    envelope.put("status", true);
                    envelope.put("data", data);
                    if (req.newSession != null) {
                        ex.getResponseHeaders().add("Set-Cookie", "session=" + req.newSession + "; Path=/");
                    }
                } catch (ApiError e) {
                    envelope.put("status", false);
                    envelope.put("error", e.toMap());
                    if (e.code == 1005) ex.getResponseHeaders().add("Set-Cookie", "session=; Path=/; Max-Age=0");
                }
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** X-CONNMAC = unix seconds + lowercase hex HMAC-SHA256(seconds, CONNMAC_KEY), as AREAS.md agrees. */
    private void checkSignature(String header) {
        if (header == null || header.isEmpty()) throw new ApiError(1006, "Missing X-CONNMAC header");
        boolean ok = false;
        if (header.length() > 64) {
            String first = header.substring(0, header.length() - 64);
            String mac = header.substring(header.length() - 64);
            try {
                long sent = Long.parseLong(first);
                ok = mac.equals(hmac(first))
                        && Math.abs(state.now().getEpochSecond() - sent) <= CONNMAC_WINDOW_SECONDS;
            } catch (NumberFormatException ignored) {
                // not a time: a bad signature
            }
        }
        if (!ok) {
            throw new ApiError(1007, "Request signature is invalid or out of date")
                    .detail("utc_time", State.FMT.format(state.now()));
        }
    }

    public static String hmac(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(CONNMAC_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The header value a client would send now: for curl and for tests that call the server directly. */
    public static String connmac(long unixSeconds) {
        return unixSeconds + hmac(Long.toString(unixSeconds));
    }

    private void checkSession(String session) {
        if (session != null && !session.isEmpty() && !state.sessions.containsKey(session)) {
            throw new ApiError(1005, "Session expired, please sign in again");
        }
    }

    private Req parse(HttpExchange ex, String name) throws IOException {
        Req r = new Req(name);
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) parseForm(query, r.fields);
        String cookies = ex.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String c : cookies.split(";")) {
                int eq = c.indexOf('=');
                if (eq > 0) r.cookies.put(c.substring(0, eq).trim(), c.substring(eq + 1).trim());
            }
        }
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        if (body.length == 0) return r;
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), r.fields);
        } else if (type.startsWith("multipart/")) {
            Multipart.parse(body, ex.getRequestHeaders().getFirst("Content-Type"), r);
        } else {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (e.isJsonObject()) r.json = e.getAsJsonObject();
        }
        return r;
    }

    private static void parseForm(String s, Map<String, String> into) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /**
     * The web host's games page (GamesActivity): the app calls enterGame()/exitGame() as its screen
     * shows and leaves, and the page hands them on to the app's "Android" bridge for its ads.
     */
    static final String GAMES_PAGE = "<!DOCTYPE html><html><head><title>Games</title></head><body>"
            + "<h1>Games</h1><script>"
            + "function enterGame() { if (window.Android) Android.enterGame(); }"
            + "function exitGame() { if (window.Android) Android.exitGame(); }"
            + "</script></body></html>";

    /**
     * Plays the PayPal sign-in page: the user signs in at once and the page redirects to the
     * redirect_uri (which the app sends URL-encoded twice) with a fresh authorization code.
     */
    private void paypalSignIn(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (ex.getRequestURI().getRawQuery() != null) parseForm(ex.getRequestURI().getRawQuery(), q);
        String redirect = q.getOrDefault("redirect_uri", "");
        for (int i = 0; i < 2 && redirect.contains("%"); i++) redirect = URLDecoder.decode(redirect, StandardCharsets.UTF_8);
        if (!redirect.startsWith("http")) {
            send(ex, 400, "text/plain", "no redirect_uri".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // Unlike PayPal's authorize endpoint, which makes the user sign in and rejects an unknown
        // client_id or an unregistered redirect_uri, this stub checks neither and issues a new
        // random code to any caller whose redirect_uri starts with http.
        String code = java.util.UUID.randomUUID().toString().replace("-", "");
        // An OAuth 2.0 authorization server sends back the state parameter it received along with
        // the code. This stub ignores state and appends only code, using & when the redirect
        // already has a query and ? otherwise.
        ex.getResponseHeaders().set("Location", redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code);
        send(ex, 302, "text/plain", new byte[0]);
    }

    /** Files under the media folder (videos, previews, profile photos, watermark), with byte ranges for players. */
    private void serveMedia(HttpExchange ex, String rel) throws IOException {
        File f = new File(state.mediaDir, rel).getCanonicalFile();
        if (!f.getPath().startsWith(state.mediaDir.getCanonicalPath()) || !f.isFile()) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = rel.endsWith(".mp4") ? "video/mp4" : rel.endsWith(".png") ? "image/png" : "image/jpeg";
        long len = f.length(), from = 0, to = len - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        boolean partial = range != null && range.startsWith("bytes=");
        if (partial) {
            String[] p = range.substring(6).split("-", 2);
            if (!p[0].isEmpty()) from = Long.parseLong(p[0].trim());
            if (p.length > 1 && !p[1].trim().isEmpty()) to = Math.min(len - 1, Long.parseLong(p[1].trim()));
            if (p[0].isEmpty() && p.length > 1) { from = Math.max(0, len - Long.parseLong(p[1].trim())); to = len - 1; }
            ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + len);
        }
        byte[] data = new byte[(int) Math.max(0, to - from + 1)];
        try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
            raf.seek(from);
            raf.readFully(data);
        }
        ex.getResponseHeaders().add("Accept-Ranges", "bytes");
        send(ex, partial ? 206 : 200, type, data);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : (body.length == 0 ? -1 : body.length));
        if (!head && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    // ---------------------------------------------------------------- request and error types

    /** One request: query, form and multipart text fields, a JSON body, uploaded files and cookies. */
    public static final class Req {
        public final String endpoint;
        final Map<String, String> fields = new HashMap<>();
        final Map<String, Multipart.FilePart> files = new HashMap<>();
        final Map<String, String> cookies = new HashMap<>();
        JsonObject json;
        /** Set by a sign-in endpoint: sent back as the session cookie. */
        String newSession;

        Req(String endpoint) {
            this.endpoint = endpoint;
        }

        String cookie(String name) {
            return cookies.get(name);
        }

        /** A field from the query, form or multipart body, or a top-level value of the JSON body. */
        String s(String key) {
            String v = fields.get(key);
            if (v == null && json != null && json.has(key) && !json.get(key).isJsonNull()) {
                JsonElement e = json.get(key);
                v = e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return v;
        }

        String need(String key) {
            String v = s(key);
            if (v == null || v.trim().isEmpty()) throw ApiError.fail("Missing " + key);
            return v;
        }

        Integer i(String key) {
            String v = s(key);
            if (v == null || v.trim().isEmpty()) return null;
            try {
                return (int) Double.parseDouble(v.trim());
            } catch (NumberFormatException e) {
                throw ApiError.fail("Invalid " + key);
            }
        }

        int i(String key, int dflt) {
            Integer v = i(key);
            return v == null ? dflt : v;
        }

        double d(String key) {
            try {
                return Double.parseDouble(need(key).trim());
            } catch (NumberFormatException e) {
                throw ApiError.fail("Invalid " + key);
            }
        }

        boolean bool(String key) {
            return "true".equalsIgnoreCase(s(key)) || "1".equals(s(key));
        }

        JsonObject obj(String key) {
            return json != null && json.has(key) && json.get(key).isJsonObject() ? json.getAsJsonObject(key) : null;
        }
    }

    /** An API error: sent with HTTP 200 as {"status":false,"error":{"errCode","errMsg","details"}}. */
    public static final class ApiError extends RuntimeException {
        public final int code;
        public final Map<String, Object> details = new LinkedHashMap<>();

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }

        /** Code -2: the app shows errMsg to the user. */
        static ApiError fail(String message) {
            return new ApiError(-2, message);
        }

        ApiError detail(String key, Object value) {
            details.put(key, value);
            return this;
        }

        Map<String, Object> toMap() {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("errCode", code);
            m.put("errMsg", getMessage());
            m.put("details", details);
            return m;
        }
    }
}
