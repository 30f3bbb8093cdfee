// Stand-in for the app's trading backend (NOT the real server): plain in-memory state.
// Users, tokens, OTPs, trade orders, deposits, withdrawals and uploads, all computed from what the
// app sends; nothing is persisted.
package stubs.server;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class State {
    static final double START_BALANCE = 10000;

    /** Thrown by a check; becomes the reply {code, msg}. */
    static final class Fail extends RuntimeException {
        final int code;
        private static final long serialVersionUID = 1L;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    static final class User {
        final long uid;
        final String authName, authToken, openId;
        final long regAt = QuoteFeed.now();
        double money = START_BALANCE, sumRecharge;
        final JSONObject info = new JSONObject();  // what user/setInfo, setHeader, setUserSafeAuth stored
        final JSONObject safe = new JSONObject();  // safe/getUserSafeAuth fields the app sent

        User(long uid, String authName, String authToken, String openId) {
            this.uid = uid; this.authName = authName; this.authToken = authToken; this.openId = openId;
        }
    }

    static final class Trade {
        long id, uid, startAt, endAt, settledAt;
        String procode;
        int type, scale, win;      // type 1 call / 2 put; win 1 won / 2 lost / 3 draw (0 open)
        double money, buyPrice, sellPrice, profit;
    }

    static final class Deposit {
        String sn;
        long uid, createAt;
        double money;
        int status, gateway, model;  // status 0 awaiting payment, 1 paid
    }

    static final class Withdraw {
        String sn, payError = "";
        long uid, createAt;
        double money, payMoney;
        int status, model;           // status 0 processing, 1 paid out, 2 failed (refunded)
    }

    static final class Upload {
        long id, uid;
        String name, type;
        byte[] bytes;
    }

    final JSONObject config = new JSONObject(true);
    final JSONObject upgrade = new JSONObject(true);         // core/upgrate and core/main's "upgrate"
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Long> tokens = new HashMap<>();       // login token -> uid
    final Map<String, Long> tickets = new HashMap<>();      // upload ticket token -> uid (0 = guest)
    final Map<String, String> otps = new HashMap<>();       // phone -> last OTP issued
    final Map<Long, Trade> trades = new LinkedHashMap<>();
    final Map<String, Deposit> deposits = new LinkedHashMap<>();
    final Map<String, Withdraw> withdraws = new LinkedHashMap<>();
    final Map<Long, Upload> uploads = new HashMap<>();
    final List<JSONObject> feedback = new ArrayList<>();
    final List<String> debugLogs = new ArrayList<>();
    final QuoteFeed feed;
    private final SecureRandom rnd = new SecureRandom();
    private long nextUid = 100001, nextId = 1;

    State(QuoteFeed feed) {
        this.feed = feed;
        Object[] kv = {"reg_par", 2, "cash_min", 200, "cash_max", 50000, "cash_day_max", 100000, "is_cash", 1,
                "recharge_min", 100, "cash_gg", "", "user_max_ords", 8, "user_sync_ords", 0, "fbkey", "",
                "fbopen", 1, "ord_lift_region", "100|500", "testDeDesc", "", "testDeTip", ""};
        for (int i = 0; i < kv.length; i += 2) config.put((String) kv[i], kv[i + 1]);
        setUpgrade(0, "", "", "");
        upgrade.put("length", 0);
        upgrade.put("market", 1);
    }

    static double r2(double v) { return Math.round(v * 100) / 100.0; }

    String random(int chars) {
        String abc = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < chars; i++) b.append(abc.charAt(rnd.nextInt(abc.length())));
        return b.toString();
    }

    synchronized long nextId() { return nextId++; }

    /** status 0 offers no new version, 1 an optional one, 2 a forced one; url is the download (url and downurl). */
    synchronized void setUpgrade(int status, String version, String url, String msg) {
        upgrade.put("status", status); upgrade.put("msg", msg); upgrade.put("url", url); upgrade.put("downurl", url);
        upgrade.put("version", version);
    }

    // ---- users and sessions ----

    synchronized boolean userExists(long uid) { return users.containsKey(uid); }

    synchronized boolean validToken(long uid, String token) {
        return token != null && Long.valueOf(uid).equals(tokens.get(token));
    }

    /** The user of a request, or a Fail the app understands (50887 = log in, 50888 = log in again). */
    synchronized User auth(long uid, String token) {
        if (validToken(uid, token)) return users.get(uid);
        if (uid > 0 && users.containsKey(uid)) throw new Fail(50888, "Login info expired");
        throw new Fail(50887, "Please log in");
    }

    synchronized User authOrNull(long uid, String token) { return validToken(uid, token) ? users.get(uid) : null; }

    /** Issues a fresh login token for a user. */
    synchronized String login(User u) {
        String t = random(32);
        tokens.put(t, u.uid);
        return t;
    }

    /** Finds the user of a Facebook/Google openId, or makes one; created[0] tells which. */
    synchronized User social(String openId, String email, String fullName, boolean[] created) {
        for (User u : users.values()) {
            if (openId.equals(u.openId)) { created[0] = false; return u; }
        }
        long uid = nextUid++;
        User u = new User(uid, "u" + uid, random(24), openId);
        if (fullName != null && !fullName.isEmpty()) u.info.put("nickName", fullName);
        if (email != null && !email.isEmpty()) { u.safe.put("userEmai", email); u.safe.put("emailStatus", 1); }
        users.put(uid, u);
        created[0] = true;
        return u;
    }

    /** user/login: "sysname" = authName + authToken; "phonecode" = bound phone + the OTP issued for it. */
    synchronized User password(String name, String pwd, boolean phoneCode) {
        for (User u : users.values()) {
            if (phoneCode ? name.equals(u.safe.getString("bindPhone")) : name.equals(u.authName)) {
                if (phoneCode ? checkOtp(name, pwd) : u.authToken.equals(pwd)) return u;
                break;
            }
        }
        throw new Fail(40012, "Wrong user name or password");
    }

    synchronized String issueOtp(String phone) {
        String otp = String.format("%06d", rnd.nextInt(1000000));
        otps.put(phone, otp);
        return otp;
    }

    synchronized boolean checkOtp(String phone, String code) {
        if (code == null || !code.equals(otps.get(phone))) return false;
        otps.remove(phone);
        return true;
    }

    synchronized String ticket(long uid) {
        String t = random(24);
        tickets.put(t, uid);
        return t;
    }

    // ---- trading ----

    synchronized Trade openTrade(User u, QuoteFeed.Product p, int type, double money, double minutes, String trandSign) {
        if (type != 1 && type != 2) throw new Fail(40040, "orderType must be 1 (up) or 2 (down)");
        int scale = p.scaleFor(minutes);
        if (scale < 0) throw new Fail(40041, "Period " + (minutes % 1 == 0 ? String.valueOf((long) minutes) : String.valueOf(minutes)) + " min is not offered for " + p.code);
        if (money < p.minPrice || money > p.maxPrice) {
            throw new Fail(40042, "Amount must be between " + p.minPrice + " and " + p.maxPrice);
        }
        if (money > u.money) throw new Fail(40043, "Insufficient balance");
        long now = feed.lastSecond(p.code);
        long quoted = now;
        if (trandSign != null && trandSign.startsWith(p.code + "@")) {   // price of the quote the user saw
            try { quoted = Long.parseLong(trandSign.substring(p.code.length() + 1)); } catch (NumberFormatException ignored) { }
            if (quoted > now || quoted < now - 60) quoted = now;
        }
        Trade t = new Trade();
        t.id = nextId();
        t.uid = u.uid; t.procode = p.code; t.type = type; t.money = money; t.scale = scale;
        t.buyPrice = feed.priceAt(p.code, quoted);
        t.startAt = now;
        t.endAt = now + Math.round(minutes * 60);
        u.money = r2(u.money - money);
        trades.put(t.id, t);
        return t;
    }

    /** Settles every open trade whose expiry has a price; pays wins, refunds draws (the app credits them itself). */
    void settleDue() {
        synchronized (this) {
            for (Trade t : trades.values()) {
                if (t.win != 0 || feed.lastSecond(t.procode) < t.endAt) continue;
                t.sellPrice = feed.priceAt(t.procode, t.endAt);
                t.settledAt = QuoteFeed.now();
                User u = users.get(t.uid);
                int cmp = Double.compare(t.sellPrice, t.buyPrice) * (t.type == 1 ? 1 : -1);
                if (cmp > 0) {
                    t.win = 1;
                    t.profit = r2(t.money * t.scale / 100.0);
                    u.money = r2(u.money + t.money + t.profit);
                } else if (cmp < 0) {
                    t.win = 2;
                    t.profit = -t.money;
                } else {
                    t.win = 3;
                    u.money = r2(u.money + t.money);
                }
            }
        }
    }

    void pushBalance(long uid) {
        JSONObject r = new JSONObject();
        synchronized (this) { r.put("money", users.get(uid).money); }
        feed.pushToUser(uid, 100010, r); // the app's balance push: it reloads wallet/getBaseAccounts
    }

    synchronized <T> List<T> ofUser(Map<?, T> map, long uid, java.util.function.ToLongFunction<T> owner) {
        List<T> out = new ArrayList<>();
        for (T t : map.values()) if (owner.applyAsLong(t) == uid) out.add(0, t); // newest first
        return out;
    }

    // ---- deposits and withdrawals ----

    synchronized Deposit deposit(User u, double money, int gateway, int model) {
        int min = config.getIntValue("recharge_min");
        if (money < min) throw new Fail(40050, "Minimum deposit amount is Rs." + min);
        Deposit d = new Deposit();
        d.sn = "D" + (1000000 + nextId());
        d.uid = u.uid; d.money = money; d.gateway = gateway; d.model = model; d.createAt = QuoteFeed.now();
        deposits.put(d.sn, d);
        return d;
    }

    boolean markDepositPaid(String sn) {
        Deposit d;
        synchronized (this) {
            d = deposits.get(sn);
            if (d == null || d.status != 0) return false;
            d.status = 1;
            User u = users.get(d.uid);
            u.money = r2(u.money + d.money);
            u.sumRecharge = r2(u.sumRecharge + d.money);
        }
        JSONObject r = new JSONObject();
        r.put("orderSn", sn); r.put("status", 1); r.put("money", d.money); r.put("msg", "Deposit successful");
        feed.pushToUser(d.uid, 100006, r);
        pushBalance(d.uid);
        return true;
    }

    synchronized Withdraw withdraw(User u, double money, int model) {
        if (config.getIntValue("is_cash") != 1) throw new Fail(40060, "Withdrawals are closed");
        if (model < 129 || model > 131) throw new Fail(40061, "Unknown withdraw type " + model);
        int min = config.getIntValue("cash_min"), max = config.getIntValue("cash_max");
        if (money < min) throw new Fail(40062, "Minimum withdrawal amount is Rs." + min);
        if (money > max) throw new Fail(40063, "Maximum withdrawal amount is Rs." + max);
        if (money > u.money) throw new Fail(40064, "Insufficient balance");
        double today = 0;
        for (Withdraw w : withdraws.values()) {
            if (w.uid == u.uid && w.status != 2 && w.createAt > QuoteFeed.now() - 86400) today += w.money;
        }
        if (today + money > config.getIntValue("cash_day_max")) throw new Fail(40065, "Daily withdrawal limit reached");
        Withdraw w = new Withdraw();
        w.sn = "W" + (1000000 + nextId());
        w.uid = u.uid; w.money = money; w.model = model; w.createAt = QuoteFeed.now();
        w.payMoney = r2(money * (100 - config.getIntValue("reg_par")) / 100.0);
        u.money = r2(u.money - money);
        withdraws.put(w.sn, w);
        return w;
    }

    /** Moves a withdrawal to 1 (paid out) or 2 (failed: money back); pushes 100058 and the balance. */
    boolean setWithdrawStatus(String sn, int status, String msg) {
        Withdraw w;
        boolean refund;
        synchronized (this) {
            w = withdraws.get(sn);
            if (w == null || w.status != 0 || (status != 1 && status != 2)) return false;
            w.status = status;
            w.payError = status == 2 && msg != null ? msg : "";
            refund = status == 2;
            if (refund) users.get(w.uid).money = r2(users.get(w.uid).money + w.money);
        }
        JSONObject r = new JSONObject();
        r.put("orderSn", sn); r.put("status", status); r.put("msg", msg == null ? "" : msg);
        feed.pushToUser(w.uid, 100058, r);
        if (refund) pushBalance(w.uid);
        return true;
    }

    /** Sets the review result (1 verified, 3 rejected) of every submitted ID document; pushes 100048. */
    boolean setKycStatus(long uid, int status) {
        JSONObject r = new JSONObject();
        synchronized (this) {
            User u = users.get(uid);
            if (u == null) return false;
            for (String n : new String[]{"1", "2"}) {
                if (u.safe.containsKey("idCard" + n)) u.safe.put("idCardStatus" + n, status);
            }
            r.put("userStatus", 1);
            for (String k : new String[]{"idCardStatus1", "idCardStatus2", "paytmAuthStatus"}) {
                r.put(k, u.safe.containsKey(k) ? u.safe.getIntValue(k) : -1);
            }
        }
        feed.pushToUser(uid, 100048, r);
        return true;
    }
}
