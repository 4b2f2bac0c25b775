// Stand-in for the app's own backend, which can't be had here (see stubs/backend/README.md).
package backend;

import backend.State.Address;
import backend.State.Goods;
import backend.State.Msg;
import backend.State.Order;
import backend.State.Question;
import backend.State.Rec;
import backend.State.Red;
import backend.State.Round;
import backend.State.Shuai;
import backend.State.StarLog;
import backend.State.User;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static backend.State.ZERO;
import static backend.State.gi;
import static backend.State.gm;
import static backend.State.gs;
import static backend.State.m2;
import static backend.State.now;

/**
 * Stand-in for the app's own backend, which can't be had here. A plain HTTP server on 127.0.0.1
 * that answers every form-encoded POST of net/SSLApi.kt from the in-memory {@link State} (seeded
 * from stubs/backend/seed.json), checks the request sign the way RetrofitHelper.getSign makes it,
 * takes the Qiniu form upload at POST / and serves stored and seeded files at GET /files/key.
 * Payments stay unpaid unless test code calls {@link #markPaid}; SMS codes are printed on the console.
 */
public class Backend {
    interface H { Object h(Req r) throws Exception; }

    static class Refuse extends RuntimeException {
        final int code;
        Refuse(String info, int code) { super(info); this.code = code; }
    }

    static final State st = new State();
    static String base = "";
    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private static final Map<String, H> api = new HashMap<>();
    private static final Map<String, byte[]> files = new HashMap<>();
    private static final Set<String> seeded = new HashSet<>();
    private static final Set<String> upTokens = new HashSet<>();
    private static final Map<String, Integer> failing = new HashMap<>();
    private static final SecureRandom rnd = new SecureRandom();
    private static HttpServer server;
    private static int port;

    /** Starts the server once per JVM (0 = a free port) and returns the bound port. */
    public static synchronized int start(int wanted) {
        if (server != null) return port;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), wanted), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        port = server.getAddress().getPort();
        base = "http://127.0.0.1:" + port;
        routes();
        loadSeed();
        server.createContext("/", Backend::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return port;
    }

    public static void main(String[] args) {
        int p = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in: " + base + "/");
    }

    /** The SMS code last sent to this account by index_login (null if none is pending). */
    public static String lastCode(String account) {
        synchronized (st) { return st.codes.get(account); }
    }

    /** Test hook standing in for the payment provider's notice: marks the order's round paid. */
    public static boolean markPaid(String orderNumber) {
        synchronized (st) {
            for (Round q : st.rounds.values()) if (q.orderNo.equals(orderNumber) && !q.paid) { st.pay(q); return true; }
            return false;
        }
    }

    /** Test hook standing in for the payout provider: a withdrawn envelope has arrived (status 2). */
    public static boolean markPushed(int redId) {
        synchronized (st) {
            for (Red x : st.reds) if (x.id == redId && x.cash == 1 && x.status == 1) { x.status = 2; return true; }
            return false;
        }
    }

    /** Test hook: the latest app version that upgrade compares with, and whether it is a forced update. */
    public static void setLatestVersion(String version, int forceUpdate) {
        synchronized (st) { st.latest.addProperty("version", version); st.latest.addProperty("force_update", forceUpdate); }
    }

    /** Test hook: whether the goods may be shaken for (is_shuai). */
    public static void setShuai(int goodsId, int isShuai) {
        synchronized (st) { Goods g = st.goods.get(goodsId); g.isShuai = isShuai; g.j.addProperty("is_shuai", isShuai); }
    }

    /** Test hook: the goods' stock; it is sold out once its sales reach it. */
    public static void setStock(int goodsId, int stock) {
        synchronized (st) { st.goods.get(goodsId).stock = stock; }
    }

    /** Test hook: how long a wrong answer locks a play (seed lock_seconds); returns the old value. */
    public static int setLockSeconds(int seconds) {
        synchronized (st) { int old = st.lockSeconds; st.lockSeconds = seconds; return old; }
    }

    /** Test hook: the endpoint answers its next [times] requests with a failed status (0). */
    public static void setFailing(String endpoint, int times) {
        synchronized (st) { failing.put(endpoint, times); }
    }

    /** MD5 of the three headers, the sorted raw form params (name without "_" + trimmed value) and the salt. */
    public static String sign(String version, String deviceId, String token, String rawBody) {
        List<String> ps = new ArrayList<>();
        if (!rawBody.isEmpty()) for (String kv : rawBody.split("&")) {
            int i = kv.indexOf('=');
            ps.add((i < 0 ? kv : kv.substring(0, i)).replace("_", "") + (i < 0 ? "" : kv.substring(i + 1).trim()));
        }
        Collections.sort(ps);
        StringBuilder sb = new StringBuilder("current-version").append(version).append("device-id").append(deviceId).append("token").append(token);
        for (String p : ps) sb.append(p);
        return md5(sb.append("YOUR_SIGN_SALT").toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- HTTP

    private static void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getRawPath();
            byte[] body = readAll(x.getRequestBody());
            if ("GET".equals(x.getRequestMethod()) && path.startsWith("/files/")) {
                serveFile(x, URLDecoder.decode(path.substring(7), "UTF-8"));
            } else if (!"POST".equals(x.getRequestMethod())) {
                send(x, 405, "text/plain", "method not allowed".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/")) {
                upload(x, body);
            } else {
                String name = path.substring(path.lastIndexOf('/') + 1);
                H h = api.get(name);
                String raw = new String(body, StandardCharsets.UTF_8);
                Object out;
                synchronized (st) {
                    String sign = sign(nz(x.getRequestHeaders().getFirst("current-version")), nz(x.getRequestHeaders().getFirst("device-id")),
                            nz(x.getRequestHeaders().getFirst("token")), raw);
                    if (h == null) out = fail("接口不存在");
                    else if (!sign.equals(x.getRequestHeaders().getFirst("sign"))) out = fail("签名错误", 10001);
                    else if (failing.getOrDefault(name, 0) > 0) { failing.merge(name, -1, Integer::sum); out = fail("服务器繁忙"); }
                    else {
                        st.sweep();
                        try {
                            out = h.h(new Req(parse(raw), nz(x.getRequestHeaders().getFirst("token"))));
                        } catch (Refuse e) {
                            out = e.code == 0 ? fail(e.getMessage()) : fail(e.getMessage(), e.code);
                        }
                    }
                }
                send(x, h == null ? 404 : 200, "application/json; charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            x.close();
        }
    }

    private static void send(HttpExchange x, int code, String type, byte[] b) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0) x.getResponseBody().write(b);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> parse(String raw) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        if (!raw.isEmpty()) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return p;
    }

    /** Qiniu form upload: multipart fields token, key and file; answers {key, hash, name}. */
    private static void upload(HttpExchange x, byte[] body) throws IOException {
        String ct = nz(x.getRequestHeaders().getFirst("Content-Type"));
        int b = ct.indexOf("boundary=");
        Map<String, byte[]> parts = b < 0 ? new HashMap<>() : multipart(body, ct.substring(b + 9).split(";")[0].replace("\"", "").trim());
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : "";
        byte[] file = parts.get("file");
        Map<String, Object> out;
        int code = 200;
        synchronized (st) {
            if (!upTokens.contains(token)) { code = 401; out = m("error", "bad token"); }
            else if (file == null) { code = 400; out = m("error", "file not specified"); }
            else {
                // The hash answered here is the hex MD5 of the file, unlike Qiniu, whose hash
                // field is its own etag, a URL-safe Base64 of a SHA-1-based digest.
                String hash = md5(file);
                String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : hash;
                files.put(key, file);
                out = m("key", key, "hash", hash, "name", key);
            }
        }
        x.getResponseHeaders().set("X-Reqid", Long.toHexString(rnd.nextLong()));
        send(x, code, "application/json", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, byte[]> multipart(byte[] b, String boundary) {
        Map<String, byte[]> out = new HashMap<>();
        byte[] d = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
        for (int pos = indexOf(b, d, 0); pos >= 0; ) {
            int next = indexOf(b, d, pos + d.length), head = indexOf(b, crlf2, pos + d.length);
            if (next < 0 || head < 0 || head > next) break;
            Matcher mt = name.matcher(new String(b, pos, head - pos, StandardCharsets.UTF_8));
            if (mt.find()) out.put(mt.group(1), Arrays.copyOfRange(b, head + 4, Math.max(head + 4, next - 2)));
            pos = next;
        }
        return out;
    }

    private static int indexOf(byte[] b, byte[] p, int from) {
        outer:
        for (int i = from; i <= b.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) if (b[i + j] != p[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static void serveFile(HttpExchange x, String key) throws IOException {
        byte[] b;
        synchronized (st) { b = files.get(key); }
        if (b == null && seeded.contains(key)) b = png(key);
        if (b == null) { send(x, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8)); return; }
        String k = key.toLowerCase();
        send(x, 200, k.endsWith(".png") ? "image/png" : k.endsWith(".jpg") || k.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream", b);
    }

    /** A 16x16 PNG of one solid colour taken from the key, so seeded images differ from each other. */
    static byte[] png(String key) throws IOException {
        int c = key.hashCode() & 0x7f7f7f | 0x404040, w = 16;
        byte[] raw = new byte[w * (1 + w * 3)];
        for (int y = 0; y < w; y++) for (int i = 0; i < w; i++) {
            int o = y * (1 + w * 3) + 1 + i * 3;
            raw[o] = (byte) (c >> 16); raw[o + 1] = (byte) (c >> 8); raw[o + 2] = (byte) c;
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) { d.write(raw); }
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(w).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(String info, Object data) {
        Map<String, Object> r = m("status", "1", "info", info);
        if (data != null) r.put("data", data);
        return r;
    }

    static Map<String, Object> fail(String info) { return m("status", "0", "info", info); }
    static Map<String, Object> fail(String info, int errCode) { return m("status", "0", "info", info, "err_code", errCode); }
    static Map<String, Object> fail(String info, Object data) { return m("status", "0", "info", info, "data", data); }

    /** A stored key or seed path as a URL on this server; full URLs pass unchanged. */
    static String url(String key) {
        if (key == null || key.isEmpty() || key.startsWith("http")) return key == null ? "" : key;
        return base + (key.startsWith("/") ? key : "/files/" + key);
    }

    static String nz(String s) { return s == null ? "" : s; }

    static String md5(byte[] b) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        rnd.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static <T> List<T> page(List<T> l, int page, int rows) {
        if (rows <= 0) return l;
        int from = Math.min(l.size(), (Math.max(page, 1) - 1) * rows);
        return new ArrayList<>(l.subList(from, Math.min(l.size(), from + rows)));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i].replaceAll("\\D", "") : "", q = i < y.length ? y[i].replaceAll("\\D", "") : "";
            int c = Long.compare(p.isEmpty() ? 0 : Long.parseLong(p), q.isEmpty() ? 0 : Long.parseLong(q));
            if (c != 0) return c;
        }
        return 0;
    }

    static class Req {
        final Map<String, String> p;
        final String hdrToken;

        Req(Map<String, String> p, String hdrToken) { this.p = p; this.hdrToken = hdrToken; }

        String s(String k) { String v = p.get(k); return v == null ? "" : v; }

        int i(String k) {
            try { return Integer.parseInt(s(k).trim()); } catch (NumberFormatException e) { return 0; }
        }

        User meOrNull() { return st.user(p.containsKey("token") ? p.get("token") : hdrToken); }

        User me() {
            User u = meOrNull();
            if (u == null) throw new Refuse("请先登录", 10002);
            return u;
        }

        /** The owner of the goods play: token_help when it names another user, else the caller. */
        User owner(User me) {
            String t = s("token_help").trim();
            if (t.isEmpty() || t.equals("0") || t.equals(me.token)) return me;
            User o = st.user(t);
            if (o == null) throw new Refuse("甩客不存在", 0);
            return o;
        }

        Goods goods() {
            Goods g = st.goods.get(i("goods_id"));
            if (g == null) throw new Refuse("商品不存在", 0);
            return g;
        }
    }

    // ---------------------------------------------------------------- seed

    private static void loadSeed() {
        File f = new File(System.getProperty("backend.seed", "stubs/backend/seed.json"));
        if (!f.exists()) f = new File("seed.json");
        JsonObject j;
        try (Reader in = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
            j = new JsonParser().parse(in).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException("seed file " + f.getAbsolutePath(), e);
        }
        st.lockSeconds = gi(j, "lock_seconds");
        st.newUserStar = gi(j, "new_user_star");
        st.newUserRed = gm(j, "new_user_red");
        st.latest = j.getAsJsonObject("latest_version");
        for (JsonElement e : j.getAsJsonArray("questions")) {
            JsonObject o = e.getAsJsonObject();
            Question q = new Question();
            q.id = gi(o, "id"); q.right = gi(o, "right"); q.problem = gs(o, "problem");
            for (JsonElement a : o.getAsJsonArray("answer")) q.answer.add(a.getAsString());
            st.questions.add(q);
        }
        long t = now();
        for (JsonElement e : j.getAsJsonArray("goods")) {
            JsonObject o = e.getAsJsonObject();
            Goods g = new Goods();
            g.j = o; g.id = gi(o, "id"); g.name = gs(o, "goods_name"); g.points = gi(o, "points"); g.stock = gi(o, "stock");
            g.type = gi(o, "goods_type"); g.isShuai = gi(o, "is_shuai"); g.starValue = gi(o, "star_value");
            g.activeStar = gi(o, "active_star_value"); g.unlockStar = gi(o, "unlock_star_value"); g.helpLimit = gi(o, "help_limit_setting");
            g.luckRound = gi(o, "luck_round"); g.quickFinish = gi(o, "quick_finish"); g.sale = gi(o, "sale_volumes");
            g.price = gm(o, "single_price"); g.luck = gm(o, "luck_money"); g.heroBonus = gm(o, "hero_bonus");
            g.start = t + Math.round(o.get("start_offset_hours").getAsDouble() * 3600);
            g.end = t + Math.round(o.get("end_offset_hours").getAsDouble() * 3600);
            for (JsonElement x : o.getAsJsonArray("tags")) g.tags.add(x.getAsInt());
            String img = seedFile(gs(o, "image"));
            for (String k : new String[]{"image_home", "image_big", "image_small", "image_order"}) o.addProperty(k, o.has(k) ? seedFile(gs(o, k)) : img);
            st.goods.put(g.id, g);
        }
        for (JsonElement e : j.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = st.newUser(gs(o, "account"), gs(o, "token"));
            u.name = gs(o, "name"); u.headPic = seedFile(gs(o, "head_pic")); u.province = gs(o, "province");
            u.star = gi(o, "star_value"); u.payType = gi(o, "pay_type"); u.authAli = gi(o, "auth_ali"); u.authWx = gi(o, "auth_wx");
            u.giftOffered = true;
            if (!o.has("plays")) continue;
            for (JsonElement pe : o.getAsJsonArray("plays")) {
                JsonObject p = pe.getAsJsonObject();
                Shuai s = st.open(u, st.goods.get(gi(p, "goods_id")));
                Round last = null;
                for (JsonElement a : p.getAsJsonArray("answers")) {
                    last = st.newRound(s, u, 2, s.g.price);
                    last.paid = true; last.qid = st.questions.get(0).id; last.result = a.getAsBoolean() ? 1 : 2;
                    s.num++;
                    Rec r = st.rec(s, 1, null, s.num);
                    r.status = a.getAsBoolean() ? "3" : "1";
                    if (a.getAsBoolean()) r.money = s.g.price;
                }
                if (gi(p, "locked_minutes") > 0 && last != null) {
                    s.lockUntil = t + gi(p, "locked_minutes") * 60L; s.lockedAt = t; s.lockThrough = last.id;
                }
            }
        }
    }

    /** Seed paths under /files/ are served as generated images; returns the URL. */
    private static String seedFile(String path) {
        if (path.startsWith("/files/")) seeded.add(path.substring(7));
        return url(path);
    }

    // ---------------------------------------------------------------- views

    private static final Set<String> SEED_ONLY = new HashSet<>(Arrays.asList("tags", "image", "start_offset_hours", "end_offset_hours",
            "luck_round", "luck_money", "quick_finish", "hero_bonus"));

    static Map<String, Object> goodsView(Goods g, Shuai s, User me) {
        Map<String, Object> o = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : g.j.entrySet()) if (!SEED_ONLY.contains(e.getKey())) o.put(e.getKey(), e.getValue());
        boolean end = st.ended(g);
        o.put("start_time", String.valueOf(g.start)); o.put("end_time", String.valueOf(g.end)); o.put("create_time", String.valueOf(g.start));
        o.put("single_price", m2(g.price)); o.put("unlock_star_value", String.valueOf(g.unlockStar));
        o.put("stock", g.stock); o.put("sale_volumes", g.sale); o.put("current_stock", Math.max(0, g.stock - g.sale));
        o.put("is_finish", end ? 1 : 0); o.put("finish_time", end ? String.valueOf(g.end) : "");
        o.put("person_num", String.valueOf(st.playsOf(g).size()));
        o.put("goods_shuai_num", s == null ? 0 : s.num);
        o.put("order_id", s == null || s.order == null ? 0 : s.order.id);
        o.put("refund_status", s == null ? 0 : s.refund);
        o.put("progress_status", s == null ? 0 : st.progress(s));
        o.put("unlock_status", s == null ? 0 : st.unlockStatus(s));
        o.put("active_star_user", me != null && st.activated.contains(me.id + ":" + g.id) ? 1 : 0);
        return o;
    }

    static Map<String, Object> addressView(Address a) {
        return m("id", a.id, "consignee", a.consignee, "phone", a.phone, "province", a.province, "city", a.city,
                "area", a.area, "address", a.address, "is_default", a.def);
    }

    static BigDecimal unreceived(User u) {
        BigDecimal t = ZERO;
        for (Red r : st.reds) if (r.u == u && r.cash == 0) t = t.add(r.money);
        return t;
    }

    static List<Shuai> playsOfUser(User u) {
        List<Shuai> l = new ArrayList<>();
        for (Shuai s : st.shuais) if (s.owner == u) l.add(s);
        return l;
    }

    /** Whether a helped b on any of b's goods. */
    static boolean helped(User a, User b) {
        for (Shuai s : playsOfUser(b)) for (Round q : s.rounds) if (q.payer == a && q.result != 0) return true;
        return false;
    }

    static boolean helpedAny(User u) {
        for (Shuai s : playsOfUser(u)) if (!st.helpers(s).isEmpty()) return true;
        return false;
    }

    static List<Object> heads(Set<User> us) {
        List<Object> l = new ArrayList<>();
        for (User u : us) l.add(url(u.headPic));
        return l;
    }

    /** Sums over the answered paid rounds of a play, optionally of one payer: {count, paid, right count, right money, wrong count, wrong money}. */
    static Object[] stats(Shuai s, User payer) {
        int n = 0, rn = 0, wn = 0;
        BigDecimal paid = ZERO, right = ZERO, wrong = ZERO;
        for (Round q : s.rounds) {
            if (q.kind != 2 || q.result == 0 || (payer != null && q.payer != payer)) continue;
            n++; paid = paid.add(q.price);
            if (q.result == 1) { rn++; right = right.add(q.price); } else { wn++; wrong = wrong.add(q.price); }
        }
        return new Object[]{n, paid, rn, right, wn, wrong};
    }

    // ---------------------------------------------------------------- endpoints

    private static void routes() {
        api.put("upgrade", r -> {
            JsonObject v = st.latest;
            boolean older = compareVersions(r.s("current_version"), gs(v, "version")) < 0;
            return ok(older ? "发现新版本" : "已是最新版本", m("is_update", older ? 1 : 0, "force_update", older ? gi(v, "force_update") : 0,
                    "update_title", gs(v, "title"), "update_description", gs(v, "description"), "apk_url", url(gs(v, "apk_url"))));
        });
        api.put("index_login", r -> {
            String a = r.s("account").trim();
            if (!a.matches("1\\d{10}")) return fail("请输入正确的手机号");
            String code = String.valueOf(100000 + rnd.nextInt(900000));
            st.codes.put(a, code);
            System.out.println("[backend] SMS code for " + a + ": " + code);
            return ok("验证码已发送", null);
        });
        api.put("index_dolog", r -> {
            String a = r.s("account").trim(), code = st.codes.get(a);
            if (code == null || !code.equals(r.s("code").trim())) return fail("验证码错误");
            st.codes.remove(a);
            User u = null;
            for (User x : st.users) if (a.equals(x.account)) u = x;
            if (u == null) {
                u = st.newUser(a, hex(16));
                u.inviter = st.user(r.s("token_help"));
                st.befriend(u, u.inviter);
                if (st.newUserStar > 0) st.star(u, st.newUserStar, "新人奖励", null, 0, "0");
            }
            return ok("登录成功", m("token", u.token));
        });
        api.put("exchange_phone", r -> {
            User u = r.me();
            String na = r.s("new_account").trim(), code = st.codes.get(na);
            if (!r.s("account").trim().equals(u.account)) return fail("原手机号不正确");
            if (code == null || !code.equals(r.s("code").trim())) return fail("验证码错误");
            for (User x : st.users) if (na.equals(x.account)) return fail("该手机号已注册");
            st.codes.remove(na);
            u.account = na;
            return ok("手机号修改成功", null);
        });
        api.put("get_user_info", r -> {
            User u = r.me();
            Shuai hero = null;
            for (Shuai s : playsOfUser(u)) if (s.g.type == 8 && !st.ended(s.g) && s.refund == 0) hero = s;
            Address def = null;
            for (Address a : st.addresses) if (a.u == u && a.def == 1) def = a;
            int auth = 0, rank = 1;
            if (!u.giftOffered && u.authAli == 0 && u.authWx == 0) { u.giftOffered = true; auth = u.payType; }
            for (User x : st.users) if (x.star > u.star) rank++;
            boolean named = !u.headPic.isEmpty() && !u.name.equals("无名氏"), authed = u.authAli == 1 || u.authWx == 1;
            return ok("获取成功", m("account", u.account, "name", u.name, "head_pic", url(u.headPic), "money", m2(unreceived(u)),
                    "goods_num", playsOfUser(u).size(), "hero_goods_id", hero == null ? 0 : hero.g.id,
                    "hero_end_time", hero == null ? "0" : String.valueOf(hero.g.end), "hero_mark_num", hero == null ? "0" : String.valueOf(hero.num),
                    "get_name_pic_from", named || (u.payType == 2 ? u.authAli : u.authWx) == 1 ? 0 : u.payType,
                    "get_red_permission", authed && u.matched && helpedAny(u) ? 1 : 0, "auth_wx", u.authWx, "auth_ali", u.authAli,
                    "pay_type", u.payType, "auth_type", auth, "province", u.province, "location", u.location, "rank", rank,
                    "star_value", u.star, "star_value_total_out", String.valueOf(u.starOut), "is_update_star_value", u.starUpdated ? "1" : "0",
                    "address", def == null ? "" : def.province + def.city + def.area + def.address));
        });
        api.put("member_pic_save", r -> {
            User u = r.me();
            if (r.s("head_pic").trim().isEmpty()) return fail("头像不能为空");
            u.headPic = r.s("head_pic").trim();
            return ok("头像修改成功", null);
        });
        api.put("member_name_edit", r -> {
            User u = r.me();
            String n = r.s("name").trim();
            if (n.isEmpty() || n.length() > 16) return fail("昵称需为1-16个字");
            u.name = n;
            return ok("昵称修改成功", null);
        });
        api.put("modify_user_pay_type", r -> {
            User u = r.me();
            if (r.i("pay_type") != 1 && r.i("pay_type") != 2) return fail("支付方式不正确");
            u.payType = r.i("pay_type");
            return ok("修改成功", null);
        });
        api.put("auth_ali", r -> auth(r, true));
        api.put("auth_wx", r -> auth(r, false));
        api.put("get_uptoken", r -> {
            r.me();
            // Shaped as the Qiniu SDK parses it: access key, sign, URL-safe Base64 of the put policy (scope, deadline).
            String t = "standin:" + hex(16) + ":" + java.util.Base64.getUrlEncoder().encodeToString(
                    gson.toJson(m("scope", "head-pic", "deadline", now() + 3600)).getBytes(StandardCharsets.UTF_8));
            upTokens.add(t);
            return ok("获取成功", m("token", t));
        });
        api.put("check_share_token", r -> {
            String t = r.s("share_token").trim();
            User u = st.user(t);
            for (User x : st.users) if (u == null && String.valueOf(x.id).equals(t)) u = x;
            if (u == null) return fail("没有匹配的暗号");
            User me = st.user(r.hdrToken);
            if (me != null && me != u) { me.matched = true; st.befriend(me, u); }
            return ok("匹配成功", m("token", u.token, "name", u.name, "head_pic", url(u.headPic)));
        });

        // goods lists
        api.put("goods_list", r -> {
            User me = r.meOrNull();
            List<Object> l = new ArrayList<>();
            List<Goods> gl = new ArrayList<>();
            if (r.i("goods_id") > 0) gl.add(r.goods());
            else for (Goods g : st.goods.values()) if (gi(g.j, "is_on_line") == 1) gl.add(g);
            for (Goods g : page(gl, r.i("page"), r.i("rows"))) l.add(goodsView(g, me == null ? null : st.view(me, g), me));
            return ok("获取成功", l);
        });
        api.put("goods_info", r -> {
            User me = r.me();
            Goods g = r.goods();
            return ok("获取成功", Collections.singletonList(goodsView(g, st.view(r.owner(me), g), me)));
        });
        api.put("star_goods_list", r -> {
            List<Object> l = new ArrayList<>();
            for (Goods g : st.goods.values()) if (g.starValue > 0 && gi(g.j, "is_on_line") == 1) l.add(m("id", g.id, "image_small", gs(g.j, "image_small")));
            return ok("获取成功", page(l, r.i("page"), r.i("rows")));
        });
        api.put("tag_goods_list", r -> {
            List<Object> l = new ArrayList<>();
            for (Goods g : st.goods.values()) {
                if (!g.tags.contains(r.i("tag_id"))) continue;
                List<Shuai> ps = st.playsOf(g);
                List<Object> heads = new ArrayList<>();
                for (Shuai s : ps) if (heads.size() < Math.max(0, r.i("limit"))) heads.add(url(s.owner.headPic));
                l.add(m("goods_id", g.id, "goods_name", g.name, "single_price", m2(g.price), "market_price", gs(g.j, "market_price"),
                        "user_total", ps.size(), "user_head_list", heads, "image_small", gs(g.j, "image_small"),
                        "start_time", String.valueOf(g.start), "end_time", String.valueOf(g.end), "points", g.points, "stock", g.stock));
            }
            return ok("获取成功", page(l, r.i("page"), r.i("rows")));
        });
        api.put("top_three", r -> {
            Goods g = r.goods();
            List<Object> l = new ArrayList<>();
            for (Shuai s : st.playsOf(g)) if (l.size() < 3) l.add(m("head_pic", url(s.owner.headPic), "token", s.owner.token,
                    "scrolling_tips", s.owner.name + " 已甩" + s.num + "/" + g.points + "次"));
            return ok("获取成功", l);
        });
        api.put("user_start_goods_list", r -> {
            User me = r.me();
            List<Object> l = new ArrayList<>();
            List<Shuai> mine = playsOfUser(me);
            Collections.reverse(mine);
            for (Shuai s : mine) {
                int unread = 0;
                for (Msg x : s.msgs) if (!x.read && x.who != null) unread = 1;
                l.add(m("goods_id", s.g.id, "order_id", s.order == null ? 0 : s.order.id, "goods_name", s.g.name, "image_order", gs(s.g.j, "image_order"),
                        "points", s.g.points, "goods_shuai_num", s.num, "is_help", unread, "refund_status", String.valueOf(s.refund),
                        "order_status", s.refund > 0 ? "已结算" : st.ordered(s) ? "已换购" : st.finished(s) ? "已通关" : "进行中",
                        "pstatus", String.valueOf(st.progress(s)), "ling_money", m2(st.pool(s, null))));
            }
            return ok("获取成功", page(l, r.i("page"), r.i("rows")));
        });
        api.put("goods_hero_top_ongoing", r -> heroTop(r, false));
        api.put("goods_hero_top_finish", r -> heroTop(r, true));
        api.put("user_bonus_list", r -> {
            r.me();
            List<Object> l = new ArrayList<>();
            for (Shuai s : st.playsOf(r.goods())) {
                BigDecimal b = ZERO;
                for (Red x : st.reds) if (x.s == s && x.type == 7) b = b.add(x.money);
                l.add(m("head_pic", url(s.owner.headPic), "bonus_money", m2(b), "total_current_num", String.valueOf(s.num)));
            }
            return ok("获取成功", page(l, r.i("page"), r.i("rows")));
        });

        // one play: state, records, messages
        api.put("check_owner_index", r -> {
            User me = r.me();
            Goods g = r.goods();
            if (g.isShuai == 0) return fail("无权限");
            if (now() < g.start) return fail("抢购未开始");
            if (st.ended(g)) return fail("甩购已结束");
            st.open(me, g);
            return ok("进入甩购", null);
        });
        api.put("shuai_start", r -> {
            User me = r.me(), o = r.owner(me);
            Goods g = r.goods();
            Shuai s = st.view(o, g);
            Object[] t = stats(s, null);
            BigDecimal pool = st.pool(s, null);
            return ok("获取成功", m("id", g.id, "name", o.name, "head_pic", url(o.headPic), "province", o.province, "star_value", String.valueOf(o.star),
                    "is_head_pic", o.headPic.isEmpty() ? 0 : 1, "member_type", 0, "goods_num", playsOfUser(o).size(), "helper_num", st.helpers(s).size(),
                    "end_date", String.valueOf(g.end), "shuai_num", s.num, "stock", g.stock, "current_stock", Math.max(0, g.stock - g.sale),
                    "sale_volumes", String.valueOf(g.sale), "person_num", String.valueOf(st.playsOf(g).size()), "ling_money", m2(pool),
                    "free_money", ((BigDecimal) t[3]).doubleValue(), "free_money2", m2((BigDecimal) t[3]), "bao_money", pool.doubleValue(),
                    "image_big", gs(g.j, "image_big"), "image_small", gs(g.j, "image_small"), "market_price", gs(g.j, "market_price"),
                    "total_push_money", m2(unreceived(o)), "refund_status", s.refund, "luck_money", st.luckReady(s) ? m2(g.luck) : "0",
                    "quick_finish", st.finished(s) || s.refund > 0 ? 0 : g.quickFinish));
        });
        api.put("is_answer", Backend::isAnswerOwner);
        api.put("is_answer_check", Backend::isAnswerOwner);
        api.put("is_answer_help2", Backend::isAnswerHelper);
        api.put("is_answer_help2_check", Backend::isAnswerHelper);
        api.put("get_message", r -> {
            Shuai s = st.view(r.me(), r.goods());
            List<Object> l = new ArrayList<>();
            for (Msg x : s.msgs) if (!x.read && l.size() < Math.max(1, r.i("rows"))) {
                x.read = true;
                l.add(m("create_time", String.valueOf(x.time), "unlock_or_answer", x.kind, "help_result", x.result, "current_num", x.curNum,
                        "head_pic", x.who == null ? "" : url(x.who.headPic), "help_user_name", x.who == null ? "" : x.who.name));
            }
            return ok("获取成功", l);
        });
        api.put("get_new_old_record", r -> {
            User me = r.me(), o = r.owner(me);
            Shuai s = st.view(o, r.goods());
            List<Object> l = new ArrayList<>();
            for (User h : st.helpers(s)) {
                int n = 0;
                for (Round q : s.rounds) if (q.payer == h && q.result != 0) n++;
                l.add(m("head_pic", url(h.headPic), "help_total", String.valueOf(n), "num", String.valueOf(n), "type", h.inviter == o ? 1 : 0));
            }
            return ok("获取成功", page(l, r.i("page"), r.i("rows")));
        });
        api.put("get_helper_record", r -> {
            User me = r.me(), o = r.owner(me);
            Shuai s = st.view(o, r.goods());
            List<Object> l = new ArrayList<>();
            for (int i = s.recs.size() - 1; i >= 0; i--) {
                Rec e = s.recs.get(i);
                List<Object> failed = new ArrayList<>();
                for (User u : e.failed) failed.add(m("head_pic", url(u.headPic)));
                l.add(m("order_type", String.valueOf(e.type), "rank", e.rank, "status", e.status, "refund_amount", m2(e.money),
                        "help_unlock_faile", failed, "create_time", String.valueOf(e.time), "head_pic", url((e.who == null ? o : e.who).headPic)));
            }
            return ok("获取成功", page(l, r.i("page"), r.i("rows")));
        });
        api.put("help_setting", r -> {
            Goods g = r.goods();
            Shuai s = st.view(r.me(), g);
            List<Object> l = new ArrayList<>();
            l.add(m("type", "21", "str1", "单次甩付", "num", m2(g.price), "str2", "元"));
            l.add(m("type", "1", "str1", "距离通关还需甩付（次）", "num", String.valueOf(Math.max(0, g.points - s.num))));
            if (g.activeStar > 0) l.add(m("type", "22", "str1", "激活甩付", "num", String.valueOf(g.activeStar), "str2", "星光值"));
            if (g.starValue > 0) l.add(m("type", "23", "str1", "换购成功奖励", "num", String.valueOf(g.starValue), "str2", "星光值"));
            if (g.helpLimit > 0) l.add(m("type", "0", "str1", "自己甩付" + g.helpLimit + "次后需好友助力"));
            return ok("获取成功", l);
        });

        // rounds: order, pay, question, answer, unlock
        api.put("check_owner_through", r -> checkThrough(r, false));
        api.put("check_helper_through", r -> checkThrough(r, true));
        api.put("get_pay_order_wx", r -> payOrder(r, true, false));
        api.put("get_pay_order_ali", r -> payOrder(r, false, false));
        api.put("get_pay_order_wx_help", r -> payOrder(r, true, true));
        api.put("get_pay_order_ali_help", r -> payOrder(r, false, true));
        api.put("game", r -> {
            User me = r.me(), o = r.owner(me);
            Goods g = r.goods();
            Shuai s = st.find(o, g);
            int status = r.i("answer_status");
            if (s == null) return fail("尚未开始甩购");
            Round q = null;
            if (status == 2) {
                q = st.openRound(s, me);
                if (q == null || !q.paid) return fail("请先完成支付");
            } else if (status == 1 || status == 4) {
                if (me == o) return fail("不能帮自己解锁");
                if (!st.locked(s)) return fail("甩客未被锁定");
                if (st.helperLock(s, me) > 0) return fail("被锁定不能继续帮解锁");
                if (status == 4 && me.star < g.unlockStar) return fail("星光值不足");
                for (Round x : s.rounds) if (x.kind == status && x.payer == me && x.result == 0) q = x;
                if (q == null) { q = st.newRound(s, me, status, ZERO); q.paid = true; }
            } else return fail("答题类型不正确");
            return ok("获取成功", st.topic(q));
        });
        api.put("check_answer", Backend::answer);
        api.put("check_answer_help", Backend::answer);
        api.put("star_unlock_answer_help", Backend::answer);
        api.put("star_unlock", r -> {
            User me = r.me();
            Goods g = r.goods();
            Shuai s = st.view(me, g);
            if (!st.locked(s)) return fail("时间到已自动解锁，未消耗星光值");
            if (g.unlockStar <= 0) return fail("本商品不支持星光值解锁");
            if (me.star < g.unlockStar) return fail("星光值不足");
            st.star(me, -g.unlockStar, "星光值解锁", g, s.num, "2");
            st.unlock(s, null);
            st.rec(s, 13, me, s.num);
            return ok("解锁成功", null);
        });
        api.put("star_unlock_help", r -> {
            User me = r.me(), o = r.owner(me);
            Goods g = r.goods();
            Shuai s = st.view(o, g);
            if (me == o) return fail("不能帮自己解锁");
            if (!st.locked(s)) return fail("甩客未被锁定");
            if (me.star < g.unlockStar) return fail("星光值不足");
            Round q = st.newRound(s, me, 4, ZERO);
            q.paid = true;
            st.topic(q);
            return st.answer(me, q, String.valueOf(st.question(q.qid).right));
        });
        api.put("active_big_money", r -> {
            User me = r.me(), o = r.owner(me);
            Shuai s = st.find(o, r.goods());
            if (s == null || !st.luckReady(s)) return fail("暂无天降大运");
            s.luckTaken = true;
            Red x = st.red(me, 2, s.g.luck, s, s.num);
            st.rec(s, me == o ? 14 : 15, me, s.num).money = s.g.luck;
            return ok("天降大运！", m("sort_num", String.valueOf(x.id)));
        });

        // bills, refunds, orders
        api.put("bill_refund", r -> {
            User me = r.me();
            Goods g = r.goods();
            Shuai s = st.view(me, g);
            Object[] own = stats(s, me), all = stats(s, null);
            int nOwn = (Integer) own[0], nAll = (Integer) all[0];
            Set<User> hs = st.helpers(s);
            return ok("获取成功", m("single_price", m2(g.price), "refund_status", s.refund, "status", st.progress(s),
                    "goods_info", m("id", g.id, "goods_name", g.name, "market_price", gs(g.j, "market_price"), "goods_standard", gs(g.j, "goods_standard"),
                            "sale_volumes", String.valueOf(g.sale), "image_small", gs(g.j, "image_small")),
                    "pay_count", String.valueOf(nAll), "pay_amount_total", m2((BigDecimal) all[1]), "red_count", String.valueOf(all[2]),
                    "red_total_money", m2((BigDecimal) all[3]), "total_small_money", m2(st.pool(s, null)), "help_user_total", hs.size(),
                    "friend_head_list", heads(hs), "total_money_own", m2((BigDecimal) own[1]), "total_money_help", m2(((BigDecimal) all[1]).subtract((BigDecimal) own[1])),
                    "num_own", String.valueOf(nOwn), "num_help", String.valueOf(nAll - nOwn), "free_money", m2((BigDecimal) all[3]),
                    "free_num", String.valueOf(all[2]), "no_free_num", String.valueOf(all[4]), "no_free_money", m2((BigDecimal) all[5])));
        });
        api.put("bill_refund_detail", r -> {
            User me = r.me();
            Shuai s = st.view(me, r.goods());
            Set<User> payers = new LinkedHashSet<>();
            payers.add(me);
            payers.addAll(st.helpers(s));
            List<Object> l = new ArrayList<>();
            for (User p : payers) {
                Object[] t = stats(s, p);
                if ((Integer) t[0] == 0) continue;
                BigDecimal red = (BigDecimal) t[3];
                for (Red x : st.reds) if (x.s == s && x.u == p && x.type == 2) red = red.add(x.money);
                l.add(m("user_name", p.name, "head_pic", url(p.headPic), "master", p == me ? 1 : 0, "pay_num", String.valueOf(t[0]),
                        "pay_total_money", m2((BigDecimal) t[1]), "red_total_money", m2(red), "red_num", String.valueOf(t[2]),
                        "refund_money", m2(((BigDecimal) t[1]).subtract(red))));
            }
            return ok("获取成功", page(l, r.i("page"), r.i("rows")));
        });
        api.put("bill_refund_help", r -> {
            User me = r.me(), o = r.owner(me);
            Goods g = r.goods();
            Shuai s = st.view(o, g);
            Object[] t = stats(s, me);
            Set<User> hs = st.helpers(s);
            return ok("获取成功", m("help_pay_count", t[0], "help_through_pay_total_money", m2((BigDecimal) t[1]),
                    "help_through_success_luck_count", t[2], "help_through_refund_total_money", m2((BigDecimal) t[3]),
                    "help_through_fail_count", t[4], "help_through_no_total_money", m2((BigDecimal) t[5]), "through_single_pay_price", m2(g.price),
                    "sale_number", g.sale, "image_small", gs(g.j, "image_small"), "goods_name", g.name, "market_price", gs(g.j, "market_price"),
                    "goods_standard", gs(g.j, "goods_standard"), "order_status", s.refund > 0 ? -1 : st.progress(s),
                    "refund_count", t[4], "refund_total_money", m2(st.pool(s, me)), "help_user_total", hs.size(), "friend_head_list", heads(hs)));
        });
        api.put("user_refund", r -> {
            User me = r.me();
            Shuai s = st.find(me, r.goods());
            if (s == null || s.num < 1) return fail("尚未甩付，无需结算");
            if (s.refund > 0) return fail("已停甩结算，请勿重复操作");
            if (st.ordered(s)) return fail("已换购，不能结算");
            boolean back = st.pool(s, null).signum() > 0;
            st.settle(s, 1, 9, 4);
            return ok(back ? "停甩结算成功，退款已发至红包" : "停甩结算成功", null);
        });
        api.put("order_info", r -> {
            User me = r.me();
            Goods g = r.goods();
            Shuai s = st.view(me, g);
            Order o = s.order;
            Address a = o != null ? o.addr : null;
            for (Address x : st.addresses) if (a == null && x.u == me && x.def == 1) a = x;
            Map<String, Object> d = m("image_small", gs(g.j, "image_small"), "goods_name", g.name, "goods_standard", gs(g.j, "goods_standard"),
                    "order_money", m2(o != null ? o.money : st.pool(s, null)), "star_value", g.starValue, "share_describe", gs(g.j, "share_describe"),
                    "order_id", o == null ? 0 : o.id, "remark", o == null ? "" : o.remark, "order_status", o == null ? "" : o.status == 1 ? "待发货" : "已取消",
                    "order_status_value", o == null ? 0 : o.status, "logistics_number", "");
            if (a != null) d.put("address", addressView(a));
            return ok("获取成功", d);
        });
        api.put("create_order", r -> {
            User me = r.me();
            Goods g = r.goods();
            Shuai s = st.find(me, g);
            Address a = null;
            for (Address x : st.addresses) if (x.u == me && x.id == r.i("address_id")) a = x;
            if (s == null || !st.finished(s)) return fail("甩付次数未满，不能换购");
            if (s.refund > 0) return fail("已结算，不能换购");
            if (s.order != null) return fail("订单已提交！");
            if (st.soldOut(g)) return fail("商品已抢完");
            if (a == null) return fail("请填写收货地址！");
            Order o = new Order();
            o.id = ++st.seq; o.s = s; o.remark = r.s("remark"); o.money = st.pool(s, null);
            o.addr = new Address();
            o.addr.id = a.id; o.addr.consignee = a.consignee; o.addr.phone = a.phone; o.addr.province = a.province;
            o.addr.city = a.city; o.addr.area = a.area; o.addr.address = a.address;
            s.order = o;
            g.sale++;
            if (g.starValue > 0) { st.star(me, g.starValue, "换购奖励", g, s.num, "4"); o.starGiven = true; }
            st.rec(s, 8, me, s.num);
            return ok("订单提交成功", null);
        });
        api.put("cancel_order", r -> {
            User me = r.me();
            Goods g = r.goods();
            Shuai s = st.find(me, g);
            Order o = s == null ? null : s.order;
            if (o == null || o.id != r.i("order_id")) return fail("订单不存在");
            if (o.status != 1) return fail("订单已取消");
            o.status = 5;
            g.sale--;
            s.refund = 1;
            if (o.money.signum() > 0) st.red(me, 9, o.money, s, s.num);
            if (o.starGiven) st.star(me, -g.starValue, "取消换购", g, s.num, "4");
            st.rec(s, 9, null, s.num);
            return ok("订单已取消，退款已发至红包", null);
        });

        // red envelopes, star value, friends
        api.put("user_red_list", r -> {
            User me = r.me();
            List<Object> l = new ArrayList<>();
            for (int i = st.reds.size() - 1; i >= 0; i--) {
                Red x = st.reds.get(i);
                if (x.u != me || x.cash != (r.i("type") == 2 ? 1 : 0)) continue;
                l.add(m("user_red_id", x.id, "red_type", x.type, "is_cash", x.cash, "status", x.status, "sort_num", String.valueOf(x.id),
                        "push_money", m2(x.money), "valid_time", String.valueOf(x.time), "get_time", x.got == 0 ? null : String.valueOf(x.got),
                        "goods_id", x.s == null ? 0 : x.s.g.id, "goods_name", x.s == null ? "" : x.s.g.name,
                        "image_small", x.s == null ? "" : gs(x.s.g.j, "image_small"), "current_num", x.curNum, "red_order_code", "R" + x.id,
                        "owner_user_token", x.s == null ? "" : x.s.owner.token, "owner_head_pic", x.s == null ? "" : url(x.s.owner.headPic),
                        "account_nick_name", me.name, "head_pic", url(me.headPic), "pay_type", me.payType));
            }
            return ok("获取成功", page(l, r.i("page"), r.i("rows")));
        });
        api.put("get_red_money", r -> {
            User me = r.me();
            Red x = null;
            for (Red y : st.reds) if (y.u == me && y.id == r.i("red_id")) x = y;
            if (x == null) return fail("红包不存在");
            if (x.cash == 1) return fail("红包已提现");
            if (me.authAli == 0 && me.authWx == 0) return fail("请先授权绑定收款账号", 10012);
            if (x.type == 3 && !me.matched) return fail("请先完成好友暗号匹配", 10010);
            if (x.type == 3 && !helpedAny(me)) return fail("请邀请好友帮甩一次", 10011);
            x.cash = 1; x.status = 1; x.got = now();
            return ok("提现成功，等待到账", null);
        });
        api.put("member_ranking", r -> {
            List<User> us = new ArrayList<>(st.users);
            us.sort((a, b) -> b.star - a.star);
            List<Object> l = new ArrayList<>();
            for (User u : us) l.add(m("head_pic", url(u.headPic), "name", u.name, "star_value", u.star, "help_num", u.helpNum));
            return ok("获取成功", page(l, r.i("page"), r.i("rows")));
        });
        api.put("member_star_log", r -> {
            User me = r.me();
            if (r.i("page") <= 1) me.starUpdated = false;
            List<Object> l = new ArrayList<>();
            for (int i = st.starLogs.size() - 1; i >= 0; i--) {
                StarLog x = st.starLogs.get(i);
                if (x.u == me) l.add(m("mark", x.mark, "num", x.num, "mark_str", x.markStr, "add_time", String.valueOf(x.time),
                        "desc_params", m("goods_name", x.goodsName, "current_num", x.curNum, "desc", x.desc, "use_type", x.useType)));
            }
            return ok("获取成功", page(l, r.i("page"), r.i("rows")));
        });
        api.put("friend", r -> {
            User me = r.me();
            List<Object> l = new ArrayList<>();
            for (User f : me.friends) {
                List<Object> gl = new ArrayList<>();
                for (Shuai s : playsOfUser(f)) if (s.refund == 0 && !st.finished(s) && !st.ended(s.g)) gl.add(m("id", s.g.id, "image_small", gs(s.g.j, "image_small")));
                l.add(m("id", f.id, "token", f.token, "name", f.name, "head_pic", url(f.headPic), "star_value", f.star,
                        "is_help", helped(me, f) ? "1" : "0", "help_me", helped(f, me) ? "1" : "0", "shuai_goods", gl));
            }
            return ok(String.valueOf(me.friends.size()), page(l, r.i("page"), r.i("rows")));
        });

        // addresses
        api.put("member_address", r -> {
            User me = r.me();
            List<Object> l = new ArrayList<>();
            for (Address a : st.addresses) if (a.u == me && a.def == 1) l.add(addressView(a));
            for (Address a : st.addresses) if (a.u == me && a.def == 0) l.add(addressView(a));
            return ok("获取成功", l);
        });
        api.put("member_address_add", r -> saveAddress(r, null));
        api.put("member_address_edit", r -> {
            User me = r.me();
            for (Address a : st.addresses) if (a.u == me && a.id == r.i("id")) return saveAddress(r, a);
            return fail("地址不存在");
        });
        api.put("member_address_del", r -> {
            User me = r.me();
            for (Address a : st.addresses) if (a.u == me && a.id == r.i("id")) {
                st.addresses.remove(a);
                if (a.def == 1) for (Address x : st.addresses) if (x.u == me) { x.def = 1; break; }
                return ok("删除成功", null);
            }
            return fail("地址不存在");
        });
    }

    static Object auth(Req r, boolean ali) {
        User u = r.me();
        if (r.s("code").trim().isEmpty()) return fail("授权失败");
        boolean first = u.authAli == 0 && u.authWx == 0;
        if (ali) u.authAli = 1; else u.authWx = 1;
        if (r.i("is_bind") == 1) u.payType = ali ? 2 : 1;
        if (first && st.newUserRed.signum() > 0) st.red(u, 3, st.newUserRed, null, 0);
        return ok(first && st.newUserRed.signum() > 0 ? "授权成功，新人奖金已发放" : "授权成功", null);
    }

    static Object heroTop(Req r, boolean done) {
        r.me();
        Goods g = r.goods();
        List<Object> l = new ArrayList<>();
        for (Shuai s : st.playsOf(g)) {
            if (st.finished(s) != done || (!done && s.refund > 0)) continue;
            l.add(m("ranking", l.size() + 1, "token", s.owner.token, "percent", g.points == 0 ? 0 : Math.min(100, s.num * 100 / g.points),
                    "user_name", s.owner.name, "my_friend_total", st.helpers(s).size(), "ling_money", m2(st.pool(s, null)), "head_pic", url(s.owner.headPic)));
        }
        return ok("获取成功", m("total", l.size(), "list", page(l, r.i("page"), r.i("rows"))));
    }

    static Object isAnswerOwner(Req r) {
        User me = r.me();
        Shuai s = st.view(me, r.goods());
        if (st.locked(s)) return ok("已锁定", m("answer_status", 0, "lock_time", String.valueOf(s.lockUntil), "through_id", s.lockThrough));
        Round open = st.openRound(s, me);
        if (open != null && open.paid) return ok("待答题", m("answer_status", 2, "through_id", open.id));
        if (s.unlockBy != null) {
            User b = s.unlockBy;
            s.unlockBy = null;
            return ok("好友已帮解锁", m("answer_status", 3, "help_time", String.valueOf(s.unlockAt), "user_name", b.name, "head_pic", url(b.headPic)));
        }
        return ok("可以甩付", m("answer_status", 1));
    }

    static Object isAnswerHelper(Req r) {
        User me = r.me(), o = r.owner(me);
        Shuai s = st.view(o, r.goods());
        long hl = st.helperLock(s, me);
        if (hl > 0) return ok("已锁定", m("answer_status", 0, "lock_time", String.valueOf(hl)));
        Round open = st.openRound(s, me);
        if (open != null && open.paid) return ok("待答题", m("answer_status", 2, "through_id", open.id));
        if (me != o && st.locked(s)) return ok("甩客被锁定", m("answer_status", 4, "through_id", s.lockThrough,
                "create_time", String.valueOf(s.lockedAt), "user_name", o.name, "head_pic", url(o.headPic)));
        return ok("可以帮甩", m("answer_status", 1));
    }

    static Object checkThrough(Req r, boolean help) {
        User me = r.me(), o = help ? r.owner(me) : me;
        if (help && o == me) return fail("不能帮自己甩付");
        Shuai s = st.view(o, r.goods());
        String why = st.shakeRefusal(me, s);
        if (why != null) return fail(why);
        if (st.needsHelper(me, s)) return fail("自己甩付次数已用完，请邀请好友助力", 201);
        return ok("可以甩付", null);
    }

    /** Opens (or reopens) the caller's round and answers the pay request; a free round is paid at once. */
    static Object payOrder(Req r, boolean wx, boolean help) {
        User me = r.me(), o = help ? r.owner(me) : me;
        Goods g = r.goods();
        if (help && o == me) return fail("不能帮自己甩付");
        Shuai s = st.view(o, g);
        Round q = st.openRound(s, me);
        if (q == null) {
            String why = st.shakeRefusal(me, s);
            if (why != null) return fail(why);
            if (st.needsHelper(me, s)) return fail("自己甩付次数已用完，请邀请好友助力", 201);
            q = st.newRound(st.open(o, g), me, 2, g.price);
        }
        if (g.price.signum() == 0) st.pay(q);
        if (help) st.befriend(me, o);
        Map<String, Object> d = m("order_number", q.orderNo, "through_id", q.id);
        if (wx) {
            String nonce = hex(8), ts = String.valueOf(now()), prepay = "wx" + q.orderNo;
            d.put("partnerid", "stand-in"); d.put("prepayid", prepay); d.put("noncestr", nonce); d.put("timestamp", ts);
            // The sign here is an upper-case MD5 of noncestr, partnerid, prepayid and timestamp
            // only, unlike WeChat Pay, whose app-pay sign also covers appid and package=Sign=WXPay
            // and appends the merchant key before hashing.
            d.put("sign", md5(("noncestr=" + nonce + "&partnerid=stand-in&prepayid=" + prepay + "&timestamp=" + ts).getBytes(StandardCharsets.UTF_8)).toUpperCase());
        } else {
            try {
                // This order string has only out_trade_no, total_amount and subject with an MD5
                // sign, unlike Alipay's app-pay order strings, which also carry app_id, method and
                // biz_content and an RSA or RSA2 signature named by sign_type.
                String order = "out_trade_no=" + q.orderNo + "&total_amount=" + m2(g.price) + "&subject=" + URLEncoder.encode(g.name, "UTF-8");
                d.put("ali", order + "&sign=" + md5(order.getBytes(StandardCharsets.UTF_8)));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return ok(q.paid ? "下单成功" : "下单成功，请支付" + m2(g.price) + "元", d);
    }

    static Object answer(Req r) {
        User me = r.me();
        Round q = st.rounds.get(r.i("through_id"));
        if (q == null || q.payer != me || !q.paid || q.result != 0 || q.qid == 0) return fail("题目不存在或已作答");
        if (q.qid != r.i("answer_id")) return fail("题目与关卡不符");
        return st.answer(me, q, r.s("true_ans").trim());
    }

    static Object saveAddress(Req r, Address a) {
        User me = r.me();
        for (String k : new String[]{"consignee", "phone", "province", "city", "area", "address"}) if (r.s(k).trim().isEmpty()) return fail("请完善收货地址");
        boolean add = a == null, otherDefault = false;
        if (add) { a = new Address(); a.id = ++st.seq; a.u = me; st.addresses.add(a); }
        a.consignee = r.s("consignee").trim(); a.phone = r.s("phone").trim(); a.province = r.s("province").trim();
        a.city = r.s("city").trim(); a.area = r.s("area").trim(); a.address = r.s("address").trim();
        for (Address x : st.addresses) if (x.u == me && x != a && x.def == 1) otherDefault = true;
        if ("1".equals(r.s("is_default")) || !otherDefault) {
            for (Address x : st.addresses) if (x.u == me) x.def = 0;
            a.def = 1;
        } else a.def = 0;
        return ok(add ? "添加成功" : "修改成功", null);
    }
}
