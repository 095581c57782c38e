// Stand-in for the game-center backend (and the shopping mall's wheel API): a small HTTP server on
// 127.0.0.1 answering from per-token in-memory state loaded from stubs/stub_seed.json (see Seed).
package com.daltedex.stub.server;

import com.daltedex.stub.Seed;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

public class GameCenterServer {
    public static final String P = "/yellowpage_v3/matrix_general/crazy_vegas/";
    private static final Gson GSON = new Gson();
    private static final Random RND = new Random();
    private static final Map<String, Handler> H = new HashMap<>();
    private static final Map<String, JsonObject> states = new HashMap<>();
    private static final Map<String, byte[]> avatars = new HashMap<>();
    private static HttpServer server;
    private static String base;

    interface Handler {
        Object handle(Req r) throws Fail;
    }

    static class Fail extends Exception {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static class Req {
        String token, contentType;
        Map<String, String> q = new HashMap<>();
        JsonObject body = new JsonObject(), s;
        byte[] raw;

        long num(String k, long def) {
            JsonElement e = body.has(k) ? body.get(k) : q.containsKey(k) ? new JsonPrimitive(q.get(k)) : null;
            try {
                return e == null || e.isJsonNull() ? def : e.getAsLong();
            } catch (RuntimeException ex) {
                return def;
            }
        }

        String str(String k) {
            JsonElement e = body.get(k);
            return e != null && !e.isJsonNull() ? e.getAsString() : q.get(k);
        }

        JsonObject o(String k) {
            return s.getAsJsonObject(k);
        }

        JsonObject user() {
            return o("user");
        }
    }

    /** Starts the server on 127.0.0.1 (port 0 = a free port); returns its base URL, e.g. "http://127.0.0.1:8123". */
    public static synchronized String start(int port) throws IOException {
        if (server != null) return base;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", GameCenterServer::serve);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        return base;
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
        states.clear();
        avatars.clear();
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }

    // ---------- plumbing ----------

    private static void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            if (path.startsWith("/a/fw/")) path = path.substring(5);
            Req r = new Req();
            r.raw = ex.getRequestBody().readAllBytes();
            r.contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) for (String kv : query.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) r.q.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
            }
            String text = new String(r.raw, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) r.body = JsonParser.parseString(text).getAsJsonObject();
            else if (r.contentType.startsWith("application/x-www-form-urlencoded")) for (String kv : text.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) r.body.addProperty(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
            }
            if (path.startsWith("/static/")) send(ex, 200, "image/png", png(path));
            else if (path.startsWith("/h5/")) send(ex, 200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"></head><body><h3>"
                    + path.substring(4) + "</h3></body></html>").getBytes(StandardCharsets.UTF_8));
            else if (path.startsWith("/avatar/")) {
                byte[] b = avatars.get(path.substring(8).replace(".jpg", ""));
                send(ex, b == null ? 404 : 200, "image/jpeg", b == null ? new byte[0] : b);
            } else if (path.equals(P + "lottery_rule.html"))
                send(ex, 200, "text/html; charset=utf-8", Seed.load().get("lottery_rule_html").getAsString().getBytes(StandardCharsets.UTF_8));
            else if (path.startsWith(P + "plugin_apk/")) {
                File f = new File(System.getProperty("stub.apk.dir", "stubs/apks"), new File(path).getName());
                if (f.isFile()) send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(f.toPath()));
                else send(ex, 404, "text/plain", new byte[0]);
            } else if (path.startsWith("/fw/biz/")) shopping(ex, path.substring(8), r);
            else if (path.startsWith(P)) gameCenter(ex, path.substring(P.length()), r);
            else send(ex, 404, "text/plain", new byte[0]);
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static void gameCenter(HttpExchange ex, String name, Req r) throws IOException {
        JsonObject env = new JsonObject();
        Object result = null;
        int code = 2000;
        String err = "";
        try {
            r.token = r.q.get("_token");
            if (r.token == null || r.token.isEmpty()) throw new Fail(40001, "not login");
            synchronized (GameCenterServer.class) {
                r.s = state(r.token);
                Handler h = H.get(ex.getRequestMethod() + " " + name);
                if (h != null) result = h.handle(r);
                else if (r.s.has(name)) result = r.s.get(name).deepCopy();
                else throw new Fail(4004, "unknown api " + name);
            }
        } catch (Fail f) {
            code = f.code;
            err = f.getMessage();
        }
        env.addProperty("resultCode", code);
        env.add("result", result == null ? JsonNull.INSTANCE : expand(GSON.toJsonTree(result), r.s));
        env.addProperty("timestamp", String.valueOf(now()));
        env.addProperty("errMsg", err);
        send(ex, 200, "application/json; charset=utf-8", env.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void shopping(HttpExchange ex, String name, Req r) throws IOException {
        JsonObject env = new JsonObject();
        String tk = r.q.get("tk");
        if (tk != null && tk.startsWith("s_")) tk = tk.substring(2);
        JsonElement data = JsonNull.INSTANCE;
        int code = 0;
        String msg = "ok";
        synchronized (GameCenterServer.class) {
            if (tk == null || tk.isEmpty()) {
                code = 401;
                msg = "invalid token";
            } else {
                JsonObject s = state(tk), w = s.getAsJsonObject("wheel");
                // A new day gives the full count again; on the first day the seed's left_count holds.
                if (!today().equals(str(w, "date"))) {
                    if (w.has("date")) w.add("left_count", w.get("total_count"));
                    w.addProperty("date", today());
                }
                if (name.equals("mall/user/token")) data = obj("token", "s_" + tk);
                else if (name.equals("mall/wheel/info")) data = w.deepCopy();
                else if (name.equals("mall/wheel/play")) {
                    if (n(w, "left_count") <= 0) {
                        code = 1001;
                        msg = "no chance left";
                    } else {
                        add(w, "left_count", -1);
                        JsonArray prizes = w.getAsJsonArray("prize_list");
                        JsonObject prize = prizes.get(RND.nextInt(prizes.size())).getAsJsonObject();
                        long type = n(prize, "type");
                        if (type == 1) add(s.getAsJsonObject("user"), "coupons", 1);
                        if (type == 2) add(s.getAsJsonObject("user"), "cash", n(prize, "amount"));
                        data = obj("prize", prize, "left_count", w.get("left_count"));
                    }
                } else {
                    code = 404;
                    msg = "unknown api " + name;
                }
                if (!data.isJsonNull()) data = expand(data, s);
            }
        }
        env.addProperty("err_code", code);
        env.addProperty("msg", msg);
        env.add("data", data);
        send(ex, 200, "application/json; charset=utf-8", env.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /**
     * A token's state: the seed, with the seed's "accounts" entry of that user merged over it. The user is the token
     * up to a '#' ("user#2" is another session of "user", with a state of its own).
     */
    private static JsonObject state(String token) {
        return states.computeIfAbsent(token, t -> {
            JsonObject s = Seed.load(), acc = s.has("accounts") ? s.getAsJsonObject("accounts").getAsJsonObject(t.replaceAll("#.*", "")) : null;
            if (acc != null) merge(s, acc);
            return s;
        });
    }

    private static void merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            JsonElement old = into.get(e.getKey());
            if (old != null && old.isJsonObject() && e.getValue().isJsonObject()) merge(old.getAsJsonObject(), e.getValue().getAsJsonObject());
            else into.add(e.getKey(), e.getValue().deepCopy());
        }
    }

    /** Copies the tree, replacing "game:<code>" strings by that game's cell and server paths by absolute URLs. */
    private static JsonElement expand(JsonElement e, JsonObject s) {
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(expand(x, s));
            return a;
        }
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) o.add(x.getKey(), expand(x.getValue(), s));
            return o;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String v = e.getAsString();
            if (v.startsWith("game:")) {
                JsonObject g = game(s, v.substring(5));
                return g == null ? JsonNull.INSTANCE : expand(g, s);
            }
            if (v.startsWith("/static/") || v.startsWith("/h5/") || v.startsWith("/avatar/")) return new JsonPrimitive(base + v);
        }
        return e;
    }

    private static byte[] png(String path) throws IOException {
        boolean wide = path.contains("banner") || path.contains("cover");
        BufferedImage img = new BufferedImage(wide ? 320 : 64, wide ? 160 : 64, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.6f, 0.9f);
        for (int x = 0; x < img.getWidth(); x++) for (int y = 0; y < img.getHeight(); y++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---------- helpers ----------

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String today() {
        return LocalDate.now().toString();
    }

    static long secondsToMidnight() {
        LocalDateTime t = LocalDateTime.now();
        return java.time.Duration.between(t, t.toLocalDate().plusDays(1).atStartOfDay()).getSeconds();
    }

    static long n(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static long add(JsonObject o, String k, long d) {
        o.addProperty(k, n(o, k) + d);
        return n(o, k);
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    static JsonObject game(JsonObject s, String code) {
        JsonObject g = s.getAsJsonObject("games").getAsJsonObject(code);
        return g == null ? null : g.deepCopy();
    }

    static void putAvatar(String id, byte[] img) {
        avatars.put(id, img);
    }

    static void on(String key, Handler h) {
        H.put(key, h);
    }

    static {
        Endpoints.register();
    }
}
