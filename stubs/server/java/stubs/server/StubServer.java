// Stand-in for the app's trading backend (NOT the real server; that one cannot be had).
// Serves the app's HTTP API over HTTPS (the app always builds https:// URLs; the key is made at
// start with the JDK's keytool, and the JVM that starts the server trusts it) and the quote feed over plain
// ws:// on a second port. Bound to 127.0.0.1 only. All state is in memory.
//
//   java -cp <classes>:fastjson-1.2.83.jar:Java-WebSocket-1.5.4.jar:slf4j-api.jar \
//        -Dstub.port=8443 stubs.server.StubServer
//   (port setting: system property stub.port, else env STUB_PORT, else 8443; the WebSocket feed
//    listens on port + 1, or on a free port of its own when started with port 0)
package stubs.server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer implements AutoCloseable {
    private static SSLContext tls; // one key per JVM: keytool takes a second or two

    private final HttpsServer http;
    private final QuoteFeed feed;
    private final State state;
    private final Api api;
    private final ExecutorService pool = Executors.newCachedThreadPool(daemon("stub-http"));
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(daemon("stub-clock"));

    /** Starts the server: HTTPS on 127.0.0.1:port (0 = a free port), quotes on port + 1 (or a free port). */
    public static StubServer start(int port) throws IOException {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("stand-in server did not start: " + e, e);
        }
    }

    private static StubServer shared;

    /** The one server of this JVM for the app's tests, on a free port; the app's host setting (the system
     *  property app.api.host that the native stand-in answers with) points at it. */
    public static synchronized StubServer shared() throws IOException {
        if (shared == null) {
            shared = start(0);
        }
        System.setProperty("app.api.host", shared.apiHost());
        return shared;
    }

    public static void main(String[] args) throws Exception {
        String setting = System.getProperty("stub.port", System.getenv("STUB_PORT"));
        int port = setting == null || setting.isBlank() ? 8443 : Integer.parseInt(setting.trim());
        StubServer s = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(s::close));
        System.out.println("Stand-in trading backend (not the real server)");
        System.out.println("  API:    " + s.baseUrl() + "/apps/api.php   (apHosts entry " + s.apiHost() + ")");
        System.out.println("  quotes: " + s.wsUrl());
        System.out.flush();
        new CountDownLatch(1).await(); // runs until killed
    }

    private StubServer(int port) throws Exception {
        http = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 64);
        feed = new QuoteFeed(port == 0 ? 0 : port + 1);
        state = new State(feed);
        api = new Api(state, feed, this);
        feed.attach(state);
        http.setHttpsConfigurator(new HttpsConfigurator(tls()));
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        try {
            feed.start();
            feed.awaitStart();
        } catch (Exception e) {
            http.stop(0);
            pool.shutdownNow();
            throw e;
        }
        http.start();
        clock.scheduleAtFixedRate(() -> {
            try {
                feed.tick();
                state.settleDue();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }, 1, 1, TimeUnit.SECONDS);
    }

    // ---- where it listens ----

    public int port() { return http.getAddress().getPort(); }

    public int wsPort() { return feed.getPort(); }

    /** "127.0.0.1:port", the form of an apHosts entry (the app puts "https://" in front itself). */
    public String apiHost() { return "127.0.0.1:" + port(); }

    public String baseUrl() { return "https://" + apiHost(); }

    /** "ws://127.0.0.1:port", the form of a wsHost entry (the app passes it whole to URI.create). */
    public String wsUrl() { return "ws://127.0.0.1:" + wsPort(); }

    @Override
    public void close() {
        clock.shutdownNow();
        http.stop(0);
        try {
            feed.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        pool.shutdownNow();
    }

    // ---- what a test may do besides talking HTTP/WebSocket ----

    /** The last OTP issued for a phone (user/setFashRegInfo, core/getValidateCode), or null. */
    public String lastOtp(String phone) {
        synchronized (state) { return state.otps.get(phone); }
    }

    /** Marks a deposit paid: raises the balance and pushes 100006 and the balance (100010). False if unknown or already paid. */
    public boolean markDepositPaid(String orderSn) { return state.markDepositPaid(orderSn); }

    /** Finishes a withdrawal: 1 paid out, 2 failed (money back); pushes 100058 (and the balance, 100010, on a refund). */
    public boolean setWithdrawStatus(String orderSn, int status, String msg) { return state.setWithdrawStatus(orderSn, status, msg); }

    /** Sets the review result of the user's submitted ID documents (1 verified, 3 rejected); pushes 100048. */
    public boolean setKycStatus(long uid, int status) { return state.setKycStatus(uid, status); }

    /** Sends a `server` message {type, result} to the user's open sockets; returns how many got it. */
    public int pushToUser(long uid, int type, JSONObject result) { return feed.pushToUser(uid, type, result); }

    /** Open quote sockets bound to a user (after `auth` with a valid token, or `loginout` with the uid). */
    public int connections(long uid) { return feed.connections(uid); }

    /** The uid of the user with this Facebook/Google openId or authName, or 0. */
    public long userId(String openIdOrAuthName) {
        synchronized (state) {
            for (State.User u : state.users.values()) {
                if (openIdOrAuthName.equals(u.openId) || openIdOrAuthName.equals(u.authName)) return u.uid;
            }
            return 0;
        }
    }

    public double balance(long uid) {
        synchronized (state) {
            State.User u = state.users.get(uid);
            if (u == null) throw new IllegalArgumentException("no user " + uid);
            return u.money;
        }
    }

    /** The user's deposit order numbers, newest first. */
    public List<String> deposits(long uid) {
        List<String> out = new ArrayList<>();
        for (State.Deposit d : state.ofUser(state.deposits, uid, d -> d.uid)) out.add(d.sn);
        return out;
    }

    /** Offers an app version in core/upgrate and core/main: status 1 optional, 2 forced, 0 none (the start state). */
    public void setUpgrade(int status, String version, String downUrl, String msg) { state.setUpgrade(status, version, downUrl, msg); }

    /** How the upgrade is had: 1 the download URL opens in the browser (the start state), 0 the app downloads it. */
    public void setUpgradeMarket(int market) { synchronized (state) { state.upgrade.put("market", market); } }

    /** The feedback texts received (core/userFreeBack), oldest first. */
    public List<String> feedbackContents() {
        List<String> out = new ArrayList<>();
        synchronized (state) {
            for (JSONObject f : state.feedback) out.add(f.getString("content"));
        }
        return out;
    }

    /** The user's withdrawal order numbers, newest first. */
    public List<String> withdrawals(long uid) {
        List<String> out = new ArrayList<>();
        for (State.Withdraw w : state.ofUser(state.withdraws, uid, w -> w.uid)) out.add(w.sn);
        return out;
    }

    /** The current price of a product (procode as in trade/getProList). */
    public double price(String procode) { return feed.price(procode); }

    /** Holds a product's price at a value from now on; null lets it walk again. */
    public void setPrice(String procode, Double price) { feed.setPrice(procode, price); }

    // made-up SDK settings: a Freshchat app id and key, a Facebook app id
    public static final String CHAT_ID = "0a1b2c3d-0000-4000-8000-000000000021";
    public static final String CHAT_KEY = "5e6f7a8b-0000-4000-8000-000000000021";
    public static final String FACEBOOK_APP_ID = "100000000000021";
    volatile boolean chat, statuses;
    final Map<String, JSONObject> facebookUsers = new java.util.concurrent.ConcurrentHashMap<>(); // access token -> Graph /me

    /** Turns core/main's support-chat section on ("freshchat" 1 with CHAT_ID and CHAT_KEY) or off (the start state). */
    public void setChat(boolean on) { chat = on; }

    /** Turns core/main's openStatuses on (1: the wallet's VIP Statuses row) or off (0, the start state). */
    public void setOpenStatuses(boolean on) { statuses = on; }

    /** Sends FACEBOOK_APP_ID as core/main's config fbkey (the app then starts the Facebook SDK), or none (the start state). */
    public void setFacebook(boolean on) {
        synchronized (state) { state.config.put("fbkey", on ? FACEBOOK_APP_ID : ""); }
    }

    /** An access token as Facebook's login hands it back for a Facebook user; the stand-in's Graph /me answers for it. */
    public String issueFacebookToken(String facebookId, String name, String email) {
        String token = "EAA" + state.random(40);
        facebookUsers.put(token, Api.obj("id", facebookId, "name", name, "email", email,
                "picture", Api.obj("data", Api.obj("url", ""))));
        return token;
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        Api.Reply reply;
        try {
            Api.Req r = new Api.Req();
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getPath();
            r.uid = Api.Req.parse(ex.getRequestHeaders().getFirst("UID"), 0);
            r.token = ex.getRequestHeaders().getFirst("TOKEN");
            form(ex.getRequestURI().getRawQuery(), r.p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String boundary = boundary(ex.getRequestHeaders().getFirst("Content-Type"));
            if (boundary != null) {
                multipart(body, boundary, r);
            } else {
                form(new String(body, StandardCharsets.UTF_8), r.p);
            }
            reply = api.route(r);
        } catch (Exception | Error e) {
            reply = Api.Reply.json(Api.envelope(500, "stand-in server error: " + e, null));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        if (reply.location != null) ex.getResponseHeaders().set("Location", reply.location);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** k=v&k=v& (the app sorts the keys and leaves a trailing '&'). */
    static void form(String s, Map<String, String> into) {
        if (s == null) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static String boundary(String contentType) {
        if (contentType == null || !contentType.toLowerCase().startsWith("multipart/form-data")) return null;
        Matcher m = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(contentType);
        return m.find() ? m.group(1).trim() : null;
    }

    private static final Pattern NAME = Pattern.compile("(?i)[;\\s]name=\"([^\"]*)\"");
    private static final Pattern FILE = Pattern.compile("(?i)filename=\"([^\"]*)\"");
    private static final Pattern TYPE = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)");

    /** multipart/form-data, tolerating the app's missing closing boundary (the last part runs to the end). */
    static void multipart(byte[] body, String boundary, Api.Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<Integer> at = new ArrayList<>();
        for (int i = indexOf(body, delim, 0); i >= 0; i = indexOf(body, delim, i + delim.length)) at.add(i);
        for (int i = 0; i < at.size(); i++) {
            int start = at.get(i) + delim.length, end = i + 1 < at.size() ? at.get(i + 1) : body.length;
            if (start + 1 < end && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd >= end) continue;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int from = headEnd + 4, to = end;
            if (to - 2 >= from && body[to - 2] == '\r' && body[to - 1] == '\n') to -= 2;
            Matcher name = NAME.matcher(head), file = FILE.matcher(head), type = TYPE.matcher(head);
            if (!name.find()) continue;
            if (file.find()) {
                State.Upload u = new State.Upload();
                u.name = file.group(1);
                String guess = URLConnection.guessContentTypeFromName(u.name);
                u.type = guess != null ? guess : type.find() ? type.group(1).trim() : "application/octet-stream";
                u.bytes = Arrays.copyOfRange(body, from, to);
                r.files.put(name.group(1), u);
            } else {
                r.p.put(name.group(1), new String(body, from, to - from, StandardCharsets.UTF_8));
            }
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static ThreadFactory daemon(String name) {
        return run -> {
            Thread t = new Thread(run, name);
            t.setDaemon(true);
            return t;
        };
    }

    /** A self-signed key for 127.0.0.1/localhost, made with the JDK's keytool into a temp dir. */
    private static synchronized SSLContext tls() throws Exception {
        if (tls != null) return tls;
        String pass = "stand-in";
        Path dir = Files.createTempDirectory("stubserver-tls");
        Path ks = dir.resolve("stub.p12");
        try {
            String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048",
                    "-validity", "3650", "-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1,dns:localhost",
                    "-storetype", "PKCS12", "-keystore", ks.toString(), "-storepass", pass, "-keypass", pass)
                    .redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(ks)) {
                store.load(in, pass.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, pass.toCharArray());
            // the JVM the app runs in trusts this key, as a device trusts the real server's certificate
            KeyStore trust = KeyStore.getInstance("PKCS12");
            trust.load(null, null);
            trust.setCertificateEntry("stub", store.getCertificate("stub"));
            Path trusted = Files.createTempFile("stubserver-trust", ".p12");
            trusted.toFile().deleteOnExit();
            try (OutputStream file = Files.newOutputStream(trusted)) {
                trust.store(file, pass.toCharArray());
            }
            System.setProperty("javax.net.ssl.trustStore", trusted.toString());
            System.setProperty("javax.net.ssl.trustStorePassword", pass);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return tls = ctx;
        } finally {
            Files.deleteIfExists(ks);
            Files.deleteIfExists(dir);
        }
    }
}
