/*
 * Replacement of the hospital API server (not to be had): core endpoints (home, messages, app update,
 * registration, password reset). Data: core.json.
 *   pop/dmdre/index   - public: published announcements (status 1), newest first, page (1-based) of length.
 *   auth/msg/list     - the caller's message categories (kinds) with unread counts and the latest message.
 *   auth/msg/detail   - one page (start = 1-based page, length) of the caller's messages of a kind, newest
 *                       first; the returned ones are marked read (each row shows its state before).
 *   version           - appcode + appversion: the latest version row of that app; des and appurl are empty
 *                       when the caller is up to date; type 2 (must update) when any newer version is.
 *   register          - public: adds a user (username = mobile, realname, password), logs it in like
 *                       "login" (a new session) and returns it as LoginUser reads it.
 *   password/reset    - public: username + the mobile bound to it set a new password; the user's open
 *                       sessions are revoked, so only the new password logs in.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CoreEndpoints {

    private static final SecureRandom RANDOM = new SecureRandom();

    private CoreEndpoints() {
    }

    static void register(StubServer s) throws IOException {
        s.load("core.json");
        s.on("pop/dmdre/index", CoreEndpoints::announcements);
        s.on("auth/msg/list", CoreEndpoints::messageKinds);
        s.on("auth/msg/detail", CoreEndpoints::messageDetail);
        s.on("version", CoreEndpoints::version);
        s.on("register", CoreEndpoints::registerUser);
        s.on("password/reset", CoreEndpoints::resetPassword);
    }

    // ---- announcements ----

    private static Object announcements(StubServer.Request r) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : r.table("announcements")) {
            JSONObject row = (JSONObject) o;
            if (row.getIntValue("status") == 1) rows.add(row);
        }
        rows.sort(Comparator.comparingLong((JSONObject row) -> row.getLongValue("createdate")).reversed());
        return page(rows, r.intParam("page", 1), r.intParam("length", 10));
    }

    // ---- messages ----

    /** The id sent must be the caller's own (or absent). */
    private static String ownId(StubServer.Request r) {
        String me = r.userId();
        String id = r.param("id");
        if (id != null && !id.isEmpty() && !id.equals(me)) {
            throw new StubServer.Fail(StubServer.NO_PERMISSION, "无权查看其他用户的消息");
        }
        return me;
    }

    private static Object messageKinds(StubServer.Request r) {
        String me = ownId(r);
        Map<Integer, JSONObject> byKind = new LinkedHashMap<>();
        for (Object o : r.server().findAll("messages", "userid", me)) {
            JSONObject msg = (JSONObject) o;
            int kinds = msg.getIntValue("kinds");
            JSONObject k = byKind.get(kinds);
            if (k == null) {
                k = new JSONObject(true);
                k.put("kinds", kinds);
                k.put("count", 0);
                k.put("sendtime", 0L);
                byKind.put(kinds, k);
            }
            if (msg.getIntValue("readflag") == 0) k.put("count", k.getIntValue("count") + 1);
            if (msg.getLongValue("sendtime") > k.getLongValue("sendtime")) {
                k.put("sendtime", msg.getLongValue("sendtime"));
                k.put("content", msg.getString("content"));
            }
        }
        List<JSONObject> kinds = new ArrayList<>(byKind.values());
        kinds.sort(Comparator.comparingLong((JSONObject k) -> k.getLongValue("sendtime")).reversed());
        return new JSONArray(new ArrayList<Object>(kinds));
    }

    private static Object messageDetail(StubServer.Request r) {
        String me = ownId(r);
        int kinds = Integer.parseInt(r.need("kinds"));
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : r.server().findAll("messages", "userid", me)) {
            JSONObject msg = (JSONObject) o;
            if (msg.getIntValue("kinds") == kinds) rows.add(msg);
        }
        rows.sort(Comparator.comparingLong((JSONObject m) -> m.getLongValue("sendtime")).reversed());
        JSONArray out = new JSONArray();
        for (Object o : page(rows, r.intParam("start", 1), r.intParam("length", 50))) {
            JSONObject msg = (JSONObject) o;
            JSONObject v = new JSONObject(true);
            for (String f : new String[]{"id", "kinds", "title", "content", "sendtime", "readflag"}) {
                v.put(f, msg.get(f));
            }
            out.add(v);
            msg.put("readflag", 1);
        }
        return out;
    }

    // ---- app version ----

    private static Object version(StubServer.Request r) {
        String appcode = r.need("appcode");
        int current = r.intParam("appversion", 0);
        JSONObject latest = null;
        boolean forced = false;
        for (Object o : r.server().findAll("versions", "appcode", appcode)) {
            JSONObject v = (JSONObject) o;
            int code = v.getIntValue("appversion");
            if (latest == null || code > latest.getIntValue("appversion")) latest = v;
            if (code > current && v.getIntValue("type") == 2) forced = true;
        }
        if (latest == null) return StubServer.Reply.fail("未知的应用: " + appcode);
        JSONObject out = new JSONObject(true);
        out.put("appversion", latest.getIntValue("appversion"));
        if (latest.getIntValue("appversion") > current) {
            out.put("type", forced ? 2 : 1);
            out.put("des", latest.getString("des"));
            out.put("appurl", latest.getString("appurl"));
        } else {
            out.put("type", 1);
            out.put("des", "");
            out.put("appurl", "");
        }
        return out;
    }

    // ---- account ----

    private static Object registerUser(StubServer.Request r) {
        String username = r.param("username", "").trim();
        String mobile = r.param("mobile", username).trim();
        String realname = r.param("realname", "").trim();
        String password = r.param("password", "");
        if (!mobile.matches("1\\d{10}")) return StubServer.Reply.fail("请输入正确的手机号");
        if (username.isEmpty()) username = mobile;
        if (realname.isEmpty()) return StubServer.Reply.fail("请填写姓名");
        if (password.length() < 6) return StubServer.Reply.fail("密码至少6位");
        if (r.server().find("users", "username", username) != null
                || r.server().find("users", "mobile", mobile) != null) {
            return StubServer.Reply.fail("该手机号已注册，请直接登录");
        }
        JSONObject user = new JSONObject(true);
        user.put("id", r.server().nextId("users"));
        user.put("username", username);
        user.put("password", password);
        user.put("realname", realname);
        user.put("sexcode", 0);
        user.put("idcard", "");
        user.put("birthdate", -1);
        user.put("mobile", mobile);
        user.put("header", "");
        user.put("cardtype", "");
        user.put("ecardcode", "");
        user.put("nationality", "中国");
        user.put("addressstr", "");
        user.put("title", "");
        user.put("orgid", 1);
        for (String f : AccountEndpoints.DEVICE_FIELDS) {
            user.put(f, r.param(f));
        }
        r.table("users").add(user);

        JSONObject welcome = new JSONObject(true);
        welcome.put("id", r.server().nextId("messages"));
        welcome.put("userid", user.get("id"));
        welcome.put("kinds", 1);
        welcome.put("title", "欢迎使用掌上医院");
        welcome.put("content", "您已成功注册掌上医院，完善证件信息后即可在线预约挂号、查询报告、诊间支付。");
        welcome.put("sendtime", System.currentTimeMillis());
        welcome.put("readflag", 0);
        r.table("messages").add(welcome);

        JSONObject session = new JSONObject(true);
        session.put("token", randomHex(16));
        session.put("sn", randomHex(8));
        session.put("userid", user.getString("id"));
        session.put("created", System.currentTimeMillis());
        session.put("revoked", false);
        r.table("sessions").add(session);
        return StubServer.Reply.ok(AccountEndpoints.userView(user, session), "注册成功");
    }

    private static Object resetPassword(StubServer.Request r) {
        String username = r.param("username", "").trim();
        String mobile = r.param("mobile", "").trim();
        String password = r.param("password", "");
        JSONObject user = r.server().find("users", "username", username);
        if (user == null || !mobile.equals(user.getString("mobile"))) {
            return StubServer.Reply.fail("帐号与手机号不匹配");
        }
        if (password.length() < 6) return StubServer.Reply.fail("新密码至少6位");
        user.put("password", password);
        for (Object o : r.server().findAll("sessions", "userid", user.getString("id"))) {
            JSONObject session = (JSONObject) o;
            if (!session.getBooleanValue("revoked")) {
                session.put("revoked", true);
                session.put("revokedat", System.currentTimeMillis());
            }
        }
        return StubServer.Reply.ok(null, "密码已重置");
    }

    // ---- helpers ----

    /** Rows of a 1-based page of the given length (pages past the end are empty). */
    private static JSONArray page(List<JSONObject> rows, int page, int length) {
        JSONArray out = new JSONArray();
        if (page < 1 || length < 1) return out;
        long from = (long) (page - 1) * length;
        for (long i = from; i < rows.size() && i < from + length; i++) {
            out.add(rows.get((int) i));
        }
        return out;
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
