/*
 * Replacement of the hospital API server (not to be had): account endpoints.
 *   login              - checks username + password against the "users" table, opens a session with a fresh
 *                        random token and sn ("sessions" table), stores the push ids on the user row and
 *                        returns the user as LoginUser reads it (never the password).
 *   auth/ainfo/logout  - revokes the calling token and unbinds the user's push ids.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;

final class AccountEndpoints {

    /** The user fields the app's LoginUser reads (token and sn come from the session). */
    static final String[] USER_FIELDS = {"id", "idcard", "realname", "sexcode", "header", "mobile", "cardtype",
            "ecardcode", "username", "birthdate", "nationality", "addressstr", "title", "orgid", "longitude",
            "latitude"};

    /** Push/device fields that login stores on the user row. */
    static final String[] DEVICE_FIELDS = {"userId", "channelId", "deviceId", "devicename", "devicesysversion",
            "type"};

    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountEndpoints() {
    }

    static void register(StubServer s) {
        s.on("login", AccountEndpoints::login);
        s.on("auth/ainfo/logout", AccountEndpoints::logout);
    }

    private static Object login(StubServer.Request r) {
        String username = r.param("username", "").trim();
        String password = r.param("password", "");
        JSONObject user = r.server().find("users", "username", username);
        if (username.isEmpty() || user == null || !password.equals(user.getString("password"))) {
            return StubServer.Reply.fail("用户名或密码错误");
        }
        JSONObject session = new JSONObject(true);
        session.put("token", randomHex(16));
        session.put("sn", randomHex(8));
        session.put("userid", user.getString("id"));
        session.put("created", System.currentTimeMillis());
        session.put("revoked", false);
        r.table("sessions").add(session);
        for (String f : DEVICE_FIELDS) {
            user.put(f, r.param(f));
        }
        return StubServer.Reply.ok(userView(user, session), "登录成功");
    }

    private static Object logout(StubServer.Request r) {
        String id = r.param("id");
        if (id != null && !id.isEmpty() && !id.equals(r.userId())) {
            return StubServer.Reply.fail(StubServer.NO_PERMISSION, "无权退出其他用户");
        }
        r.session().put("revoked", true);
        r.session().put("revokedat", System.currentTimeMillis());
        for (String f : DEVICE_FIELDS) {
            r.user().remove(f);
        }
        return StubServer.Reply.ok(null, "已退出登录");
    }

    /** The user as LoginUser reads it, with the session's token and sn; no password or device fields. */
    static JSONObject userView(JSONObject user, JSONObject session) {
        JSONObject v = new JSONObject(true);
        for (String f : USER_FIELDS) {
            if (user.containsKey(f)) v.put(f, user.get(f));
        }
        if (session != null) {
            v.put("token", session.getString("token"));
            v.put("sn", session.getString("sn"));
        }
        return v;
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
