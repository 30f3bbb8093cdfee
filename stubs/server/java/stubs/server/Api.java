// Stand-in for the app's trading backend (NOT the real server): the HTTP routes and the
// `apiMethod` dispatch of POST /apps/api.php. Replies are {code, msg, sysAt, result}; code 200 = ok.
// `sign`, `stemp` and `wapSid` are ignored; "encoded" values arrive in clear (identity native stand-in).
package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import stubs.server.State.Fail;
import stubs.server.State.User;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Api {
    /** A parsed request: form/query/multipart fields, uploaded files and the UID/TOKEN headers. */
    static final class Req {
        String method = "GET", path = "/";
        final Map<String, String> p = new HashMap<>();
        final Map<String, State.Upload> files = new HashMap<>();
        long uid;
        String token;

        String get(String k) { return p.get(k); }

        String need(String k) {
            String v = p.get(k);
            if (v == null || v.isEmpty()) throw new Fail(40001, "Missing parameter " + k);
            return v;
        }

        double num(String k) {
            try { return Double.parseDouble(need(k).trim()); } catch (NumberFormatException e) { throw new Fail(40002, "Bad number in " + k); }
        }

        long lng(String k, long def) { return parse(p.get(k), def); }

        static long parse(String v, long def) {
            try { return v == null ? def : (long) Double.parseDouble(v.trim()); } catch (NumberFormatException e) { return def; }
        }
    }

    static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        String location; // a redirect's target
        Reply(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
        static Reply json(JSONObject o) { return new Reply(200, "application/json; charset=utf-8", o.toJSONString().getBytes(StandardCharsets.UTF_8)); }
        static Reply html(int status, String body) {
            return new Reply(status, "text/html; charset=utf-8", ("<!DOCTYPE html><html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
        }
    }

    static final int[] GOODS = {100, 500, 1000, 2000, 5000}; // recharge goods: id = index + 1
    static final int[] WITHDRAW_MODELS = {129, 130, 131};    // Paytm, UPI, bank (the app's StatusCodes)

    /** Methods that need a logged-in user (UID/TOKEN headers). */
    static final Set<String> USER_METHODS = Set.of("wallet/getBaseAccounts", "user/getBaseInfo", "user/getInfoDetails",
            "user/setInfo", "safe/getUserSafeAuth", "user/setFashRegInfo", "safe/setBindPhone", "safe/setSaftPaytmReceivable",
            "safe/setSaftUpiReceivable", "safe/setSaftBankIFSCReceivable", "safe/setUserSafeAuth", "user/setHeader",
            "wallet/getOutSignSkuList", "wallet/getOrderOutSign", "wallet/orderOutSignState", "wallet/payOrderState",
            "wallet/getOrderOutSignList", "wallet/getRechargeLogsList", "wallet/tradeOrder", "trade/checkOrderState",
            "trade/getOrderList");

    private final State st;
    private final QuoteFeed feed;
    private final StubServer srv;

    Api(State st, QuoteFeed feed, StubServer srv) { this.st = st; this.feed = feed; this.srv = srv; }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static JSONObject envelope(int code, String msg, Object result) {
        JSONObject o = obj("code", code, "msg", msg, "sysAt", QuoteFeed.now());
        if (result != null) o.put("result", result);
        return o;
    }

    private static String nz(String s) { return s == null ? "" : s; }

    // ---- routes ----

    Reply route(Req r) {
        switch (r.path) {
            case "/apps/api.php":
                if ("core/getImageIdentifyCode".equals(r.get("apiMethod"))) return imageCode(r);
                return Reply.json(call(r));
            case "/apps/upload.php":
                return Reply.json(guard(() -> upload(r)));
            case "/api/getconfig.php":
                return Reply.json(envelope(200, "ok", null));
            case "/webs/pay/rechargeSubmit.php":
                return rechargePage(r);
            case "/app.apk": // an upgrade's download URL: 100 kB of zeros, not an installable package
                return new Reply(200, "application/vnd.android.package-archive", new byte[100 * 1024]);
            default:
        }
        if (r.path.matches("/v[0-9.]+/me")) { // Facebook's Graph API (the SDK's Graph host set to this server)
            JSONObject me = srv.facebookUsers.get(nz(r.get("access_token")));
            if (me != null) return Reply.json(me);
            return new Reply(400, "application/json; charset=utf-8", obj("error", obj("message", "Invalid OAuth access token.",
                    "type", "OAuthException", "code", 190)).toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        if (r.path.startsWith("/uploads/")) {
            String[] parts = r.path.split("/");
            State.Upload f;
            synchronized (st) { f = parts.length > 2 ? st.uploads.get(Req.parse(parts[2], -1)) : null; }
            if (f != null) return new Reply(200, f.type, f.bytes);
        }
        return new Reply(404, "text/plain; charset=utf-8", ("stand-in server: no " + r.path).getBytes(StandardCharsets.UTF_8));
    }

    private interface Body { Object run(); }

    private static JSONObject guard(Body b) {
        try {
            return envelope(200, "ok", b.run());
        } catch (Fail f) {
            return envelope(f.code, f.getMessage(), null);
        }
    }

    JSONObject call(Req r) {
        String m = nz(r.get("apiMethod"));
        return guard(() -> dispatch(m, r));
    }

    private Object dispatch(String m, Req r) {
        switch (m) {
            case "core/main":
            case "core/userMain":
                return mainConfig(st.authOrNull(r.uid, r.token), r.token);
            case "core/upgrate":
                return obj("upgrate", upgrade());
            case "core/getValidateCode":
                st.issueOtp(r.need("signName"));
                return null;
            case "core/updatePushInfo":
                return null;
            case "core/updateDeviceInfo":
                return obj("randTime", String.valueOf(QuoteFeed.now()));
            case "core/debugBack":
                synchronized (st) { st.debugLogs.add(nz(r.get("body"))); }
                return null;
            case "core/userFreeBack":
                return feedback(r, st.authOrNull(r.uid, r.token));
            case "spread/getShareConfig": {
                String url = srv.baseUrl() + "/?inv={invCode}";
                return obj("app", obj("serSign", "", "url", url, "title", "Trade with me", "content", "{setUrl}\nInvite code {invCode}",
                        "imgUrl", "", "sms", "", "resume", "", "sendApp", ""), "user", obj("serSign", "", "url", url, "sendApp", ""));
            }
            case "user/thirdPartyLogin": {
                String openId = r.need("openId");
                boolean[] created = {false};
                User u = st.social(openId, r.get("email"), r.get("fullName"), created);
                JSONObject res = loginResult(u);
                res.put("thirdResult", obj("openId", openId, "email", nz(r.get("email")),
                        "nickName", nz(r.get("fullName")), "uid", String.valueOf(u.uid)));
                res.put("isReg", created[0] ? 1 : 0);
                return res;
            }
            case "user/login":
                return loginResult(st.password(r.need("name"), r.need("pwd"), "phonecode".equals(r.get("cmdModel"))));
            case "trade/getProList":
                return products();
            case "wallet/getRechargeSkuList":
                return goods();
            default:
                if (!USER_METHODS.contains(m)) throw new Fail(40400, "Unknown apiMethod " + m);
        }
        User u = st.auth(r.uid, r.token);
        st.settleDue();
        synchronized (st) {
            return userMethod(m, r, u);
        }
    }

    private Object userMethod(String m, Req r, User u) {
        switch (m) {
            case "wallet/getBaseAccounts":
                return obj("status", 1, "money", u.money, "goldCoin", 0, "sumRecharge", u.sumRecharge);
            case "user/getBaseInfo":
                return obj("userInfo", userInfo(u));
            case "user/getInfoDetails": {
                User who = st.users.get(r.lng("key", u.uid));
                if (who == null) throw new Fail(40404, "No such user");
                JSONObject i = userInfo(who);
                i.put("address", nz(who.info.getString("address")));
                i.put("userQuality", 0);
                return obj("userInfo", i);
            }
            case "user/setInfo": {
                boolean any = false;
                for (String k : new String[]{"nickName", "birthday", "sex"}) {
                    if (r.p.containsKey(k)) { u.info.put(k, k.equals("sex") ? (Object) r.lng(k, 0) : r.get(k)); any = true; }
                }
                if (!any) throw new Fail(40001, "Nothing to set");
                return userInfo(u);
            }
            case "safe/getUserSafeAuth":
                return safe(u);
            case "user/setFashRegInfo": {
                String phone = r.need("phone");
                st.issueOtp(phone);
                u.safe.put("userPhone", phone);
                return null;
            }
            case "safe/setBindPhone": {
                String phone = r.need("bindValue");
                if (!st.checkOtp(phone, r.get("code"))) throw new Fail(40030, "Invalid OTP, please try again");
                u.safe.put("bindPhone", phone);
                u.safe.put("userPhone", phone);
                u.safe.put("phoneStatus", 1);
                return null;
            }
            case "safe/setSaftPaytmReceivable":
                u.safe.put("paytmAuthCode", r.need("paytmAuthCode"));
                u.safe.put("paytmAuthStatus", 1);
                return null;
            case "safe/setSaftUpiReceivable":
                u.safe.put("upiServerCode", r.need("upiCode"));
                return null;
            case "safe/setSaftBankIFSCReceivable":
                for (String k : new String[]{"bankCode", "bankSwift", "bankName"}) u.safe.put(k, r.need(k));
                return null;
            case "safe/setUserSafeAuth": {
                String name = r.need("fullName"), type = r.need("cardType"), card = r.need("card");
                String n = type.equalsIgnoreCase("aadhaar") || type.equals("2") ? "2" : "1"; // 1 = PAN, 2 = Aadhaar
                u.safe.put("fullName", name);
                u.safe.put("idCard" + n, card);
                u.safe.put("idCardStatus" + n, 2); // 2 = under review
                if (r.get("address") != null) u.info.put("address", r.get("address"));
                if (r.get("birthday") != null) u.info.put("birthday", r.get("birthday"));
                return null;
            }
            case "user/setHeader":
                if (r.lng("step", 1) == 1) return ticket(u.uid);
                u.info.put("headerUrl", r.need("url"));
                return obj("headerUrl", r.get("url"));
            case "wallet/getOutSignSkuList":
                return obj("models", WITHDRAW_MODELS);
            case "wallet/getOrderOutSign":
                return obj("ordid", st.withdraw(u, r.num("value"), (int) r.num("model")).sn);
            case "wallet/orderOutSignState": {
                State.Withdraw w = st.withdraws.get(r.need("key"));
                if (w == null || w.uid != u.uid) throw new Fail(40404, "No such order");
                return obj("payError", w.payError, "payCode", w.status);
            }
            case "wallet/payOrderState": {
                State.Deposit d = st.deposits.get(r.need("key"));
                if (d == null || d.uid != u.uid) throw new Fail(40404, "No such order");
                return obj("payError", "", "payCode", d.status);
            }
            case "wallet/getOrderOutSignList": {
                List<JSONObject> all = new ArrayList<>();
                String buyer = nz(u.safe.getString("fullName"));
                for (State.Withdraw w : st.ofUser(st.withdraws, u.uid, w -> w.uid)) {
                    all.add(obj("orderSn", w.sn, "createAt", w.createAt, "totalMoney", w.money, "status", w.status,
                            "money", w.money, "payMoney", w.payMoney, "buyerName", buyer, "payGateway", w.model, "payModelStyle", w.model));
                }
                return page(all, r);
            }
            case "wallet/getRechargeLogsList": {
                List<JSONObject> all = new ArrayList<>();
                for (State.Deposit d : st.ofUser(st.deposits, u.uid, d -> d.uid)) {
                    all.add(obj("orderSn", d.sn, "createAt", d.createAt, "userMoney", d.money, "status", d.status));
                }
                return page(all, r);
            }
            case "wallet/tradeOrder": {
                QuoteFeed.Product p = r.get("procode") == null ? null : feed.products.get(r.get("procode"));
                for (QuoteFeed.Product q : feed.products.values()) if (p == null && q.pid == r.lng("key", -1)) p = q;
                if (p == null) throw new Fail(40404, "Unknown product");
                State.Trade t = st.openTrade(u, p, (int) r.num("orderType"), r.num("money"), r.num("proSen"), r.get("trandSign"));
                return obj("ordSAt", t.startAt, "ordEAt", t.endAt, "ordProfit", t.scale, "ordid", t.id, "ordMoney", t.buyPrice);
            }
            case "trade/checkOrderState": {
                State.Trade t = st.trades.get(r.lng("key", -1));
                if (t == null || t.uid != u.uid) throw new Fail(40404, "No such order");
                return trade(t);
            }
            case "trade/getOrderList": {
                List<JSONObject> all = new ArrayList<>();
                for (State.Trade t : st.ofUser(st.trades, u.uid, t -> t.uid)) all.add(trade(t));
                return page(all, r);
            }
            default:
                throw new Fail(40400, "Unknown apiMethod " + m);
        }
    }

    // ---- reply bodies ----

    private JSONObject mainConfig(User u, String token) {
        return obj("update", 0,
                "imAuthInfo", obj("uid", u == null ? 0 : u.uid, "token", u == null ? "" : nz(token)),
                "shareAppUrl", srv.baseUrl() + "/",
                "freshchat", srv.chat ? 1 : 0, "freshchatid", srv.chat ? StubServer.CHAT_ID : "",
                "freshchatkey", srv.chat ? StubServer.CHAT_KEY : "",
                "whatappHelp", "", "serviceEmail", "", "openStatuses", srv.statuses ? 1 : 0, "openOtpVal", 1,
                "upgrate", upgrade(),
                "config", st.config,
                // apHosts: "host:port" (TokenCache prepends "https://"); wsHost: full URL (URI.create)
                "domain", obj("imgHost", srv.baseUrl(), "apHosts", new String[]{srv.apiHost()},
                        "shareHost", new String[]{srv.baseUrl() + "/"}, "wsHost", new String[]{srv.wsUrl()}));
    }

    private JSONObject upgrade() {
        synchronized (st) { return (JSONObject) st.upgrade.clone(); }
    }

    private JSONObject loginResult(User u) {
        return obj("uid", u.uid, "authName", u.authName, "token", st.login(u), "authToken", u.authToken,
                "invCode", Long.toString(u.uid, 36).toUpperCase(), "regStep", 3);
    }

    private JSONObject userInfo(User u) {
        int paid = 0, out = 0;
        for (State.Deposit d : st.deposits.values()) if (d.uid == u.uid && d.status == 1) paid++;
        for (State.Withdraw w : st.withdraws.values()) if (w.uid == u.uid) out++;
        JSONObject s = safe(u);
        boolean verified = s.getIntValue("idCardStatus1") == 1 || s.getIntValue("idCardStatus2") == 1;
        return obj("userState", 1, "uid", u.uid, "nickName", u.info.getOrDefault("nickName", u.authName),
                "headerUrl", nz(u.info.getString("headerUrl")), "sex", u.info.getIntValue("sex"),
                "birthday", nz(u.info.getString("birthday")), "friendNum", 0, "shareNum", 0, "payNum", paid,
                "withdrawNum", out, "withCashValue", (int) u.money, "activeValue", 0, "expValue", 0, "level", 0,
                "realStatus", verified ? 1 : 0, "ensureStatus", s.getIntValue("phoneStatus") == 1 ? 1 : 0,
                "userModel", 0, "specialType", 0, "regAt", u.regAt, "vipGrade", -1);
    }

    private static JSONObject safe(User u) {
        JSONObject s = obj("spreadUid", 0, "userPhone", "", "bindPhone", "", "userEmai", "", "fullName", "",
                "idCard1", "", "idCardStatus1", -1, "idCard2", "", "idCardStatus2", -1, "facebookCode", "",
                "facebookBindStatus", -1, "phoneStatus", -1, "emailStatus", -1, "moneyCipherStatus", -1,
                "paytmAuthCode", "", "paytmAuthStatus", -1, "upiServerCode", "", "bankCode", "", "bankSwift", "",
                "bankBillAdd", "", "bankName", "");
        s.putAll(u.safe);
        return s;
    }

    private JSONObject products() {
        JSONArray list = new JSONArray();
        for (QuoteFeed.Product p : feed.products.values()) {
            list.add(obj("pid", p.pid, "cid", 1, "title", p.title, "content", "", "icoUrl", "", "procode", p.code,
                    "isopen", 1, "minPrice", p.minPrice, "maxPrice", p.maxPrice, "linedis", 1, "linecheck", 15,
                    "linecut", 80, "linenum", 60, "pwmoney", 0, "protime", p.protime, "proscale", p.proscale,
                    "investVal", "100|500|1000|5000"));
        }
        return obj("list", list, "priceGain", "");
    }

    private JSONObject goods() {
        JSONArray list = new JSONArray();
        for (int i = 0; i < GOODS.length; i++) {
            list.add(obj("id", i + 1, "goodsId", i + 1, "salesMoney", GOODS[i], "money", GOODS[i], "title", "Rs. " + GOODS[i],
                    "shortTitle", "", "content", "", "picUrl", "", "bodySeo", "", "titleSeo", "", "background", "",
                    "isApplePay", 0, "vipGrade", 0, "isDefault", GOODS[i] == 500 ? 1 : 0,
                    "payGateway", new String[]{"1", "2"}, "commTag", new String[0]));
        }
        JSONArray models = new JSONArray();
        models.add(obj("id", 1, "title", "UPI", "tip", "", "payGateway", 1, "icoUrl", ""));
        models.add(obj("id", 2, "title", "Paytm", "tip", "", "payGateway", 2, "icoUrl", ""));
        return obj("list", list, "models", models, "filter", obj("cb_ok", "", "cb_fail", "", "cb_process", "",
                "urls_ok", new String[0], "urls_fail", new String[0],
                "urls_process", new String[]{srv.baseUrl() + "/webs/pay/rechargeSubmit.php"}));
    }

    private static JSONObject trade(State.Trade t) {
        boolean done = t.win != 0;
        return obj("orderSn", String.valueOf(t.id), "ostaus", done ? 1 : 0, "ostyle", t.type == 1 ? 1 : 0,
                "createAt", t.startAt, "selltime", t.endAt, "buyprice", t.buyPrice, "sellprice", done ? t.sellPrice : 0,
                "endloss", done ? (int) Math.round(t.profit) : 0, "fee", t.win == 1 ? t.profit : 0,
                "ploss", done ? t.profit : 0, "is_win", t.win, "money", t.money, "ordProfit", t.scale,
                "proInfo", obj("icoUrl", "", "title", t.procode, "procode", t.procode));
    }

    /** offset = rows the app already holds; newest first, 20 a page. */
    private static JSONObject page(List<JSONObject> all, Req r) {
        int from = (int) Math.max(0, Math.min(all.size(), r.lng("offset", 0)));
        List<JSONObject> rows = all.subList(from, Math.min(all.size(), from + 20));
        return obj("reckon", obj("size", 20, "count", all.size(), "pull", from + rows.size() < all.size(), "version", 0),
                "list", new JSONArray(new ArrayList<>(rows)));
    }

    private JSONObject ticket(long uid) {
        return obj("id", st.nextId(), "server", srv.baseUrl() + "/apps/upload.php", "token", st.ticket(uid), "maxTime", 7200);
    }

    private Object feedback(Req r, User u) {
        long step = r.lng("step", 1);
        synchronized (st) {
            if (step == 2) {
                long id = r.lng("id", -1);
                for (JSONObject f : st.feedback) {
                    if (f.getLongValue("id") == id) { f.put("mediaList", nz(r.get("mediaList"))); return obj("id", id); }
                }
                throw new Fail(40404, "No such feedback");
            }
            long id = st.nextId();
            st.feedback.add(obj("id", id, "uid", u == null ? 0 : u.uid, "type", nz(r.get("type")), "content", r.need("content"),
                    "phone", nz(r.get("phone")), "whatsapp", nz(r.get("whatsapp"))));
            if (step != 1) return obj("id", id);
            JSONObject t = ticket(u == null ? 0 : u.uid);
            t.put("id", id);
            return t;
        }
    }

    private Object upload(Req r) {
        State.Upload f = r.files.get("upFile");
        synchronized (st) {
            Long owner = st.tickets.get(r.need("token"));
            if (owner == null) throw new Fail(40070, "Upload ticket expired");
            if (f == null) throw new Fail(40071, "No file in upFile");
            f.id = st.nextId();
            f.uid = owner;
            st.uploads.put(f.id, f);
        }
        int w = 0, h = 0;
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(f.bytes));
            if (img != null) { w = img.getWidth(); h = img.getHeight(); }
        } catch (Exception ignored) { }
        String url = srv.baseUrl() + "/uploads/" + f.id + "/" + URLEncoder.encode(f.name, StandardCharsets.UTF_8);
        return obj("fileId", f.id, "folderId", f.uid, "url", url, "fileName", f.name, "original", f.name,
                "type", f.type, "size", f.bytes.length, "width", w, "height", h);
    }

    /** core/getImageIdentifyCode (GET): a PNG showing a code, which becomes the OTP of `key`. */
    private Reply imageCode(Req r) {
        String code = st.issueOtp(r.get("key") == null ? "image" : r.get("key"));
        int w = (int) r.lng("width", 120), h = (int) r.lng("height", 40);
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(Math.max(40, w), Math.max(20, h), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(Color.BLACK);
        try {
            g.setFont(new Font(Font.MONOSPACED, Font.BOLD, img.getHeight() * 2 / 3));
            g.drawString(code, 4, img.getHeight() * 3 / 4);
        } catch (Exception | Error noFonts) {
            // a machine without fonts still gets a PNG; a test reads the code with lastOtp(key)
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try { ImageIO.write(img, "png", out); } catch (Exception e) { return Reply.json(envelope(500, e.toString(), null)); }
        return new Reply(200, "image/png", out.toByteArray());
    }

    /** The payment page of a deposit: makes the order, leaves it unpaid (only a test may pay it) and sends the page on to it (?ord=). */
    private Reply rechargePage(Req r) {
        State.Deposit d;
        synchronized (st) { d = st.deposits.get(nz(r.get("ord"))); }
        if (d != null) return Reply.html(200, "<h3>Deposit order <span id=\"orderSn\">" + d.sn + "</span></h3><p>Amount: Rs. "
                + d.money + "</p><p id=\"status\">" + (d.status == 1 ? "Paid" : "Awaiting payment") + "</p>");
        User u = st.authOrNull(r.uid, r.token);
        if (u == null) u = st.authOrNull(r.lng("uid", 0), r.get("token"));
        if (u == null) return Reply.html(403, "<p>Please log in first.</p>");
        long key = r.lng("key", 0);
        try {
            double money = key > 0 && key <= GOODS.length ? GOODS[(int) key - 1] : r.num("money");
            d = st.deposit(u, money, (int) r.lng("payGateway", 0), (int) r.lng("payModel", 0));
            Reply to = Reply.html(302, "");
            to.location = srv.baseUrl() + r.path + "?ord=" + d.sn;
            return to;
        } catch (Fail f) {
            return Reply.html(400, "<p id=\"error\">" + f.getMessage() + "</p>");
        }
    }
}
