/*
 * A small working stand-in for the app's own server (the *.readerapp.example API hosts and the legacy/web
 * hosts), for tests and local runs: JDK HttpsServer on port 443 of the address the hosts file gives the API
 * hosts (127.0.0.1; each parallel test fork has its own), with a certificate made at start.
 * Every path of every host is served here (no path is shared by two hosts, so dispatch is on path alone).
 * Replies use the app's envelope {"code","message","result"} with HTTP 200; a path with no route answers HTTP 404
 * with the envelope's code 404 and a message naming the path (and is logged to stderr). Data comes from stubs/backend/data; what the app sends during
 * a run (accounts, tokens, shelf, purchases) stays in memory (see Data).
 *
 * Use: ReaderServer.pointJvm() starts it and makes this JVM trust it; the host names resolve through the
 * hosts file stubs/backend/hosts given with -Djdk.net.hosts.file (it must be set before the first lookup).
 * Areas register their paths in route sets (AccountRoutes, BookRoutes, ...); add a new area to ROUTE_SETS.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class ReaderServer {

    /** Every host name the app calls (API hosts first: the first one is the certificate's subject). */
    public static final List<String> HOSTS = Collections.unmodifiableList(Arrays.asList(
            "api2.readerapp.example", "bookapi.readerapp.example", "forum.readerapp.example",
            "passport.readerapp.example", "pay.readerapp.example", "search.readerapp.example",
            "zuozhe.readerapp.example", "api.reader.example",
            // legacy clients
            "api1.novel-reader.example", "pay.novel-reader.example", "api1.reader.example",
            "api1.audioreader.example", "api.books.example", "api.example", "analytics.example", "cdn.example",
            // web views
            "app.novelapp.example", "forum.novelapp.example", "zuozhe.novelapp.example", "static.novelapp.example",
            "m.novelapp.example", "www.novelapp.example", "newspro.novelapp.example", "pay.novelapp.example",
            "passport.novelapp.example", "doc.novelapp.example", "wv.novelapp.example", "api1.novelapp.example",
            "wv.reader.example", "app.reader.example", "wv.novelsite.example", "pay.novelsite.example",
            "help.example",
            // scan-to-log-in: the web login page's QR host and the confirm hosts
            "login.reader-main.example", "login.books.example", "writer.books.example",
            // legacy third-party account binding
            "passport.reader.example"));

    /** The hosts of the pages the app shows in web views: a path with no route there answers a page, not JSON. */
    static final List<String> WEB_HOSTS = HOSTS.subList(HOSTS.indexOf("app.novelapp.example"), HOSTS.indexOf("help.example") + 1);

    /** Where the covers point: the server itself. */
    public static final String SELF = "https://bookapi.readerapp.example";

    /** A handler: returns a Reply, or any other object as the result of a code-200 envelope. */
    public interface Route {
        Object handle(Req r) throws Exception;
    }

    /** The route sets, each a class with a static register(Map) method. Add new areas here. */
    private static final List<Consumer<Map<String, Route>>> ROUTE_SETS = Arrays.asList(
            AccountRoutes::register, BookRoutes::register, StoreRoutes::register, ShelfRoutes::register,
            AppRoutes::register, LegacyRoutes::register, MessageRoutes::register,
            ShareRoutes::register, CircleRoutes::register, ForumRoutes::register, TeenagerRoutes::register,
            PayRoutes::register, UserRoutes::register, RoleRoutes::register, BadgeRoutes::register, TrendRoutes::register, BaikeRoutes::register,
            ReadTimeRoutes::register, AuthorRoutes::register, ReadTailRoutes::register, FmRoutes::register,
            SecRoutes::register, TicketRoutes::register, Pages::register);

    private static final String INSTANCE_KEY = "backend.ReaderServer.instance";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static HttpsServer server;
    private static ExecutorService pool;
    private static Tls tls;
    private static Data data;
    private static final Map<String, Route> routes = new ConcurrentHashMap<>();
    private static final List<String> log = Collections.synchronizedList(new ArrayList<>());

    private ReaderServer() {
    }

    /** Starts the server once (idempotent) and returns its port (443 unless -Dbackend.port says otherwise). */
    public static synchronized int start() {
        if (server != null) return server.getAddress().getPort();
        try {
            // A copy of this class in another class loader (another Robolectric sandbox) may hold the port.
            Object other = System.getProperties().get(INSTANCE_KEY);
            if (other instanceof com.sun.net.httpserver.HttpServer) {
                ((com.sun.net.httpserver.HttpServer) other).stop(0);
            }
            data = new Data(dataDir());
            routes.clear();
            for (Consumer<Map<String, Route>> set : ROUTE_SETS) set.accept(routes);
            tls = new Tls(hostsForCertificate());
            int port = Integer.getInteger("backend.port", 443);
            HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(HOSTS.get(0)), port), 64);
            s.setHttpsConfigurator(new HttpsConfigurator(tls.serverContext));
            s.createContext("/", ReaderServer::serve);
            pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "reader-server");
                t.setDaemon(true);
                return t;
            });
            s.setExecutor(pool);
            s.start();
            server = s;
            System.getProperties().put(INSTANCE_KEY, s);
            return s.getAddress().getPort();
        } catch (Exception e) {
            throw new IllegalStateException("reader server did not start", e);
        }
    }

    /**
     * Starts the server and points this JVM at it: the CA becomes trusted (default SSLContext,
     * HttpsURLConnection, javax.net.ssl.trustStore). Host names come from the hosts file, which the JVM only
     * reads if -Djdk.net.hosts.file is set before the first name lookup; it is set here as a last resort.
     */
    public static synchronized int pointJvm() {
        int port;
        try {
            if (System.getProperty("jdk.net.hosts.file") == null) {
                System.setProperty("jdk.net.hosts.file", new File(dataDir().getParentFile(), "hosts").getAbsolutePath());
            }
            port = start();
            tls.trustInThisJvm();
        } catch (Exception e) {
            throw new IllegalStateException("could not trust the reader server", e);
        }
        return port;
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        pool.shutdownNow();
        System.getProperties().remove(INSTANCE_KEY, server);
        server = null;
    }

    /** The run's data and state (accounts, SMS codes, shelves, purchases). */
    public static Data data() {
        start();
        return data;
    }

    /** The last SMS code sent to this phone number, or null. */
    public static String smsCode(String phone) {
        return data().smsCodes.get(phone);
    }

    /** Paths served so far (each logged once its reply is made), in order (each "path form-map"). */
    public static List<String> requests() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    /** The CA certificate as PEM (to install on a device or emulator). */
    public static String caPem() throws Exception {
        start();
        return tls.caPem();
    }

    private static List<String> hostsForCertificate() {
        List<String> names = new ArrayList<>(HOSTS);
        for (String suffix : Arrays.asList("readerapp.example", "novelapp.example", "reader.example", "novelsite.example",
                "novel-reader.example")) {
            names.add("*." + suffix);
        }
        names.add("localhost");
        return names;
    }

    static File dataDir() throws URISyntaxException {
        String prop = System.getProperty("backend.data");
        if (prop != null) return new File(prop);
        File rel = new File("stubs/backend/data");
        if (rel.isDirectory()) return rel.getAbsoluteFile();
        // target/test-classes -> project root
        File dir = Path.of(ReaderServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toFile();
        for (int i = 0; i < 4 && dir != null; i++, dir = dir.getParentFile()) {
            File d = new File(dir, "stubs/backend/data");
            if (d.isDirectory()) return d;
        }
        throw new IllegalStateException("stubs/backend/data not found; set -Dbackend.data");
    }

    // ---- replies ----

    /** A full reply: an envelope with any code, a raw JSON body, or bytes. */
    public static final class Reply {
        final int code;
        final String message;
        final Object result;
        final boolean envelope;
        final byte[] bytes;
        final String type;
        int http = 200;

        private Reply(int code, String message, Object result, boolean envelope, byte[] bytes, String type) {
            this.code = code;
            this.message = message;
            this.result = result;
            this.envelope = envelope;
            this.bytes = bytes;
            this.type = type;
        }

        public static Reply ok(Object result) {
            return new Reply(200, "", result, true, null, null);
        }

        /** A success whose message the app shows (e.g. a purchase's confirmation). */
        public static Reply ok(String message, Object result) {
            return new Reply(200, message, result, true, null, null);
        }

        /** An error in the body (HTTP 200): 401 log in again, 500-503/701 errors, 210 warning. */
        public static Reply error(int code, String message) {
            return new Reply(code, message, null, true, null, null);
        }

        /** An error that also carries a result (screens that show the result of a failed reply). */
        public static Reply error(int code, String message, Object result) {
            return new Reply(code, message, result, true, null, null);
        }

        /** A body without the envelope (e.g. the search suggestion {q, r}). */
        public static Reply raw(Object json) {
            return new Reply(200, "", json, false, null, null);
        }

        public static Reply bytes(String type, byte[] data) {
            return new Reply(200, "", null, false, data, type);
        }

        /** What a server answers for a path it does not have: HTTP 404, the envelope naming the path. */
        static Reply notFound(String path) {
            Reply r = error(404, "no route: " + path);
            r.http = 404;
            return r;
        }
    }

    /** A JSON object from key/value pairs, in order; null values are left out. */
    public static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** The user of the request's token, or null. */
    static Data.User user(Req r) {
        return r.token == null ? null : data.userByToken(r.token);
    }

    static final Reply LOGIN_AGAIN = Reply.error(401, "请重新登录");

    private static void serve(HttpExchange ex) throws IOException {
        try {
            byte[] body = Req.readAll(ex.getRequestBody());
            Req req = new Req(ex, body);
            if (data.dropped.contains(req.path)) {
                log.add(req.path + " " + req.form);
                return;  // closed unanswered (finally)
            }
            Reply reply;
            byte[] picture = picture(req.path);
            if (picture != null) {
                reply = Reply.bytes(picture[0] == (byte) 0xff ? "image/jpeg" : "image/png", picture);
            } else if (req.path.startsWith("/cover/") || req.path.startsWith("/avatar/")) {
                reply = Reply.bytes("image/png", png(req.path.hashCode()));
            } else {
                Route route = routes.get(req.path);
                Object out;
                Integer failed = data.failOnce.remove(req.path);
                try {
                    out = failed != null ? Reply.error(failed, "服务器繁忙，请稍后再试") : route == null ? Reply.notFound(req.path) : route.handle(req);
                } catch (Exception e) {
                    e.printStackTrace();
                    out = Reply.error(500, "server error: " + e);
                }
                if (route == null) {
                    System.err.println("backend: no route for " + req.host + req.path);
                    if (WEB_HOSTS.contains(req.host)) out = Pages.notFound(req.path);
                }
                reply = out instanceof Reply ? (Reply) out : Reply.ok(out);
            }
            log.add(req.path + " " + req.form);
            byte[] bytes;
            String type;
            if (reply.bytes != null) {
                bytes = reply.bytes;
                type = reply.type;
            } else if (reply.envelope) {
                String result = reply.result == null ? "null" : GSON.toJson(reply.result);
                String msg = GSON.toJson(reply.message);
                bytes = ("{\"code\":" + reply.code + ",\"message\":" + msg + ",\"msg\":" + msg + ",\"result\":" + result + "}")
                        .getBytes(StandardCharsets.UTF_8);
                type = "application/json;charset=UTF-8";
            } else {
                bytes = GSON.toJson(reply.result).getBytes(StandardCharsets.UTF_8);
                type = "application/json;charset=UTF-8";
            }
            ex.getResponseHeaders().set("Content-Type", type);
            // A HEAD answer carries the GET's length (downloaders size the file by it); the JDK's server sets it only by hand
            boolean head = "HEAD".equals(ex.getRequestMethod());
            if (head && bytes.length > 0) ex.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            ex.sendResponseHeaders(reply.http, head || bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                if (!head) out.write(bytes);
            }
        } finally {
            ex.close();
        }
    }

    /** An uploaded picture (/upload/<name>) or the avatar a user uploaded (/avatar/<userId>.png), else null. */
    private static byte[] picture(String path) {
        if (path.startsWith("/upload/")) return data.uploads.get(path.substring("/upload/".length()));
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("/avatar/(\\d+)\\.png").matcher(path);
        Data.User u = m.matches() ? data.users.get(Long.parseLong(m.group(1))) : null;
        return u == null ? null : u.avatarImage;
    }

    /** A 120x160 PNG of one solid colour taken from the seed. */
    static byte[] png(int seed) throws IOException {
        int w = 120, h = 160;
        int rgb = 0x404040 | (seed & 0xbfbfbf);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            byte[] row = new byte[1 + w * 3];
            for (int x = 0; x < w; x++) {
                row[1 + x * 3] = (byte) (rgb >> 16);
                row[2 + x * 3] = (byte) (rgb >> 8);
                row[3 + x * 3] = (byte) rgb;
            }
            for (int y = 0; y < h; y++) z.write(row);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream hd = new DataOutputStream(ihdr);
        hd.writeInt(w);
        hd.writeInt(h);
        hd.write(new byte[]{8, 2, 0, 0, 0});
        chunk(d, "IHDR", ihdr.toByteArray());
        chunk(d, "IDAT", raw.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream d, String type, byte[] body) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.writeInt(body.length);
        d.write(t);
        d.write(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        d.writeInt((int) crc.getValue());
    }
}
