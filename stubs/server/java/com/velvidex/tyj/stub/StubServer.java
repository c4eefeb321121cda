package com.velvidex.tyj.stub;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend (its real server can't be had). One small JDK-only HTTP server plays every
 * base address the app uses (EnvConfig points them all here): the JSON endpoints, the web pages the
 * app opens (one plain page), the Qiniu-style upload and the uploaded files under /files/. It keeps
 * what the app sends in memory; read-only catalogue content comes from stubs/server/seed.json.
 * Start it from a test with {@link #startOnce()}, or by hand with
 * {@code java -cp <classes> com.velvidex.tyj.stub.StubServer [--port 18080] [--seed file]}.
 */
public final class StubServer {
    /** The JVM property EnvConfig reads the server address from. */
    public static final String PROPERTY = "tyj.server";
    /** The JVM property the DMHub SDK reads its server from (this server plays DM Hub too). */
    public static final String DMHUB_PROPERTY = "dmhub.server";

    private static StubServer instance;
    /** The system-properties key under which startOnce keeps the running server for other class loaders. */
    private static final String INSTANCE = "tyj.stub.instance";

    final Store db = new Store();
    private final Map<String, Api.H> routes = new HashMap<>();
    private final Map<String, Api.H> patterns = new LinkedHashMap<>();
    final Map<String, byte[]> fileStore = new HashMap<>();
    private Http http;
    private String base;

    /**
     * Starts the server once per JVM on a free port of 127.0.0.1, sets the system property
     * {@code tyj.server} to its address and returns that address (later calls return the same).
     */
    public static synchronized String startOnce() {
        // kept in a system property too, so a second class loader (another Robolectric sandbox)
        // finds the server already running in this JVM
        String running = System.getProperty("tyj.stub.running");
        if (running == null) {
            try {
                instance = new StubServer();
                running = instance.start(0, null);
            } catch (IOException e) {
                throw new IllegalStateException("stub server did not start", e);
            }
            System.setProperty("tyj.stub.running", running);
            System.getProperties().put(INSTANCE, instance);
        }
        System.setProperty(PROPERTY, running);
        System.setProperty(DMHUB_PROPERTY, running);
        return running;
    }

    /**
     * For tests that need to arrange what the app can't (say, a disabled account: status 1 on a
     * "users" record): the first stored record of the kind whose field has the value, or null.
     * Only for a server started by {@link #startOnce()}, in this class loader or another one (the
     * test runner starts it in its own; the tests run in Robolectric's).
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> record(String kind, String field, Object value) {
        Object s = instance != null ? instance : System.getProperties().get(INSTANCE);
        if (s == null) return null;
        if (s instanceof StubServer) return ((StubServer) s).find(kind, field, value);
        try {
            java.lang.reflect.Method find = s.getClass().getDeclaredMethod("find", String.class, String.class, Object.class);
            find.setAccessible(true);
            return (Map<String, Object>) find.invoke(s, kind, field, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized Map<String, Object> find(String kind, String field, Object value) {
        return db.one(kind, r -> Api.eq(r.get(field), value));
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        int port = 18080;
        String seed = null;
        for (int k = 0; k + 1 < args.length; k += 2) {
            if (args[k].equals("--port")) port = Integer.parseInt(args[k + 1]);
            if (args[k].equals("--seed")) seed = args[k + 1];
        }
        String url = new StubServer().start(port, seed);
        System.setProperty(PROPERTY, url);
        System.setProperty(DMHUB_PROPERTY, url);
        System.out.println("stub server at " + url);
        Thread.currentThread().join();
    }

    /** Starts on the port (0 = any free one) and returns http://127.0.0.1:port. */
    public String start(int port, String seedFile) throws IOException {
        http = new Http(port);
        base = "http://127.0.0.1:" + http.port();
        loadSeed(seedFile);
        UserApi.register(this);
        IndexApi.register(this);
        ChallengeApi.register(this);
        GameApi.register(this);
        FamilyApi.register(this);
        ContentApi.register(this);
        HealthApi.register(this);
        ActivityApi.register(this);
        WbhApi.register(this);
        MiscApi.register(this);
        DmHubApi.register(this);
        CatApi.register(this);
        http.start(this::handle);
        return base;
    }

    public void stop() throws IOException {
        http.stop();
    }

    /** Registers an endpoint; a path with {name} segments matches any value there. */
    void on(String path, Api.H h) {
        if (path.contains("{")) patterns.put(path, h);
        else routes.put(path, h);
    }

    @SuppressWarnings("unchecked")
    private void loadSeed(String file) throws IOException {
        Path p = file != null ? Paths.get(file) : null;
        if (p == null) {
            for (String c : new String[]{"stubs/server/seed.json", "../stubs/server/seed.json"}) {
                if (Files.exists(Paths.get(c))) { p = Paths.get(c); break; }
            }
        }
        String text;
        if (p != null) {
            text = new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
        } else {
            try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
                if (in == null) throw new IOException("stubs/server/seed.json not found");
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        // "{base}" in the seed stands for this server's address; "{today}", "{today+3}", "{today-2}"
        // for dates relative to the start day
        text = text.replace("{base}", base);
        java.util.regex.Matcher mt = java.util.regex.Pattern.compile("\\{today([+-]\\d+)?\\}").matcher(text);
        StringBuffer sb = new StringBuffer();
        while (mt.find()) mt.appendReplacement(sb, Api.day(mt.group(1) == null ? 0 : Integer.parseInt(mt.group(1).replace("+", ""))));
        mt.appendTail(sb);
        Map<String, Object> seed = (Map<String, Object>) Json.parse(sb.toString());
        for (Map.Entry<String, Object> e : seed.entrySet()) {
            if (e.getKey().startsWith("_")) continue;
            for (Object rec : (List<Object>) e.getValue()) db.put(e.getKey(), new LinkedHashMap<>((Map<String, Object>) rec));
        }
    }

    // ---- request pipeline

    /** One request at a time, so the store needs no locking. */
    private synchronized void handle(Http.Exchange ex) throws IOException {
        try {
            String path = ex.path.replaceAll("/{2,}", "/");
            byte[] body = ex.body;
            Map<String, Object> p = new LinkedHashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            form(ex.query, p, false);
            String type = String.valueOf(ex.header("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) {
                form(new String(body, StandardCharsets.UTF_8), p, true);
            } else if (type.startsWith("multipart/") && type.contains("boundary=")) {
                multipart(body, type, p, files);
            } else if (body.length > 0) {
                Object j = Json.tryParse(new String(body, StandardCharsets.UTF_8));
                if (j instanceof Map) p.putAll(Api.asMap(j));
            }
            Object params = Json.tryParse(p.get("params") instanceof String ? (String) p.get("params") : null);
            if (params instanceof Map) for (Map.Entry<String, Object> e : Api.asMap(params).entrySet()) p.putIfAbsent(e.getKey(), e.getValue());

            if (path.equals("/") && ex.method.equals("POST") && files.containsKey("file")) {
                Upload.put(this, ex, p, files);
                return;
            }
            if (path.startsWith("/files/")) {
                Upload.get(this, ex, path.substring("/files/".length()));
                return;
            }
            String route = path;
            if (route.startsWith("/home/")) route = route.substring(5);
            else if (route.startsWith("/challenge/")) route = route.substring(10);
            Api.H h = routes.get(route);
            if (h == null) h = match(route, p);
            if (h == null && ex.method.equals("GET") && Pages.isPage(path)) {
                send(ex, 200, "text/html;charset=UTF-8", Pages.page(this, path, ex.query, p).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (h == null) {
                System.err.println("stub server: no endpoint " + ex.method + " " + path);
                send(ex, 404, "application/json;charset=UTF-8", Json.write(envelope(Api.m("result", 1, "description", "no such endpoint"))).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, Object> out;
            try {
                out = h.run(new Req(route, p, files, db, base));
                if (out == null) out = new LinkedHashMap<>();
            } catch (Api.Fail f) {
                out = Api.m("result", f.code, "description", f.getMessage());
            }
            if (Boolean.getBoolean("tyj.stub.log")) System.out.println("stub " + route + " " + p + " -> " + Json.write(out));
            send(ex, 200, "application/json;charset=UTF-8", Json.write(envelope(out)).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Api.H match(String route, Map<String, Object> p) {
        String[] got = route.split("/");
        for (Map.Entry<String, Api.H> e : patterns.entrySet()) {
            String[] want = e.getKey().split("/");
            if (want.length != got.length) continue;
            Map<String, Object> vars = new HashMap<>();
            boolean ok = true;
            for (int k = 0; k < want.length && ok; k++) {
                if (want[k].startsWith("{")) vars.put(want[k].substring(1, want[k].length() - 1), decode(got[k], false));
                else ok = want[k].equals(got[k]);
            }
            if (ok) {
                p.putAll(vars);
                return e.getValue();
            }
        }
        return null;
    }

    /** Adds result/code (0 by default), description/msg and systemTime around the payload. */
    private static Map<String, Object> envelope(Map<String, Object> payload) {
        Map<String, Object> out = new LinkedHashMap<>();
        Object result = payload.getOrDefault("result", 0);
        out.put("result", result);
        out.put("code", payload.getOrDefault("code", result));
        Object d = payload.getOrDefault("description", Api.num(result) == 0 ? "成功" : "失败");
        out.put("description", d);
        out.put("msg", payload.getOrDefault("msg", d));
        out.put("systemTime", Store.now());
        for (Map.Entry<String, Object> e : payload.entrySet()) out.putIfAbsent(e.getKey(), e.getValue());
        return out;
    }

    static void send(Http.Exchange ex, int status, String type, byte[] data) throws IOException {
        ex.send(status, type, data);
    }

    /** Lenient k=v&k=v parser: the app's Retrofit GETs append values unencoded. */
    private static void form(String text, Map<String, Object> p, boolean plusIsSpace) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            p.put(decode(pair.substring(0, eq), plusIsSpace), decode(pair.substring(eq + 1), plusIsSpace));
        }
    }

    static String decode(String s, boolean plusIsSpace) {
        try {
            return URLDecoder.decode(plusIsSpace ? s : s.replace("+", "%2B"), "UTF-8");
        } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            return s;
        }
    }

    private static void multipart(byte[] body, String type, Map<String, Object> p, Map<String, byte[]> files) {
        int b = type.indexOf("boundary=");
        if (b < 0) return;
        String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        List<String> parts = new ArrayList<>();
        int at = all.indexOf(boundary);
        while (at >= 0) {
            int next = all.indexOf(boundary, at + boundary.length());
            if (next < 0) break;
            parts.add(all.substring(at + boundary.length(), next));
            at = next;
        }
        for (String part : parts) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String data = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                files.put(name.group(1), bytes);
                java.util.regex.Matcher fn = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                if (fn.find()) p.putIfAbsent(name.group(1), fn.group(1));
            } else {
                p.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    String base() {
        return base;
    }
}
