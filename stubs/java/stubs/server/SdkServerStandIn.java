/*
 * Stand-in for the SDK's game server (http://sdk.gameservice.example/*.php) and for the game's
 * check-login server (http://game.zenbelix.example/checklogin.php), run in-process on
 * 127.0.0.1. Everything (accounts, tokens, e-mail codes, role data, orders) lives in memory
 * only and is gone after stop().
 *
 * Use: SdkServerStandIn server = SdkServerStandIn.start(context); ... server.stop();
 * start() sets http.proxyHost/http.proxyPort to this server, so the code's unchanged http://
 * URLs reach it (HttpURLConnection and OkHttp follow those properties); stop() clears them.
 * Tests and start commands read what the server "sent" or kept through lastCodeFor(email)
 * (the e-mailed code, also printed to System.out), roleData(), logouts() and order(id).
 *
 * SDK paths speak the wire format (gzip of StringCodec.scramble(json)) both ways and answer
 * {"code":1 or 0,"msg":...,"data":{...}}; refusals use code 0, never 2 (2 means "cancelled"
 * to the game). /checklogin.php answers plain JSON {"status":1|0,"data":name}.
 */
package stubs.server;

import android.content.Context;
import android.content.res.Resources;

import app.net.util.NetworkClient;
import app.net.util.StringCodec;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkServerStandIn {
    private static final String IMG_BASE = "http://sdk.gameservice.example/img/";

    private static class Account {
        String name, password, uid, token;
        long loginTime;
    }

    private final HttpServer server;
    private final byte[] png;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<String, Account>();      // by name
    private final Map<String, String> guestByDevice = new HashMap<String, String>();   // device id -> name
    private final Map<String, String> byProviderId = new HashMap<String, String>();    // "google:id" -> name
    private final Map<String, String[]> mailSessions = new HashMap<String, String[]>(); // session -> {email, code}
    private final Map<String, String> lastCodes = new HashMap<String, String>();        // email -> code
    private final List<JSONObject> roleData = new ArrayList<JSONObject>();
    private final List<String> logouts = new ArrayList<String>();
    private final Map<String, JSONObject> orders = new HashMap<String, JSONObject>();
    private int nextUid = 100001;
    private int nextOrder = 1;

    private SdkServerStandIn(byte[] png) throws IOException {
        this.png = png;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server and points the JVM's http proxy properties at it. */
    public static SdkServerStandIn start(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("lx_client_float_1", "drawable", context.getPackageName());
        try (InputStream in = res.openRawResource(id)) {
            SdkServerStandIn s = new SdkServerStandIn(readAll(in));
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(s.port()));
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The last code "mailed" to this address by /send.php, or null. */
    public synchronized String lastCodeFor(String email) {
        return lastCodes.get(email);
    }

    /** Every /newinfo.php request, oldest first (keys a name, b appId, c type, d data). */
    public synchronized List<JSONObject> roleData() {
        List<JSONObject> copy = new ArrayList<JSONObject>();
        for (JSONObject o : roleData) {
            copy.add(copyOf(o));
        }
        return copy;
    }

    /** Names sent to /logout.php, oldest first. */
    public synchronized List<String> logouts() {
        return new ArrayList<String>(logouts);
    }

    /** A copy of the order made by googlenew.php (with "state" created/paid/failed), or null. */
    public synchronized JSONObject order(String orderId) {
        JSONObject o = orders.get(orderId);
        return o == null ? null : copyOf(o);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("/checklogin.php".equals(path)) {
                String answer = checkLogin(ex.getRequestURI().getQuery());
                send(ex, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/") && path.endsWith(".png")) {
                readAll(ex.getRequestBody());
                send(ex, 200, "image/png", png);
            } else {
                byte[] raw = readAll(ex.getRequestBody());
                String body = raw.length == 0 ? null : NetworkClient.readResponse(new ByteArrayInputStream(raw));
                JSONObject answer = answer(path, new JSONObject(body == null || body.isEmpty() ? "{}" : body));
                if (answer == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/x-javascript; charset=UTF-8",
                            NetworkClient.compress(StringCodec.scramble(answer.toString()).getBytes()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
    }

    /** The answer to one SDK request, or null for an unknown path. Refusals use code 0. */
    private synchronized JSONObject answer(String path, JSONObject req) throws JSONException {
        String a = req.optString("a", "");
        switch (path) {
            case "/login.php": {
                Account acc = accounts.get(a);
                if (acc == null || !acc.password.equals(req.optString("b", ""))) {
                    return reply(0, "用户名或密码错误", null);
                }
                return loggedIn(acc, true);
            }
            case "/regtourist.php": {
                String device = req.optString("e", "");
                if (device.isEmpty()) {
                    return reply(0, "设备ID为空", null);
                }
                Account acc = accounts.get(guestByDevice.get(device));
                if (acc == null) {
                    String name = "guest" + nextUid;
                    while (accounts.containsKey(name)) {
                        name = "guest" + (100000 + random.nextInt(900000));
                    }
                    acc = create(name, hex(4));
                    guestByDevice.put(device, name);
                }
                return loggedIn(acc, true);
            }
            case "/registernew.php":
                return register(a, req.optString("b", ""));
            case "/send.php": {
                if (!a.matches("[^@\\s]+@[^@\\s]+")) {
                    return reply(0, "邮箱格式错误", null);
                }
                String code = String.format("%06d", random.nextInt(1000000));
                String session = hex(8);
                mailSessions.put(session, new String[] {a, code});
                lastCodes.put(a, code);
                System.out.println("[stand-in server] code for " + a + ": " + code);
                return reply(1, "验证码已发送", new JSONObject().put("username", a).put("sessionid", session));
            }
            case "/emailregister.php": {
                String session = req.optString("j", "");
                String[] sent = mailSessions.get(session);
                if (sent == null || !sent[0].equals(a) || !sent[1].equals(req.optString("k", ""))) {
                    return reply(0, "验证码错误", null);
                }
                JSONObject answer = register(a, req.optString("b", ""));
                if (answer.getInt("code") == 1) {
                    mailSessions.remove(session);
                }
                return answer;
            }
            case "/googlelogin.php":
            case "/facebooklogin.php": {
                String providerId = req.optString("j", "");
                if (providerId.isEmpty()) {
                    return reply(0, "第三方账号ID为空", null);
                }
                String key = (path.startsWith("/google") ? "google:" : "facebook:") + providerId;
                Account acc = accounts.get(byProviderId.get(key));
                if (acc == null) {
                    String name = a.isEmpty() ? providerId : a;
                    acc = create(accounts.containsKey(name) ? key.replace(':', '_') : name, hex(8));
                    byProviderId.put(key, acc.name);
                }
                return loggedIn(acc, false);
            }
            case "/logout.php": {
                logouts.add(a);
                Account acc = accounts.get(a);
                if (acc != null) {
                    acc.token = null;
                }
                return reply(1, "注销成功", null);
            }
            case "/newinfo.php":
                roleData.add(copyOf(req));
                return reply(1, "提交成功", null);
            case "/init.php":
                return reply(1, "初始化成功",
                        new JSONObject().put("a", IMG_BASE + "icon.png").put("b", IMG_BASE + "banner.png"));
            case "/googlepay/googlenew.php":
                return newOrder(req);
            case "/googlepay/notify_url.php":
                return notifyOrder(req);
            default:
                return null;
        }
    }

    private JSONObject register(String name, String password) throws JSONException {
        if (name.isEmpty() || password.isEmpty()) {
            return reply(0, "用户名或密码不能为空", null);
        }
        if (accounts.containsKey(name)) {
            return reply(0, "用户名已存在", null);
        }
        return loggedIn(create(name, password), true);
    }

    // OrderTask's argument order puts: a "googleplay", b money, c username, d roleId, e serverId,
    // f appId, g "orderid", h device id, j gameId, k channelId, l product name, n attach,
    // x role name, y server name.
    private JSONObject newOrder(JSONObject req) throws JSONException {
        String user = req.optString("c", "");
        if (!accounts.containsKey(user)) {
            return reply(0, "用户不存在", null);
        }
        String orderId = "GP" + System.currentTimeMillis() / 1000 + String.format("%04d", nextOrder++);
        JSONObject order = new JSONObject()
                .put("orderId", orderId).put("username", user).put("amount", req.optDouble("b", 0))
                .put("roleId", req.optString("d")).put("serverId", req.optString("e"))
                .put("appId", req.optString("f")).put("deviceId", req.optString("h"))
                .put("gameId", req.optString("j")).put("channelId", req.optString("k"))
                .put("productName", req.optString("l")).put("attach", req.optString("n"))
                .put("roleName", req.optString("x")).put("serverName", req.optString("y"))
                .put("state", "created");
        orders.put(orderId, order);
        return reply(1, "下单成功", new JSONObject().put("a", orderId));
    }

    private JSONObject notifyOrder(JSONObject req) throws JSONException {
        JSONObject order = orders.get(req.optString("a", ""));
        if (order == null) {
            return reply(0, "订单不存在", null);
        }
        String paid = req.optString("j", "");
        if (!"1".equals(paid) && !"0".equals(paid)) {
            return reply(0, "支付状态错误", null);
        }
        if ("paid".equals(order.getString("state"))) {
            return reply(0, "订单已支付", null);
        }
        order.put("state", "1".equals(paid) ? "paid" : "failed").put("storeOrderId", req.optString("b"))
                .put("sku", req.optString("c")).put("purchaseToken", req.optString("d"));
        return reply(1, "1".equals(paid) ? "支付成功" : "支付失败已记录", null);
    }

    /** GET checklogin.php?uid=..&token=..: status 1 only for a uid's current token. */
    private synchronized String checkLogin(String query) throws JSONException {
        Map<String, String> q = new HashMap<String, String>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        for (Account acc : accounts.values()) {
            if (acc.uid.equals(q.get("uid")) && acc.token != null && acc.token.equals(q.get("token"))) {
                return new JSONObject().put("status", 1).put("data", acc.name).toString();
            }
        }
        return new JSONObject().put("status", 0).put("data", "").toString();
    }

    private Account create(String name, String password) {
        Account acc = new Account();
        acc.name = name;
        acc.password = password;
        acc.uid = String.valueOf(nextUid++);
        accounts.put(name, acc);
        return acc;
    }

    private JSONObject loggedIn(Account acc, boolean withPassword) throws JSONException {
        acc.token = hex(16);
        acc.loginTime = System.currentTimeMillis() / 1000;
        JSONObject data = new JSONObject().put("a", acc.name);
        if (withPassword) {
            data.put("b", StringCodec.scramble(acc.password));
        }
        data.put("c", acc.token).put("d", acc.loginTime).put("e", acc.uid);
        return reply(1, "登录成功", data);
    }

    private static JSONObject reply(int code, String msg, JSONObject data) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg).put("data", data == null ? new JSONObject() : data);
    }

    private String hex(int bytes) {
        return String.format("%0" + (2 * bytes) + "x", new BigInteger(8 * bytes, random));
    }

    private static JSONObject copyOf(JSONObject o) {
        try {
            return new JSONObject(o.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
