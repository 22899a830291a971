// A stand-in for the account server, the CK SDK server and the Owner login platform, which cannot
// be had here (they are the real sign-in and billing services). It keeps everything in memory and
// answers only from what it was sent: accounts, codes, tokens and orders live as long as this object.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public final class StandInServer {

    private static final String JSON_TYPE = "application/json; charset=UTF-8";
    private static final String TEXT_TYPE = "text/plain; charset=UTF-8";
    private static final String ACCOUNT_PREFIX = "/ck/user/app/";
    private static final long RESEND_MILLIS = 60_000L;
    private static final String ALNUM = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /** One account of the account server. Only touched while holding the server's lock. */
    private static final class Account {
        final String username;
        final String userId;
        String digest, email, mobile, token;

        Account(String username, String userId, String digest) {
            this.username = username;
            this.userId = userId;
            this.digest = digest;
        }
    }

    /** What a handler answers: status, content type and bytes. */
    private record Reply(int status, String type, byte[] body) {

        static Reply json(JSONObject o) {
            return new Reply(200, JSON_TYPE, o.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Reply text(int status, String s) {
            return new Reply(status, TEXT_TYPE, s.getBytes(StandardCharsets.UTF_8));
        }
    }

    private final HttpServer server;
    private final ExecutorService pool;
    private final SecureRandom random = new SecureRandom();
    private final AtomicLong counter = new AtomicLong(10000);

    // Guarded by "this".
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> sentCodes = new HashMap<>();
    private final Map<String, Long> sentAt = new HashMap<>();
    private final Map<String, String> imageCodes = new HashMap<>();
    private final Map<String, List<JSONObject>> received = new HashMap<>();
    private final Map<String, String> ownerLoginKeys = new HashMap<>();

    private final Map<String, String> ownerApps = new ConcurrentHashMap<>();

    static {
        // The captcha PNG is drawn without a display.
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
    }

    private StandInServer() throws IOException {
        ownerApps.put("YOUR_APP_ID", "YOUR_APP_KEY");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
    }

    public static StandInServer start() {
        try {
            StandInServer s = new StandInServer();
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server could not start", e);
        }
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
        try {
            pool.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Sends every app request, whatever host it names, to this server. */
    public void pointAppAtIt() {
        final int port = server.getAddress().getPort();
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request r = chain.request();
            HttpUrl u = r.url().newBuilder().scheme("http").host("127.0.0.1").port(port).build();
            return chain.proceed(r.newBuilder().url(u).build());
        }).build();
        com.ck.sdk.account.http.okhttp.OkHttpUtils.initClient(client);
        com.syvofen.middleware.Constants.baseUrl = url();
        com.syvofen.middleware.OwnerSdkHelper.mOneLoginUrl = url() + "/service/user/register";
    }

    // ---- state for tests ----

    public synchronized void addAccount(String username, String password, String email, String mobile) {
        Account a = new Account(username, nextUserId(), md5Hex(password.getBytes(StandardCharsets.UTF_8)));
        a.email = email;
        a.mobile = mobile;
        accounts.put(username, a);
    }

    public synchronized boolean hasAccount(String username) {
        return accounts.containsKey(username);
    }

    public synchronized String passwordDigest(String username) {
        return accounts.containsKey(username) ? accounts.get(username).digest : null;
    }

    public synchronized String email(String username) {
        return accounts.containsKey(username) ? accounts.get(username).email : null;
    }

    public synchronized String mobile(String username) {
        return accounts.containsKey(username) ? accounts.get(username).mobile : null;
    }

    /** The account's current valid token, or null when it is not logged in. */
    public synchronized String token(String username) {
        return accounts.containsKey(username) ? accounts.get(username).token : null;
    }

    public synchronized String sentCode(String target) {
        return sentCodes.get(target);
    }

    public synchronized String imageCode(String account) {
        return imageCodes.get(account);
    }

    public synchronized List<JSONObject> received(String path) {
        List<JSONObject> list = received.get(path);
        return list == null ? Collections.emptyList() : new ArrayList<>(list);
    }

    public void addOwnerApp(String appId, String appKey) {
        ownerApps.put(appId, appKey);
    }

    public synchronized String ownerOpenId(String loginKey) {
        return ownerLoginKeys.get(loginKey);
    }

    public synchronized void forgetOwnerLoginKeys() {
        ownerLoginKeys.clear();
    }

    // ---- dispatch ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            if (ex.getRequestMethod().equals("HEAD")) { // any path: 200, no body
                ex.sendResponseHeaders(200, -1);
                return;
            }
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Reply reply;
            if (path.startsWith(ACCOUNT_PREFIX)) {
                reply = accountApi(path, path.substring(ACCOUNT_PREFIX.length()), body);
            } else if (path.equals("/ck/pay/order") || path.equals("/ck/user/data")
                    || path.equals("/ck/user/role")) {
                reply = ckSdk(path, body);
            } else if (path.equals("/service/user/register")) {
                reply = ownerRegister(path, body);
            } else if (path.equals("/sdk/login/json")) {
                reply = ownerLogin(ex.getRequestURI().getRawQuery());
            } else {
                reply = Reply.text(404, "not found");
            }
            send(ex, reply);
        } catch (Exception e) {
            send(ex, Reply.text(500, "stand-in error: " + e));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, Reply reply) throws IOException {
        ex.getResponseHeaders().set("Content-Type", reply.type());
        ex.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
        if (reply.body().length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body());
            }
        }
    }

    private synchronized void keep(String path, JSONObject body) {
        received.computeIfAbsent(path, k -> new ArrayList<>()).add(body);
    }

    private static JSONObject parseJson(String body) {
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static JSONObject section(JSONObject req, String name) {
        JSONObject o = req.optJSONObject(name);
        return o == null ? new JSONObject() : o;
    }

    // ---- the account API ----

    private Reply accountApi(String path, String op, String body) throws Exception {
        JSONObject req = parseJson(body);
        keep(path, req);
        JSONObject user = section(req, "user");
        if (op.equals("vcImage")) {
            return new Reply(200, "image/png", png(newImageCode(user.optString("a"))));
        }
        JSONObject outUser = new JSONObject();
        Integer code = accountOp(op, user, section(req, "verify"), section(req, "session"), outUser);
        if (code == null) {
            return Reply.text(404, "not found");
        }
        JSONObject result = new JSONObject().put("code", code)
                .put("message", code == 2000 ? "success" : "error " + code);
        return Reply.json(new JSONObject().put("result", result).put("user", outUser).put("session", new JSONObject()));
    }

    /** Does one account operation; answers its result code, or null for an unknown operation. */
    private synchronized Integer accountOp(String op, JSONObject user, JSONObject verify, JSONObject session,
            JSONObject outUser) throws Exception {
        String name = user.optString("a");
        String code = verify.optString("a");
        Account a;
        switch (op) {
            case "1/0/0": // login
                a = accounts.get(name);
                if (a == null) {
                    return 2001;
                }
                if (!a.digest.equals(user.optString("b"))) {
                    return 2002;
                }
                a.token = randomHex(16);
                contacts(outUser.put("username", a.username).put("userId", a.userId), a).put("token", a.token);
                return 2000;
            case "4/0/0": { // send code
                String target = "2".equals(user.optString("c")) ? user.optString("d") : user.optString("e");
                if (target.isEmpty()) {
                    return 4000;
                }
                long now = System.currentTimeMillis();
                Long last = sentAt.get(target);
                if (last != null && now - last < RESEND_MILLIS) {
                    return 2020;
                }
                sentAt.put(target, now);
                // The code is only stored here, where tests read it through sentCode; a
                // code-sending account server also delivers it to the email address or phone, but
                // this one sends nothing anywhere.
                sentCodes.put(target, digits(6));
                return 2000;
            }
            case "5/0/0": // quick register
                a = newAccount(freeName(), user.optString("b"));
                outUser.put("username", a.username).put("userId", a.userId);
                return 2000;
            case "6/0/0": // change password
                a = byToken(name, session);
                if (a == null) {
                    return 2006;
                }
                if (!a.digest.equals(user.optString("g"))) {
                    return 2017;
                }
                a.digest = user.optString("b");
                return 2000;
            case "7/0/0": { // reset password
                a = accounts.get(name);
                if (a == null) {
                    return 2001;
                }
                String email = user.optString("d");
                String target = email.isEmpty() ? user.optString("e") : email;
                String bound = email.isEmpty() ? a.mobile : a.email;
                if (target.isEmpty() || !target.equals(bound) || !codeOk(target, code)) {
                    return 2004;
                }
                a.digest = user.optString("b");
                return 2000;
            }
            case "8/0/0": { // bind email or phone
                a = byToken(name, session);
                if (a == null) {
                    return 2006;
                }
                String email = user.optString("d");
                boolean isEmail = !email.isEmpty();
                String target = isEmail ? email : user.optString("e");
                if (target.isEmpty() || !codeOk(target, code)) {
                    return 2004;
                }
                for (Account other : accounts.values()) {
                    if (other != a && target.equals(isEmail ? other.email : other.mobile)) {
                        return isEmail ? 2008 : 2010;
                    }
                }
                if (isEmail) {
                    a.email = target;
                } else {
                    a.mobile = target;
                }
                return 2000;
            }
            case "9/0/0": // unbind email
                a = byToken(name, session);
                if (a == null) {
                    return 2006;
                }
                if (a.email == null || a.email.isEmpty() || !a.email.equals(user.optString("d"))) {
                    return 2009;
                }
                if (!codeOk(a.email, code)) {
                    return 2004;
                }
                a.email = null;
                return 2000;
            case "11/0/0": // logout
                a = byToken(name, session);
                if (a == null) {
                    return 2006;
                }
                a.token = null;
                return 2000;
            case "13/0/0": // bind information
            case "14/0/0": // check image code
                a = accounts.get(name);
                if (a == null) {
                    return 2001;
                }
                String drawn = imageCodes.get(name);
                if (drawn == null || !drawn.equals(code)) {
                    return 2016;
                }
                if (op.equals("13/0/0")) {
                    contacts(outUser, a);
                }
                return 2000;
            case "15/0/0": // bound email
                a = byToken(name, session);
                if (a == null) {
                    return 2006;
                }
                contacts(outUser, a);
                return 2000;
            case "16/0/0": // quick-register info
                outUser.put("username", freeName()).put("password", randomAlnum(8));
                return 2000;
            case "17/0/0": // register
                if (name.isEmpty()) {
                    return 4000;
                }
                if (accounts.containsKey(name)) {
                    return 2003;
                }
                a = newAccount(name, user.optString("b"));
                outUser.put("username", a.username).put("userId", a.userId);
                return 2000;
            default:
                return null;
        }
    }

    /** Puts the bound email and phone, "" for none. */
    private static JSONObject contacts(JSONObject outUser, Account a) throws JSONException {
        return outUser.put("email", orEmpty(a.email)).put("mobile", orEmpty(a.mobile));
    }

    /** The account named by user.a when session.a is its current token, else null. */
    private Account byToken(String name, JSONObject session) {
        Account a = accounts.get(name);
        return a != null && a.token != null && a.token.equals(session.optString("a")) ? a : null;
    }

    private boolean codeOk(String target, String code) {
        String sent = sentCodes.get(target);
        return sent != null && sent.equals(code);
    }

    private Account newAccount(String name, String digest) {
        Account a = new Account(name, nextUserId(), digest);
        accounts.put(name, a);
        return a;
    }

    private String freeName() {
        String name;
        do {
            name = "ck" + digits(8);
        } while (accounts.containsKey(name));
        return name;
    }

    private String nextUserId() {
        return String.valueOf(counter.incrementAndGet());
    }

    private synchronized String newImageCode(String account) {
        String c = digits(4);
        imageCodes.put(account, c);
        return c;
    }

    private static byte[] png(String text) throws IOException {
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        try {
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, 100, 40);
            g.setColor(Color.BLACK);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
            g.drawString(text, 14, 30);
        } finally {
            g.dispose();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- the CK SDK server ----

    private Reply ckSdk(String path, String body) throws Exception {
        JSONObject req = parseJson(body);
        keep(path, req);
        JSONObject out = new JSONObject();
        if (path.equals("/ck/pay/order")) {
            if (req.optInt("price", 0) <= 0) {
                return Reply.json(out.put("code", 4000).put("message", "订单金额无效"));
            }
            out.put("code", 2000).put("message", "ok");
            out.put("orderId", "CK" + System.currentTimeMillis() + counter.incrementAndGet());
            out.put("tn", System.currentTimeMillis() + digits(8));
        } else if (path.equals("/ck/user/data")) {
            if (req.optString("uid").isEmpty()) {
                return Reply.json(out.put("code", 4000).put("message", "uid 不能为空"));
            }
            out.put("code", 2000).put("message", "ok");
        } else {
            out.put("code", 2000).put("message", "ok");
        }
        return Reply.json(out);
    }

    // ---- the Owner platform ----

    private Reply ownerRegister(String path, String body) throws Exception {
        Map<String, String> form = parsePairs(body);
        keep(path, new JSONObject(form));
        if (!ownerSignOk(form, true)) {
            return Reply.text(400, "bad sign");
        }
        String openId = String.valueOf(counter.incrementAndGet());
        String loginKey = randomHex(16);
        synchronized (this) {
            ownerLoginKeys.put(loginKey, openId);
        }
        return Reply.json(new JSONObject().put("username", "owner" + digits(8)).put("password", randomAlnum(8))
                .put("openid", openId).put("login_key", loginKey).put("token", randomHex(16))
                .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000)));
    }

    private Reply ownerLogin(String rawQuery) throws Exception {
        Map<String, String> q = parsePairs(rawQuery == null ? "" : rawQuery);
        keep("/sdk/login/json", new JSONObject(q));
        boolean signOk = ownerSignOk(q, false);
        String openId = q.getOrDefault("open_id", "");
        boolean keyOk;
        synchronized (this) {
            keyOk = openId.equals(ownerLoginKeys.get(q.getOrDefault("login_key", "")));
        }
        JSONObject out = new JSONObject();
        if (!signOk || !keyOk) {
            return Reply.json(out.put("msg", "login_key 无效"));
        }
        JSONObject msg = new JSONObject().put("open_id", openId).put("token", randomHex(16))
                .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        return Reply.json(out.put("msg", msg.toString()));
    }

    /**
     * Checks "sign" the way the app makes it: "key=value" for every other field, sorted (with the
     * "&" already appended when ampFirst, as SdkTools.getSign does; after sorting otherwise, as
     * OwnerSdkHelper.makeParams does), concatenated, the app key of app_id appended, MD5 of
     * String.getBytes() in lower-case hex.
     */
    private boolean ownerSignOk(Map<String, String> params, boolean ampFirst) {
        String key = ownerApps.get(params.getOrDefault("app_id", ""));
        List<String> parts = new ArrayList<>();
        params.forEach((k, v) -> {
            if (!k.equals("sign")) {
                parts.add(k + "=" + v + (ampFirst ? "&" : ""));
            }
        });
        Collections.sort(parts);
        String text = ampFirst ? String.join("", parts) : String.join("&", parts) + (parts.isEmpty() ? "" : "&");
        return key != null && md5Hex((text + key).getBytes()).equals(params.get("sign"));
    }

    /** Parses "a=1&b=2" (a form body or a raw query), URL-decoding names and values as UTF-8. */
    private static Map<String, String> parsePairs(String s) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    // ---- small helpers ----

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++) {
            sb.append((char) ('0' + random.nextInt(10)));
        }
        return sb.toString();
    }

    private String randomAlnum(int n) {
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++) {
            sb.append(ALNUM.charAt(random.nextInt(ALNUM.length())));
        }
        return sb.toString();
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return toHex(b);
    }

    private static String md5Hex(byte[] data) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte x : b) {
            sb.append(Character.forDigit((x >> 4) & 0xf, 16)).append(Character.forDigit(x & 0xf, 16));
        }
        return sb.toString();
    }
}
