/*
 * GatewayStub: a local stand-in for the app's JSON gateway, used by the Robolectric
 * tests and for manual runs. Own code; it is not the real gateway. Every reply is
 * computed from seed.json plus in-memory state (accounts, tokens, tickets, settings).
 * The account endpoints are here; each other area registers its own (Household, Messages,
 * Applications, Reservations, Military) with on("area/doSomething", f -> ...).
 */
package gateway;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.*;
import java.security.SecureRandom;
import java.util.*;
import java.util.function.Function;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class GatewayStub {
    static final String BASE = "/mydata-appGateway/app/";
    static final String[] LOGIN_KEYS = {"notify1", "notify2", "notify3", "notify4", "authCode",
            "name", "birthYyymmdd", "eMail", "phone", "permission", "siteId"};
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    static final SecureRandom RND = new SecureRandom();
    static boolean log;

    final Map<String, JsonObject> citizens = new LinkedHashMap<>(); // personId -> citizen
    final Map<String, JsonObject> accounts = new LinkedHashMap<>(); // personId -> account
    final Map<String, String> tokens = new HashMap<>();             // personId -> login token
    final Map<String, String> tickets = new HashMap<>();            // FIDO sp_ticket -> personId
    final Map<String, Function<Map<String, String>, JsonObject>> handlers = new HashMap<>();
    final JsonObject seed;
    private HttpServer server;

    GatewayStub(JsonObject seed) {
        this.seed = seed;
        for (JsonElement e : seed.getAsJsonArray("citizens"))
            citizens.put(up(str(e.getAsJsonObject(), "personId")), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("accounts"))
            accounts.put(up(str(e.getAsJsonObject(), "personId")), e.getAsJsonObject());

        on("account/doLogin", f -> login(f, false));
        on("account/changeDeviceAndDoLogin", f -> login(f, true));
        on("account/doCreateUser", this::createUser);
        on("account/doApplyAccount", f -> {
            JsonObject a = acct(f);
            if (a == null) return reply("TX-D169-E", "此身分證號尚未申請帳號");
            String mail = get(a, "eMail");
            if (!mail.equalsIgnoreCase(s(f, "email")))
                return reply("TX-D172-E", "電子郵件與申請資料不符");
            return reply("TX-D015-S", "帳號已寄送至您的電子郵件信箱 " + mask(mail));
        });
        on("account/doApplyPwd", f -> {
            JsonObject a = acct(f);
            if (a == null || !idMatches(a, f)) return reply("TX-D170-E", "查無此帳號");
            a.addProperty("resetPwd", true);
            return reply("TX-D007-S", "臨時密碼已寄送至您的電子郵件信箱 " + mask(get(a, "eMail")) + "，登入後請重新設定密碼");
        });
        on("account/doResetPwd", f -> {
            JsonObject a = acct(f);
            if (a == null || !idMatches(a, f)) return reply("TX-D170-E", "查無此帳號");
            if (s(f, "newPwd").isEmpty()) return reply("TX-D174-E", "新密碼不得為空白");
            a.addProperty("pwd", s(f, "newPwd"));
            a.addProperty("resetPwd", false);
            a.addProperty("locked", false);
            a.addProperty("fails", 0);
            return reply("TX-D008-S", "密碼重設成功，請重新登入");
        });
        on("account/doVerifyIdentity", f -> {
            JsonObject a = acct(f);
            if (a == null) return reply("TX-D169-E", "此身分證號尚未申請帳號");
            if (s(f, "qrCode").isEmpty() || !s(f, "qrCode").equals(get(a, "verifyCode")))
                return reply("TX-D175-E", "驗證碼錯誤，請確認後重新輸入");
            a.addProperty("verifiedAt", s(f, "verifyYyymmdd") + s(f, "verifyHhmmss"));
            return upgrade(a);
        });
        on("account/doDeactivated", f -> {
            JsonObject a = acct(f), bad;
            if (a == null) return reply("TX-D169-E", "此身分證號尚未申請帳號");
            if ((bad = needToken(f)) != null) return bad;
            String pid = pid(f);
            accounts.remove(pid);
            tokens.remove(pid);
            tickets.values().remove(pid);
            return reply("TX-D003-S", "帳號已註銷");
        });
        on("fidoRequest/getFidoSpTicketAth", f -> {
            if (!citizens.containsKey(pid(f))) return reply("1", "查無此身分證號");
            String t = random(16);
            tickets.put(t, pid(f));
            JsonObject r = reply("0", "成功");
            r.addProperty("sp_ticket", t);
            return r;
        });
        on("fidoRequest/doVerifyIdentityByFIDO", f -> {
            JsonObject a = acct(f);
            if (a == null) return reply("TX-D169-E", "此身分證號尚未申請帳號");
            if (!pid(f).equals(tickets.get(s(f, "spTicketStr"))))
                return reply("TX-D177-E", "FIDO 驗證失敗，請重新操作");
            tickets.remove(s(f, "spTicketStr"));
            return upgrade(a);
        });
        on("notify/doNotify", f -> {
            JsonObject bad = needToken(f), a = acct(f), r = new JsonObject();
            if (bad != null) return bad;
            for (int i = 1; i <= 4; i++)
                if (f.containsKey("notify" + i)) a.addProperty("notify" + i, s(f, "notify" + i));
            r.addProperty("code", "TX-D013-S");
            r.addProperty("errMsg", "通知設定已更新");
            return r;
        });
        Household.register(this);
        Messages.register(this);
        Applications.register(this);
        Reservations.register(this);
        Military.register(this);
    }

    // ---- public API -------------------------------------------------------------

    /** Starts a stub on 127.0.0.1:port (0 = any free port), seeded from seed.json. */
    public static GatewayStub start(int port) {
        Path p = Path.of(System.getProperty("gateway.seed", "stubs/gateway/seed.json"));
        try {
            GatewayStub g = new GatewayStub(JsonParser.parseString(Files.readString(p, UTF_8)).getAsJsonObject());
            g.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            g.server.createContext("/", g::exchange);
            g.server.start();
            return g;
        } catch (IOException e) {
            throw new UncheckedIOException("gateway stub: cannot start (seed " + p.toAbsolutePath() + ")", e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    public void stop() { server.stop(0); }

    /** Current valid login token of a person, or null. */
    public synchronized String tokenOf(String personId) { return tokens.get(up(personId)); }

    public static void main(String[] args) throws InterruptedException {
        GatewayStub g = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        log = true;
        System.out.println("gateway stub listening on " + g.baseUrl() + BASE);
        Thread.currentThread().join();
    }

    // ---- HTTP plumbing ----------------------------------------------------------

    void on(String path, Function<Map<String, String>, JsonObject> h) { handlers.put(path, h); }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            Map<String, String> f = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), f);
            String body = new String(ex.getRequestBody().readAllBytes(), UTF_8).trim();
            JsonObject r;
            try {
                if (body.startsWith("{"))
                    JsonParser.parseString(body).getAsJsonObject().entrySet().forEach(e -> f.put(e.getKey(),
                            e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString()));
                else form(body, f);
                r = dispatch(ex.getRequestURI().getPath().replaceAll("/+", "/"), f);
            } catch (RuntimeException e) {
                r = reply("AW-0500-E", "系統錯誤: " + e);
            }
            // A reply with "body" is a page or feed of that content "type" (Household's pages, Military's feed).
            byte[] out = (r.has("body") ? str(r, "body") : GSON.toJson(r)).getBytes(UTF_8);
            if (log) System.out.println(ex.getRequestURI().getPath() + " " + f + " -> " + GSON.toJson(r));
            ex.getResponseHeaders().set("Content-Type", (r.has("body") ? str(r, "type") : "application/json") + "; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        } finally {
            ex.close();
        }
    }

    synchronized JsonObject dispatch(String path, Map<String, String> f) {
        if (path.endsWith("/")) path = path.substring(0, path.length() - 1);
        Function<Map<String, String>, JsonObject> h =
                handlers.get(path.startsWith(BASE) ? path.substring(BASE.length()) : path);
        return h == null ? reply("AW-0404-E", "查無此服務: " + path) : h.apply(f);
    }

    static void form(String s, Map<String, String> f) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            String[] p = kv.split("=", 2);
            if (!p[0].isEmpty())
                f.put(URLDecoder.decode(p[0], UTF_8), p.length > 1 ? URLDecoder.decode(p[1], UTF_8) : "");
        }
    }

    // ---- account logic ----------------------------------------------------------

    JsonObject login(Map<String, String> f, boolean changeDevice) {
        String uuid = s(f, "uuid");
        JsonObject a = acct(f);
        if (a == null || !idMatches(a, f)) return loginReply("TX-D170-E", "查無此帳號", null, "");
        if (bool(a, "locked")) return loginReply("TX-D182-E", "帳號已停用或鎖定，請重新申請密碼", null, "");
        if (!s(f, "pwd").equals(str(a, "pwd"))) {
            int fails = a.has("fails") ? a.get("fails").getAsInt() + 1 : 1;
            a.addProperty("fails", fails);
            if (fails >= 5) a.addProperty("locked", true);
            return loginReply("TX-D171-E", "密碼錯誤（已錯誤 " + fails + " 次，5 次將鎖定帳號）", null, "");
        }
        a.addProperty("fails", 0);
        if (!changeDevice && !str(a, "uuid").isEmpty() && !str(a, "uuid").equals(uuid))
            return loginReply("TX-D176-E", "此帳號已綁定其他裝置，是否變更為目前裝置？", null, "");
        if (!uuid.isEmpty()) a.addProperty("uuid", uuid);
        remember(a, f);
        if (bool(a, "resetPwd")) return loginReply("TX-D014-S", "請重新設定密碼", a, "");
        String t = random(16);
        tokens.put(str(a, "personId"), t);
        return loginReply("TX-D004-S", "登入成功", a, t);
    }

    JsonObject createUser(Map<String, String> f) {
        String pid = pid(f), id = s(f, "id");
        JsonObject c = citizens.get(pid);
        if (c == null) return reply("TX-D199-E", "查無此身分證號之戶籍資料");
        if (!str(c, "birthYyymmdd").equals(s(f, "birthYyymmdd")))
            return reply("TX-D197-E", "出生日期與戶籍資料不符");
        if (accounts.containsKey(pid)) return reply("TX-D198-E", "此身分證號已申請過帳號");
        if (id.isEmpty() || s(f, "pwd").isEmpty()) return reply("TX-D195-E", "帳號及密碼不得為空白");
        for (JsonObject o : accounts.values())
            if (str(o, "id").equalsIgnoreCase(id)) return reply("TX-D196-E", "此帳號已有人使用");
        JsonObject a = new JsonObject();
        a.addProperty("personId", pid);
        a.addProperty("id", id);
        a.addProperty("pwd", s(f, "pwd"));
        a.addProperty("permission", "L2");
        a.addProperty("uuid", s(f, "uuid"));
        a.addProperty("authCode", String.format("%06d", RND.nextInt(1_000_000)));
        a.addProperty("eMail", s(f, "eMail").isEmpty() ? str(c, "eMail") : s(f, "eMail"));
        for (int i = 1; i <= 4; i++) a.addProperty("notify" + i, "Y");
        remember(a, f);
        accounts.put(pid, a);
        JsonObject r = reply("TX-D005-S", "帳號申請成功");
        r.addProperty("authCode", str(a, "authCode"));
        return r;
    }

    JsonObject upgrade(JsonObject a) {
        a.addProperty("permission", "L3");
        return reply("TX-D006-S", "身分驗證成功");
    }

    JsonObject loginReply(String code, String msg, JsonObject a, String token) {
        JsonObject r = reply(code, msg);
        r.addProperty("loginToken", token);
        for (String k : LOGIN_KEYS) r.addProperty(k, a == null ? "" : get(a, k));
        return r;
    }

    /** Null when the request carries a valid login token (loginToken or token), else the AW-0699-E reply. */
    JsonObject needToken(Map<String, String> f) {
        String t = s(f, "loginToken").isEmpty() ? s(f, "token") : s(f, "loginToken");
        if (!t.isEmpty() && t.equals(tokens.get(pid(f)))) return null;
        JsonObject r = reply("AW-0699-E", "登入已逾時或憑證無效，請重新登入");
        r.addProperty("errMsg", str(r, "message"));
        return r;
    }

    static void remember(JsonObject a, Map<String, String> f) {
        for (String k : new String[] {"device", "token", "location", "system"})
            if (!s(f, k).isEmpty()) a.addProperty(k.equals("token") ? "pushToken" : k, s(f, k));
    }

    // ---- small helpers ----------------------------------------------------------

    /** The account of the request's personId (or, without one, of its account id). */
    JsonObject acct(Map<String, String> f) {
        if (!pid(f).isEmpty()) return accounts.get(pid(f));
        for (JsonObject a : accounts.values())
            if (!s(f, "id").isEmpty() && s(f, "id").equalsIgnoreCase(str(a, "id"))) return a;
        return null;
    }

    /** A value of the account, falling back to its citizen record. */
    String get(JsonObject a, String k) {
        String v = str(a, k);
        return v.isEmpty() ? str(citizens.get(up(str(a, "personId"))), k) : v;
    }

    static boolean idMatches(JsonObject a, Map<String, String> f) {
        return s(f, "id").isEmpty() || s(f, "id").equalsIgnoreCase(str(a, "id"));
    }

    static JsonObject reply(String code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("message", msg);
        return r;
    }

    static String pid(Map<String, String> f) { return up(s(f, "personId")); }

    static String s(Map<String, String> f, String k) { return f.getOrDefault(k, "").trim(); }

    static String up(String s) { return s == null ? "" : s.trim().toUpperCase(Locale.ROOT); }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    /** A member object or array of a seed record (null / empty when it has none). */
    static JsonObject obj(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonObject() ? o.getAsJsonObject(k) : null;
    }

    static JsonArray arr(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
    }

    static boolean bool(JsonObject o, String k) { return Boolean.parseBoolean(str(o, k)); }

    static String random(int bytes) {
        byte[] b = new byte[bytes];
        RND.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    static String mask(String mail) {
        int at = mail.indexOf('@');
        return at < 1 ? mail : mail.charAt(0) + "***" + mail.substring(at);
    }
}
