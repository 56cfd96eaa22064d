/*
 * Replacement of the hospital API server (not to be had): a small in-memory stand-in on the JDK's
 * com.sun.net.httpserver. It loads /stubserver/data.json from the class path at start and keeps all state
 * in memory as a fastjson JSONObject of tables (each a JSONArray of rows). The app posts UTF-8 form fields
 * to base + path (base ".../api/") with headers "token" and "sn"; every reply is HTTP 200 with
 * {"statue": int, "message": String, "data": ...}. Paths under "auth/" need a live token from login.
 *
 * Adding endpoints: write an area class (e.g. AccountEndpoints) with a static register(StubServer s)
 * that calls s.on(path, handler), and add its one line in registerAreas() below.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class StubServer {

    public static final int OK = 1;
    public static final int FAIL = 0;
    public static final int NOT_LOGGED_IN = -1;
    public static final int NO_PERMISSION = -6;
    public static final int CARD_REQUIRED = -11;

    /** One endpoint: returns the reply's data (JSONObject, JSONArray, any Java value, or null), or a Reply. */
    public interface Endpoint {
        Object handle(Request r) throws Exception;
    }

    /** Every area of endpoints registers here, one line each. */
    private void registerAreas() throws IOException {
        AccountEndpoints.register(this);
        CoreEndpoints.register(this);
        MyEndpoints.register(this);
        HospitalEndpoints.register(this);
        PaymentEndpoints.register(this);
        ReportEndpoints.register(this);
    }

    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new LinkedHashMap<>();
    private final JSONObject db = new JSONObject(true);

    private StubServer(int port) throws IOException {
        load("data.json");
        registerAreas();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stub server cannot start on port " + port + ": " + e, e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/api/"; }

    public void stop() { http.stop(0); }

    /** Registers a handler for a path relative to the base, e.g. "login" or "auth/ainfo/logout". */
    public synchronized void on(String path, Endpoint e) {
        if (endpoints.put(path, e) != null) throw new IllegalStateException("path registered twice: " + path);
    }

    private final Map<String, Endpoint> pages = new LinkedHashMap<>();

    /**
     * Registers a web page outside /api/ by its path prefix, e.g. "/view/newdetail/" (a link the app
     * opens in a WebView): the handler gets the rest of the path as r.path() and returns the HTML.
     */
    public synchronized void page(String prefix, Endpoint e) { pages.put(prefix, e); }

    // ---- state ----

    /** The whole state (tables by name). */
    public JSONObject data() { return db; }

    /** A table by name; created empty when missing. */
    public synchronized JSONArray table(String name) {
        JSONArray t = db.getJSONArray(name);
        if (t == null) { t = new JSONArray(); db.put(name, t); }
        return t;
    }

    /** First row of a table whose key equals value (compared as text), or null. */
    public synchronized JSONObject find(String table, String key, Object value) {
        for (Object o : table(table)) {
            JSONObject row = (JSONObject) o;
            if (value != null && String.valueOf(value).equals(row.getString(key))) return row;
        }
        return null;
    }

    /** All rows of a table whose key equals value (compared as text). */
    public synchronized JSONArray findAll(String table, String key, Object value) {
        JSONArray out = new JSONArray();
        for (Object o : table(table)) {
            JSONObject row = (JSONObject) o;
            if (value != null && String.valueOf(value).equals(row.getString(key))) out.add(row);
        }
        return out;
    }

    /** Next free numeric "id" of a table (max + 1). */
    public synchronized int nextId(String table) {
        int max = 0;
        for (Object o : table(table)) {
            Integer id = ((JSONObject) o).getInteger("id");
            if (id != null && id > max) max = id;
        }
        return max + 1;
    }

    /**
     * Adds the tables of a data file beside this class (an area's own file, e.g. "hospitals.json") to
     * the state; rows of a table that exists already are appended.
     */
    public void load(String file) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/" + file)) {
            if (in == null) throw new IOException("/stubserver/" + file + " not on the class path");
            JSONObject data = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8), Feature.OrderedField);
            for (String name : data.keySet()) {
                Object rows = data.get(name);
                if (rows instanceof JSONArray) table(name).addAll((JSONArray) rows);
                else db.put(name, rows);
            }
        }
    }

    // ---- replies ----

    /** A reply with its own statue and message; endpoints return it for errors or a custom message. */
    public static final class Reply {
        public final int statue;
        public final String message;
        public final Object data;

        private Reply(int statue, String message, Object data) {
            this.statue = statue;
            this.message = message;
            this.data = data;
        }

        public static Reply ok(Object data, String message) { return new Reply(OK, message, data); }

        public static Reply fail(int statue, String message) { return new Reply(statue, message, null); }

        public static Reply fail(String message) { return new Reply(FAIL, message, null); }
    }

    /** Thrown anywhere inside a handler to end it with this statue and message. */
    public static final class Fail extends RuntimeException {
        public final int statue;

        public Fail(int statue, String message) {
            super(message);
            this.statue = statue;
        }
    }

    // ---- requests ----

    public static final class Request {
        private final StubServer server;
        private final String path;
        private final Map<String, String> params;
        private final HttpExchange ex;
        private final JSONObject user;
        private final JSONObject session;

        Request(StubServer server, String path, Map<String, String> params, HttpExchange ex,
                JSONObject user, JSONObject session) {
            this.server = server;
            this.path = path;
            this.params = params;
            this.ex = ex;
            this.user = user;
            this.session = session;
        }

        public StubServer server() { return server; }

        public String path() { return path; }

        /** All form (and query) fields. */
        public Map<String, String> params() { return params; }

        /** A form field, or null. */
        public String param(String name) { return params.get(name); }

        /** A form field, or def when missing or blank. */
        public String param(String name, String def) {
            String v = params.get(name);
            return v == null || v.trim().isEmpty() ? def : v;
        }

        /** A form field that must be present and not blank (else statue 0 "缺少参数 name"). */
        public String need(String name) {
            String v = param(name, null);
            if (v == null) throw new Fail(FAIL, "缺少参数 " + name);
            return v;
        }

        public int intParam(String name, int def) {
            String v = param(name, null);
            if (v == null) return def;
            try {
                return Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                throw new Fail(FAIL, "参数 " + name + " 不是数字: " + v);
            }
        }

        public String header(String name) { return ex.getRequestHeaders().getFirst(name); }

        /** The logged-in user's row (live, editable); null on public paths without a valid token. */
        public JSONObject user() { return user; }

        /** The logged-in user's id as text; Fail(-1) when not logged in. */
        public String userId() {
            if (user == null) throw new Fail(NOT_LOGGED_IN, "请先登录");
            return user.getString("id");
        }

        /** The session row of the calling token (token, sn, userid, revoked), or null. */
        public JSONObject session() { return session; }

        public JSONArray table(String name) { return server.table(name); }
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        String page = ex.getRequestURI().getRawPath();
        for (Map.Entry<String, Endpoint> p : pages.entrySet()) {
            if (!page.startsWith(p.getKey())) continue;
            int code = 200;
            Object html;
            try {
                synchronized (this) {
                    html = p.getValue().handle(new Request(this, page.substring(p.getKey().length()), new LinkedHashMap<>(), ex, null, null));
                }
            } catch (Exception e) {
                code = 404;
                html = "<html><body>" + e.getMessage() + "</body></html>";
            }
            byte[] body = String.valueOf(html).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html;charset=UTF-8");
            ex.sendResponseHeaders(code, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
            return;
        }
        Reply reply;
        try {
            String raw = ex.getRequestURI().getRawPath();
            String path = raw.startsWith("/api/") ? raw.substring(5) : null;
            while (path != null && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
            synchronized (this) {
                reply = dispatch(path, params, ex);
            }
        } catch (Fail f) {
            reply = Reply.fail(f.statue, f.getMessage());
        } catch (Exception e) {
            reply = Reply.fail(String.valueOf(e.getMessage() != null ? e.getMessage() : e));
        }
        JSONObject out = new JSONObject(true);
        out.put("statue", reply.statue);
        out.put("message", reply.message == null ? "" : reply.message);
        out.put("data", reply.data);
        byte[] body = JSON.toJSONString(out, SerializerFeature.WriteMapNullValue,
                SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private Reply dispatch(String path, Map<String, String> params, HttpExchange ex) throws Exception {
        Endpoint e = path == null ? null : endpoints.get(path);
        if (e == null) return Reply.fail("接口不存在: " + ex.getRequestURI().getPath());
        JSONObject session = null, user = null;
        String token = ex.getRequestHeaders().getFirst("token");
        if (token != null && !token.isEmpty()) {
            session = find("sessions", "token", token);
            if (session != null && !session.getBooleanValue("revoked")) {
                user = find("users", "id", session.getString("userid"));
            }
            if (user == null) session = null;
        }
        if (path.startsWith("auth/") && user == null) return Reply.fail(NOT_LOGGED_IN, "请先登录");
        try {
            Object result = e.handle(new Request(this, path, params, ex, user, session));
            return result instanceof Reply ? (Reply) result : Reply.ok(result, "成功");
        } catch (Fail f) {
            return Reply.fail(f.statue, f.getMessage());
        } catch (Exception x) {
            return Reply.fail(x.getMessage() != null ? x.getMessage() : x.toString());
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return buf.toByteArray();
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18092);
        System.out.println(s.baseUrl());
    }
}
