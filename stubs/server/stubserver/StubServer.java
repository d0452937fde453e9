/*
 * Stand-in for the servers the app talks to (its own API http://api.stocks-app.example/api, the quote hosts
 * hq.sinajs.cn, vip.stock.finance.sina.com.cn, qt.gtimg.cn, https gupiao.baidu.com, and the image hosts
 * files.*.example), which cannot be reached here. It listens on 127.0.0.1 ports 80 and 443 (https with the
 * certificate the build makes in target/stub-tls); the test JVM maps the host names to 127.0.0.1 through
 * stubs/hosts (-Djdk.net.hosts.file). Its state lives in memory, seeded from seed.json beside this file;
 * every reply is computed from that state and the request. Own-API replies follow the client's envelope
 * {code, data} (20000 = success, app errors as HTTP 200). It does not check the sign header, keeps nothing
 * on disk, sends no SMS and takes no payment. Paths nobody has written yet answer HTTP 404.
 * Compiled with the tests only. Run alone: java -cp target/test-classes:<gson.jar> stubserver.StubServer
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    public static final String API_HOST = "api.stocks-app.example";
    public static final String API = API_HOST + "/api";
    /** JVM-wide key of the running server: tests loaded by other class loaders (Robolectric sandboxes) share the ports. */
    private static final String RUNNING = "stubserver.running";

    /** One request: its host (no port), path, the form, query and multipart values, uploaded files and headers. */
    public static final class Req {
        public final String host, method, path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();

        Req(String host, String method, String path) {
            this.host = host;
            this.method = method;
            this.path = path;
        }

        public String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        /** The value, or the app error code when it is missing or blank. */
        public String need(String key, int code) {
            String v = p(key).trim();
            if (v.isEmpty())
                throw new ApiError(code);
            return v;
        }

        public int intParam(String key, int fallback) {
            try {
                int v = Integer.parseInt(p(key).trim());
                return v > 0 ? v : fallback;
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }
    }

    /** An app-level error: answered as HTTP 200 {"code": code}. */
    public static final class ApiError extends RuntimeException {
        public final int code;

        public ApiError(int code) {
            super("code " + code);
            this.code = code;
        }
    }

    /** A reply that is not the plain envelope (files, quote texts, special envelopes). */
    public static final class Raw {
        final int status;
        final String type;
        final byte[] body;

        public Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Raw json(JsonObject o) {
            return new Raw(200, "application/json; charset=UTF-8", o.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A handler: returns the envelope's data (JsonElement, String, Number, Boolean, or null for none) or a Raw. */
    public interface Route {
        Object answer(Req r) throws Exception;
    }

    public final Store store;
    /** "host/path" of a request, or just "host" for a route taking every path of that host. */
    private final Map<String, Route> routes = new HashMap<>();
    private HttpServer http;
    private HttpsServer https;

    public StubServer(Store store) {
        this.store = store;
        UserApi.register(this);
        PayApi.register(this);
        CombApi.register(this);
        QuoteApi.register(this);
        TradeApi.register(this);
        MarketApi.register(this);
    }

    /** Adds a handler for BASE + path on the app's API host. */
    public void api(String path, Route route) {
        routes.put(API + path, route);
    }

    /** Adds a handler for an exact host/path, or for every path of a host when path is null. */
    public void route(String host, String path, Route route) {
        routes.put(path == null ? host : host + path, route);
    }

    // ---------------------------------------------------------------- start and stop

    /** Starts the server once per JVM (or restarts it for this class loader) and returns it. */
    public static synchronized StubServer ensureStarted() {
        Object[] running = (Object[]) System.getProperties().get(RUNNING);
        if (running != null) {
            if (running[0] == StubServer.class)
                return (StubServer) running[1];
            ((HttpServer) running[2]).stop(0);
            if (running[3] != null)
                ((HttpServer) running[3]).stop(0);
        }
        try {
            Store store = Store.load(new File(System.getProperty("stubserver.data", "stubs/server/stubserver/seed.json")),
                    new File(System.getProperty("stubserver.files", "stubs/server/stubserver/files")));
            StubServer server = new StubServer(store);
            server.listen(new File(System.getProperty("stubserver.keystore", "target/stub-tls/server.p12")));
            System.getProperties().put(RUNNING, new Object[]{StubServer.class, server, server.http, server.https});
            return server;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start: " + e, e);
        }
    }

    private void listen(File keystore) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        http.createContext("/", this::exchange);
        http.setExecutor(Executors.newCachedThreadPool(daemon()));
        http.start();
        if (!keystore.isFile()) {
            System.out.println("stubserver: no " + keystore + ", so no https (run the build's generate-test-resources)");
            return;
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", this::exchange);
        https.setExecutor(Executors.newCachedThreadPool(daemon()));
        https.start();
    }

    private static java.util.concurrent.ThreadFactory daemon() {
        return r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        };
    }

    /**
     * Runs the server alone. Standard input takes the adviser review step:
     * "approve MOBILE", "reject MOBILE REASON", "quit".
     */
    public static void main(String[] args) throws Exception {
        StubServer server = ensureStarted();
        System.out.println("stubserver: listening on 127.0.0.1:80" + (server.https != null ? " and :443" : "")
                + "; commands: approve MOBILE | reject MOBILE REASON | quit");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            String[] w = line.trim().split("\\s+", 3);
            if (w[0].equals("quit"))
                System.exit(0);
            else if (w.length >= 2 && (w[0].equals("approve") || w[0].equals("reject")))
                System.out.println(server.review(w[1], w[0].equals("approve"), w.length > 2 ? w[2] : "")
                        ? "done" : "no application under review for " + w[1]);
            else
                System.out.println("?");
        }
    }

    /** The stand-in's review step: approves or rejects the adviser application of the user with this mobile. */
    public boolean review(String mobile, boolean approve, String reason) {
        synchronized (store) {
            return UserApi.review(store, store.byMobile(mobile), approve, reason);
        }
    }

    /** For tests: sets the app version the update check (O1) offers; returns the one it replaces. */
    public String setAppVersionForTest(String version) {
        synchronized (store) {
            JsonObject v = store.seed.getAsJsonObject("app_version");
            String old = v.get("version").getAsString();
            v.addProperty("version", version);
            return old;
        }
    }

    /**
     * For tests only: the payment provider's notify that this order was paid (marks it paid, raises a top-up's
     * balance, subscribes a subscription order's user), or, given a withdrawal id, that the transfer was made.
     */
    public boolean notifyPaidForTest(String orderId) {
        synchronized (store) {
            return PayApi.paid(store, orderId);
        }
    }

    // ---------------------------------------------------------------- dispatch

    private void exchange(HttpExchange ex) {
        try {
            Req r = read(ex);
            Route route = routes.get(r.host + r.path);
            if (route == null)
                route = routes.get(r.host);
            if (route == null && r.host.startsWith("files.") && r.host.endsWith(".example"))
                route = this::file;
            Object out;
            if (route == null) {
                out = new Raw(404, "text/plain", ("no such path: " + r.host + r.path).getBytes(StandardCharsets.UTF_8));
            } else {
                try {
                    synchronized (store) {
                        out = route.answer(r);
                    }
                } catch (ApiError e) {
                    out = envelope(e.code, null);
                }
            }
            Raw raw = out instanceof Raw ? (Raw) out : envelope(20000, out);
            ex.getResponseHeaders().set("Content-Type", raw.type);
            ex.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
            try (OutputStream o = ex.getResponseBody()) {
                o.write(raw.body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private static Raw envelope(int code, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        if (data instanceof JsonElement && !(data instanceof JsonNull))
            o.add("data", (JsonElement) data);
        else if (data instanceof String)
            o.addProperty("data", (String) data);
        else if (data instanceof Number)
            o.addProperty("data", (Number) data);
        else if (data instanceof Boolean)
            o.addProperty("data", (Boolean) data);
        return Raw.json(o);
    }

    /** The image hosts: uploaded and seeded files by path. */
    private Object file(Req r) {
        byte[] b = store.images.get(r.path);
        if (b == null)
            return new Raw(404, "text/plain", new byte[0]);
        return new Raw(200, b.length > 3 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G' ? "image/png" : "image/jpeg", b);
    }

    private static Req read(HttpExchange ex) throws Exception {
        String host = ex.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
        Req r = new Req(host, ex.getRequestMethod(), ex.getRequestURI().getRawPath());
        ex.getRequestHeaders().forEach((k, v) -> r.headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
        form(ex.getRequestURI().getRawQuery(), r);
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = r.header("content-type") == null ? "" : r.header("content-type");
        if (type.startsWith("multipart/form-data"))
            multipart(body, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"), r);
        else if (body.length > 0)
            form(new String(body, StandardCharsets.UTF_8), r);
        return r;
    }

    /** Form or query text; a later value of a repeated key wins. */
    private static void form(String text, Req r) throws Exception {
        if (text == null || text.isEmpty())
            return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                r.params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static final Pattern NAME = Pattern.compile("(?<![a-z])name=\"([^\"]*)\"");

    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0 && pos + delim.length + 2 <= body.length && body[pos + delim.length] != '-') {
            int head = pos + delim.length + 2;
            int start = indexOf(body, blank, head);
            int next = indexOf(body, delim, start);
            if (start < 0 || next < 0)
                return;
            String headers = new String(body, head, start - head, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, start + 4, next - 2);
            Matcher m = NAME.matcher(headers);
            if (m.find()) {
                if (headers.contains("filename="))
                    r.files.put(m.group(1), content);
                else
                    r.params.put(m.group(1), new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++)
                if (a[i + j] != b[j])
                    continue outer;
            return i;
        }
        return -1;
    }

    /** Reads a JSON file. */
    static JsonObject readJson(File f) throws Exception {
        return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
