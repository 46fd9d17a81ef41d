// Stands in for the SDK vendor's servers (sign-in, SMS, init config, pay status, reports), which
// cannot be reached here: a plain in-memory HTTP server on 127.0.0.1 for tests. Endpoints are told
// apart by the path and c/a/action query of each URL in com.lanrato.h5gamessdk.Constant; params are
// the URL query plus the form-encoded body. GET /files/<name> serves the files put there (putFile), else 404.
package stubserver;

import com.lanrato.h5gamessdk.Constant;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class SdkServer {
    public static final String PORT_PROPERTY = "sdk.server.port";
    /** Path of the init answer file (whole response JSON); "{base}" in it becomes http://127.0.0.1:port. */
    public static final String INIT_CONFIG_PROPERTY = "sdk.server.initConfig";

    /** One request as received; name is the Constant field of its URL, null for unknown ones. */
    public static final class Request {
        public final String name, path, query;
        public final Map<String, String> params;

        Request(String name, String path, String query, Map<String, String> params) {
            this.name = name; this.path = path; this.query = query; this.params = params;
        }

        @Override
        public String toString() {
            return name + " " + path + "?" + query + " " + params;
        }
    }

    private interface Handler {
        JSONObject answer(Map<String, String> p) throws Exception;
    }

    private static final class Account {
        final String name, uid;
        String pwd, phone;

        Account(String name, String pwd) {
            this.name = name; this.pwd = pwd; this.uid = String.valueOf(UIDS.incrementAndGet());
        }
    }

    private static final AtomicInteger UIDS = new AtomicInteger(100000);
    private static final Random RND = new SecureRandom();
    private static final Map<String, String> KEYS = new HashMap<>(); // endpoint key -> Constant field
    private static final Map<String, Handler> HANDLERS = new HashMap<>();
    private static final List<Request> REQUESTS = new CopyOnWriteArrayList<>();
    private static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>(); // token -> account
    private static final Map<String, String> SMS = new ConcurrentHashMap<>(); // phone -> code
    private static final Set<String> PAID = ConcurrentHashMap.newKeySet();
    private static final Map<String, JSONArray> VOUCHERS = new ConcurrentHashMap<>(); // account -> unused vouchers
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    private static volatile String initConfig;
    private static volatile int frequency = 60;
    private static HttpServer server;

    static {
        for (Field f : Constant.class.getFields()) {
            try {
                String url = (String) f.get(null);
                if (url.startsWith("http") && !"/?&".equals(key(new URI(url)))) KEYS.put(key(new URI(url)), f.getName());
            } catch (Exception ignored) {
            }
        }
        HANDLERS.put("REGISTER_URL", p -> {
            String name = p.get("login_account");
            if (empty(name) || empty(p.get("password"))) return answer(0, "账号和密码不能为空", null);
            Account a = new Account(name, p.get("password"));
            if (ACCOUNTS.putIfAbsent(name, a) != null) return answer(0, "该账号已被注册", null);
            return login(a, false);
        });
        HANDLERS.put("CHECK_ACCOUNT_URL", p -> {
            String name = p.get("login_account");
            JSONObject data = new JSONObject().put("is_phone", name != null && name.matches("1\\d{10}") ? 1 : 0);
            if (empty(name)) return answer(2, "账号不能为空", data);
            return ACCOUNTS.containsKey(name) ? answer(0, "该账号已被注册", data) : answer(1, "该账号可以注册", data);
        });
        HANDLERS.put("GET_AUTOSET_ACCOUNT", p -> {
            String name;
            do name = "tgzh" + (1000000 + RND.nextInt(9000000)); while (ACCOUNTS.containsKey(name));
            return answer(1, "ok", new JSONObject().put("account", name));
        });
        HANDLERS.put("LOGIN_URL", p -> {
            Account a = ACCOUNTS.get(String.valueOf(p.get("login_account")));
            if (a == null) return answer(0, "账号不存在", null);
            return a.pwd.equals(p.get("password")) ? login(a, false) : answer(0, "密码错误", null);
        });
        HANDLERS.put("GUEST_URL", p -> {
            String name;
            do name = "yk" + (10000000 + RND.nextInt(90000000)); while (ACCOUNTS.containsKey(name));
            Account a = new Account(name, String.valueOf(100000 + RND.nextInt(900000)));
            ACCOUNTS.put(name, a);
            return login(a, true);
        });
        HANDLERS.put("AUTO_LOGIN_URL", p -> {
            String name = loggedIn(p);
            if (name == null) return answer(0, "登录已过期，请重新登录", null);
            return login(ACCOUNTS.get(name), false);
        });
        HANDLERS.put("GET_SMS_CODE_URL", p -> {
            String phone = p.get("phone");
            if (phone == null || !phone.matches("1\\d{10}")) return answer(0, "手机号格式错误", null);
            // No text message leaves this stub: the code is only kept in SMS until a phone login
            // uses it, and tests read it through smsCode.
            SMS.put(phone, String.valueOf(100000 + RND.nextInt(900000)));
            return answer(1, "验证码已发送", new JSONObject().put("protect_phone", phone.substring(0, 3) + "****" + phone.substring(7)));
        });
        HANDLERS.put("PHONE_LOGIN_URL", p -> {
            String phone = p.get("phone"), code = SMS.get(String.valueOf(phone));
            if (code == null || !code.equals(p.get("phone_code"))) return answer(0, "验证码错误", null);
            SMS.remove(phone);
            return login(phoneAccount(phone), false);
        });
        HANDLERS.put("PHONE_SHANYAN_LOGIN_URL", p -> {
            String token = p.get("token");
            if (empty(token)) return answer(0, "一键登录失败", null);
            // The carrier would name the phone behind the token; here one token always means one phone.
            return login(phoneAccount("13" + String.format("%09d", (token.hashCode() & 0x7fffffff) % 1000000000)), false);
        });
        HANDLERS.put("INIT_URL", p -> {
            String json = initConfig != null ? initConfig : new String(Files.readAllBytes(Paths.get(
                    System.getProperty(INIT_CONFIG_PROPERTY, "stubs/server/init_config.json"))), StandardCharsets.UTF_8);
            return new JSONObject(json.replace("{base}", "http://127.0.0.1:" + port()));
        });
        HANDLERS.put("SDK_PAY_RESULT_URL", p -> {
            JSONObject data = new JSONObject().put("order_no", p.get("order_no"));
            // No payment is processed here, so an order counts as paid only after a test calls
            // markPaid with its number.
            return PAID.contains(String.valueOf(p.get("order_no"))) ? answer(1, "支付成功", data) : answer(0, "订单未支付", data);
        });
        HANDLERS.put("URL_VOUCHERS_COUNT", p -> {
            String name = loggedIn(p);
            if (name == null) return answer(0, "登录已过期，请重新登录", null);
            return new JSONObject().put("code", 1).put("msg", "ok").put("data", VOUCHERS.getOrDefault(name, new JSONArray()));
        });
        HANDLERS.put("URL_FREQUENCY_INIT", p -> answer(1, "ok", new JSONObject().put("frequency", frequency)));
    }

    private SdkServer() {
    }

    /** Starts the server (once) on the port of sdk.server.port, else a free one; sets the property. */
    public static synchronized int start() throws IOException {
        if (server != null) return server.getAddress().getPort();
        String p = System.getProperty(PORT_PROPERTY);
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", p == null ? 0 : Integer.parseInt(p)), 0);
        } catch (BindException e) { // taken, e.g. by a server of another class loader
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        }
        server.createContext("/", SdkServer::handle);
        server.start();
        System.setProperty(PORT_PROPERTY, String.valueOf(server.getAddress().getPort()));
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** The running server's port, starting it when it is not running. */
    public static int port() {
        try {
            return start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Forgets accounts, tokens, SMS codes, paid orders, vouchers, files, requests, init and frequency overrides. */
    public static void reset() {
        ACCOUNTS.clear(); TOKENS.clear(); SMS.clear(); PAID.clear(); VOUCHERS.clear(); FILES.clear(); REQUESTS.clear();
        initConfig = null;
        frequency = 60;
    }

    /** The last code sent to phone, as its SMS inbox would show it; null when none is pending. */
    public static String smsCode(String phone) {
        return SMS.get(phone);
    }

    public static void markPaid(String orderNo) {
        PAID.add(orderNo);
    }

    /** Gives the account n more unused vouchers, listed by the URL_VOUCHERS_COUNT answer. */
    public static void giveVouchers(String account, int n) throws Exception {
        JSONArray list = VOUCHERS.computeIfAbsent(account, k -> new JSONArray());
        for (int i = 0; i < n; i++) list.put(new JSONObject().put("id", UIDS.incrementAndGet()));
    }

    /** Init answer text (whole response) to use instead of the file; null goes back to the file. */
    public static void setInitConfig(String json) {
        initConfig = json;
    }

    /** Seconds the URL_FREQUENCY_INIT answer gives for online-time reports (default 60). */
    public static void setOnlineFrequency(int seconds) {
        frequency = seconds;
    }

    public static void putFile(String name, byte[] bytes) {
        FILES.put(name, bytes);
    }

    /** URL of GET /files/name on this server. */
    public static String fileUrl(String name) {
        return "http://127.0.0.1:" + port() + "/files/" + name;
    }

    public static List<Request> requests() {
        return new ArrayList<>(REQUESTS);
    }

    /** The last request to the URL of the given Constant field, or null. */
    public static Request lastRequest(String urlFieldName) {
        for (int i = REQUESTS.size() - 1; i >= 0; i--) {
            if (urlFieldName.equals(REQUESTS.get(i).name)) return REQUESTS.get(i);
        }
        return null;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            byte[] out;
            String type = "application/json; charset=utf-8";
            if (uri.getPath().startsWith("/files/")) {
                String name = uri.getPath().substring(7);
                REQUESTS.add(new Request(null, uri.getPath(), uri.getRawQuery(), new LinkedHashMap<>()));
                out = FILES.get(name);
                if (out == null) { // nothing put there under that name
                    ex.sendResponseHeaders(404, -1);
                    ex.close();
                    return;
                }
                type = name.endsWith(".png") ? "image/png" : "application/octet-stream";
            } else {
                Map<String, String> params = form(uri.getRawQuery());
                params.putAll(form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
                String name = KEYS.get(key(uri));
                REQUESTS.add(new Request(name, uri.getPath(), uri.getRawQuery(), params));
                Handler h = HANDLERS.get(name);
                // Every URL without a handler, the report URLs among them, gets code 1 with an
                // empty data object whatever it sends; the request is only recorded.
                out = (h != null ? h.answer(params) : answer(1, "ok", null)).toString().getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            byte[] msg = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, msg.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(msg);
            }
        }
    }

    private static String key(URI uri) {
        Map<String, String> q = form(uri.getRawQuery());
        String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
        return path + "?" + q.getOrDefault("c", "") + "&" + q.getOrDefault("a", q.getOrDefault("action", ""));
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        try {
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                if (kv.isEmpty()) continue;
                m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return m;
    }

    private static JSONObject answer(int code, String msg, JSONObject data) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg).put("data", data != null ? data : new JSONObject());
    }

    /** The account whose token (app_pst) the request sends with its login_account; null when they don't match. */
    private static String loggedIn(Map<String, String> p) {
        String name = TOKENS.get(String.valueOf(p.get("app_pst")));
        return name != null && name.equals(p.get("login_account")) ? name : null;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static Account phoneAccount(String phone) {
        for (Account a : ACCOUNTS.values()) if (phone.equals(a.phone)) return a;
        Account a = new Account(phone, String.valueOf(RND.nextLong()));
        a.phone = phone;
        Account old = ACCOUNTS.putIfAbsent(phone, a);
        return old != null ? old : a;
    }

    /** The answer of every successful login: a fresh token and the user's info. */
    private static JSONObject login(Account a, boolean withPwd) throws Exception {
        String token = Long.toHexString(RND.nextLong()) + Long.toHexString(RND.nextLong());
        TOKENS.put(token, a.name);
        // adult is 0 for every account in this stub.
        JSONObject user = new JSONObject().put("login_account", a.name).put("uid", a.uid)
                .put("show_account", a.phone != null ? a.phone.substring(0, 3) + "****" + a.phone.substring(7) : a.name)
                .put("adult", 0);
        if (withPwd) user.put("password", a.pwd);
        return answer(1, "登录成功", new JSONObject().put("token", token).put("userinfo", user));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
