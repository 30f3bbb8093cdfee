// Stand-in for the app's trading backend (NOT the real server): the quote WebSocket feed.
// Plain ws:// (the app's Java-WebSocket client sets no SSL factory, so it would refuse a self-made
// certificate on wss://). Prices are a bounded random walk per product, one value per second.
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

final class QuoteFeed extends WebSocketServer {
    /** Seconds of price history kept per product (61 one-minute candles need 3,660). */
    static final int HISTORY = 4000;

    /** One traded product: fixed description plus its per-second price history. */
    static final class Product {
        final int pid;
        final String code, title;
        final double base, vol;
        final int decimals;
        final String protime = "0.5,1,5", proscale = "75,80,85";
        final int minPrice = 100, maxPrice = 50000;
        final double[] ring = new double[HISTORY];
        long last;          // newest second held in ring
        Double pinned;      // set by a test: the price stays here until released

        Product(int pid, String code, String title, double base, double vol, int decimals) {
            this.pid = pid; this.code = code; this.title = title;
            this.base = base; this.vol = vol; this.decimals = decimals;
        }

        /** Profit percentage for a period given in minutes, or -1 when the product does not offer it. */
        int scaleFor(double minutes) {
            String[] t = protime.split(","), s = proscale.split(",");
            for (int i = 0; i < Math.min(t.length, s.length); i++) {
                if (Math.abs(Double.parseDouble(t[i]) - minutes) < 1e-9) return Integer.parseInt(s[i]);
            }
            return -1;
        }
    }

    final Map<String, Product> products = new LinkedHashMap<>();
    private final Map<WebSocket, Long> sessions = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception startError;
    private final Random rnd = new Random();
    private State state;

    QuoteFeed(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
        setConnectionLostTimeout(10); // pings every 10 s: the app's socket has a 20 s read timeout
        for (Product p : new Product[]{
                new Product(1, "BTCUSD", "BTC/USD", 43000, 0.0004, 2),
                new Product(2, "ETHUSD", "ETH/USD", 2300, 0.0005, 2),
                new Product(3, "EURUSD", "EUR/USD", 1.085, 0.00008, 5),
                new Product(4, "XAUUSD", "Gold", 2030, 0.0002, 2)}) {
            products.put(p.code, p);
            long now = now();
            p.last = now - HISTORY + 1;
            p.ring[idx(p.last)] = p.base;
            advance(p, now); // back-fill an hour of history so every chart has data at once
        }
    }

    void attach(State state) { this.state = state; }

    static long now() { return System.currentTimeMillis() / 1000; }

    private static int idx(long sec) { return (int) (sec % HISTORY); }

    private double round(Product p, double v) {
        double f = Math.pow(10, p.decimals);
        return Math.round(v * f) / f;
    }

    private void advance(Product p, long to) {
        while (p.last < to) {
            double prev = p.ring[idx(p.last)], next;
            if (p.pinned != null) {
                next = p.pinned;
            } else {
                double step = prev * p.vol * rnd.nextGaussian();
                double dev = (prev + step - p.base) / p.base;
                if (Math.abs(dev) > 0.05) step = -step; // bounded walk: reflect at +-5 % of base
                next = round(p, prev + step);
            }
            p.last++;
            p.ring[idx(p.last)] = next;
        }
    }

    /** Called every second by the server clock. */
    synchronized void tick() {
        long now = now();
        for (Product p : products.values()) advance(p, now);
    }

    synchronized long lastSecond(String code) {
        Product p = products.get(code);
        return p == null ? 0 : p.last;
    }

    /** The stand-in's own price of a product at a given second (clamped to the history held). */
    synchronized double priceAt(String code, long sec) {
        Product p = products.get(code);
        if (p == null) throw new IllegalArgumentException("unknown product " + code);
        sec = Math.max(p.last - HISTORY + 1, Math.min(sec, p.last));
        return p.ring[idx(sec)];
    }

    synchronized double price(String code) { return priceAt(code, Long.MAX_VALUE); }

    /** Pins a product's price (null releases it to the random walk again). */
    synchronized void setPrice(String code, Double price) {
        Product p = products.get(code);
        if (p == null) throw new IllegalArgumentException("unknown product " + code);
        p.pinned = price;
        if (price != null) p.ring[idx(p.last)] = price;
    }

    /** The trade sign handed out with each quote (the app sends it back as trandSign). */
    static String sign(String code, long sec) { return code + "@" + sec; }

    // ---- message building ----

    private JSONObject candle(Product p, long from, long to, long d) {
        to = Math.min(to, p.last);
        double o = p.ring[idx(from)], h = o, l = o;
        for (long s = from; s <= to; s++) {
            double v = p.ring[idx(s)];
            h = Math.max(h, v); l = Math.min(l, v);
        }
        double c = p.ring[idx(to)];
        JSONObject k = new JSONObject();
        k.put("p", c); k.put("d", d); k.put("o", o); k.put("c", c); k.put("h", h); k.put("l", l);
        return k;
    }

    /** mk0 style tick: {pc, ts, data{p,d,o,c,h,l,dif,difr}}; o/h/l over the last hour. */
    synchronized JSONObject tickResult(String code) {
        Product p = products.get(code);
        JSONObject data = candle(p, p.last - 3599, p.last, p.last);
        double o = data.getDoubleValue("o"), c = data.getDoubleValue("c");
        data.put("dif", round(p, c - o));
        data.put("difr", Math.round((c - o) / o * 10000) / 100.0);
        JSONObject r = new JSONObject();
        r.put("pc", code); r.put("ts", sign(code, p.last)); r.put("data", data);
        return r;
    }

    /**
     * History for one period (usm = candle length in seconds): 3/5/15/30 newest-first, index 0 the
     * live candle stamped "now", then 61 closed candles; 60 oldest-first, 61 candles, the last live.
     */
    synchronized JSONObject historyResult(String code, int usm) {
        Product p = products.get(code);
        long cur = p.last / usm * usm;
        JSONArray[] arr = new JSONArray[6];
        String[] keys = {"p", "d", "o", "c", "h", "l"};
        for (int i = 0; i < 6; i++) arr[i] = new JSONArray();
        int n = usm == 60 ? 61 : 62;
        for (int i = 0; i < n; i++) {
            JSONObject k;
            if (usm == 60) {
                long start = cur - (60 - i) * 60L; // oldest first, the last one is the live candle
                k = candle(p, start, start + 59, start);
            } else {
                k = i == 0 ? candle(p, cur, p.last, p.last) : candle(p, cur - (long) i * usm, cur - (long) (i - 1) * usm - 1, cur - (long) i * usm);
            }
            for (int j = 0; j < 6; j++) arr[j].add(k.get(keys[j]));
        }
        JSONObject data = new JSONObject();
        for (int j = 0; j < 6; j++) data.put(keys[j], arr[j]);
        JSONObject r = new JSONObject();
        r.put("usm", usm); r.put("pc", code); r.put("ts", sign(code, p.last)); r.put("data", data);
        return r;
    }

    private static String frame(String type, int code, String msg, JSONObject result) {
        JSONObject f = new JSONObject();
        f.put("type", type); f.put("code", code); f.put("msg", msg);
        if (result != null) f.put("result", result);
        return f.toJSONString();
    }

    /** Sends a `server` message {type, result} to every socket of a user; returns how many got it. */
    int pushToUser(long uid, int type, JSONObject result) {
        JSONObject body = new JSONObject();
        body.put("type", type);
        body.put("result", result == null ? new JSONObject() : result);
        String f = frame("server", 200, "", body);
        int n = 0;
        for (Map.Entry<WebSocket, Long> e : sessions.entrySet()) {
            if (e.getValue() == uid && e.getKey().isOpen()) { e.getKey().send(f); n++; }
        }
        return n;
    }

    /** Number of open sockets bound to a user (0 = guest sockets). */
    int connections(long uid) {
        int n = 0;
        for (Map.Entry<WebSocket, Long> e : sessions.entrySet()) if (e.getValue() == uid && e.getKey().isOpen()) n++;
        return n;
    }

    // ---- WebSocketServer ----

    @Override public void onOpen(WebSocket conn, ClientHandshake handshake) { sessions.put(conn, 0L); }

    @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) { sessions.remove(conn); }

    @Override public void onError(WebSocket conn, Exception ex) {
        if (conn == null) { startError = ex; started.countDown(); } // e.g. the port is taken
    }

    @Override public void onStart() { started.countDown(); }

    void awaitStart() throws InterruptedException {
        if (!started.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("quote feed did not start");
        if (startError != null) throw new IllegalStateException("quote feed did not start: " + startError, startError);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        JSONObject m;
        try { m = JSON.parseObject(message); } catch (Exception e) { return; }
        if (m == null || m.getString("type") == null) return;
        String type = m.getString("type");
        JSONObject r = m.getJSONObject("result") == null ? new JSONObject() : m.getJSONObject("result");
        long uid = r.getLongValue("uid");
        switch (type) {
            case "auth": {
                boolean ok = uid > 0 && state != null && state.validToken(uid, r.getString("token"));
                sessions.put(conn, ok ? uid : 0L);
                JSONObject a = new JSONObject();
                a.put("uid", ok ? uid : 0);
                conn.send(frame("auth", 200, ok ? "ok" : "guest", a));
                return;
            }
            case "loginout": // sent with the uid only, after a login or logout
                sessions.put(conn, uid > 0 && state != null && state.userExists(uid) ? uid : 0L);
                conn.send(frame("loginout", 200, "ok", null));
                return;
            case "ping":
                conn.send(frame("ping", 200, "pong", null));
                return;
            default:
        }
        String pc = r.getString("pc");
        if (!type.matches("mk(0|1|5|15|30|60|d1)l?|mc(3|5|15|30|60)l")) return; // the app's WSSendTypeEnum names
        if (pc == null || !products.containsKey(pc)) {
            conn.send(frame(type, 404, "unknown product " + pc, null));
            return;
        }
        if (!type.endsWith("l")) {
            conn.send(frame(type, 200, "ok", tickResult(pc)));
            return;
        }
        int usm = r.containsKey("usm") ? r.getIntValue("usm") : -1;
        if (usm != 3 && usm != 5 && usm != 15 && usm != 30 && usm != 60) {
            conn.send(frame(type, 400, "unsupported usm " + usm, null));
            return;
        }
        conn.send(frame(type, 200, "ok", historyResult(pc, usm)));
    }
}
