/*
 * Calls HttpApi.parserData directly against the stub server, with no screen involved. parserData
 * takes the class to parse data into, a path and name-value pairs, and answers a ResultModel. Its
 * statue is 1 on success, 0 for a refused login (data null, with a message), and -1 for an auth/
 * path called without a live token. It answers null instead when the server cannot be reached. The
 * token and sn go through TPreferences, and the auth path succeeds only after they are stored.
 */
package com.dallavan.hospital.nhfe.api;

import com.app.tanklib.TPreferences;
import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.dallavan.hospital.nhfe.TestSupport;
import com.dallavan.hospital.nhfe.model.account.LoginUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class HttpApiTest {
    @Before
    public void setUp() {
        TestSupport.start();
    }

    private ResultModel<LoginUser> login(String username, String password) {
        // Sends the four pairs of the login call, with userId as null and type as "2"; the reply's
        // data is parsed into LoginUser.
        return HttpApi.getInstance().parserData(LoginUser.class, "login",
                new BsoftNameValuePair("username", username),
                new BsoftNameValuePair("password", password),
                new BsoftNameValuePair("userId", null),
                new BsoftNameValuePair("type", "2"));
    }

    @Test
    public void loginFillsTheUserAndItsTokenOpensAuthCalls() {
        ResultModel<LoginUser> result = login("13800138001", "123456");
        assertEquals(1, result.statue);
        assertEquals("张伟", result.data.realname);
        assertEquals(1, result.data.sexcode);

        TPreferences.getInstance().setStringData("token", result.data.token);
        TPreferences.getInstance().setStringData("sn", result.data.sn);
        ResultModel<NullModel> logout = HttpApi.getInstance().parserData(NullModel.class,
                "auth/ainfo/logout", new BsoftNameValuePair("id", result.data.id));
        // Logout revokes the token it was called with, so the same call made again answers -1.
        assertEquals(1, logout.statue);
        // the revoked token opens nothing any more
        assertEquals(-1, HttpApi.getInstance().parserData(NullModel.class,
                "auth/ainfo/logout", new BsoftNameValuePair("id", result.data.id)).statue);
    }

    @Test
    public void wrongPasswordIsRefused() {
        ResultModel<LoginUser> result = login("13800138001", "654321");
        assertEquals(0, result.statue);
        assertNull(result.data);
        assertEquals("用户名或密码错误", result.message);
    }

    @Test
    public void authCallWithoutTokenIsRefused() {
        // A null value removes the key in TPreferences, so getStringData answers null and the call
        // goes out with no token at all.
        TPreferences.getInstance().setStringData("token", null);
        ResultModel<NullModel> result = HttpApi.getInstance().parserData(NullModel.class,
                "auth/ainfo/logout", new BsoftNameValuePair("id", "1"));
        assertEquals(-1, result.statue);
    }

    @Test
    public void unreachableServerGivesNull() {
        // start() returns the server, and stopping it at once leaves nothing to answer, so
        // parserData gives null rather than a ResultModel.
        TestSupport.start().stop();
        assertNull(login("13800138001", "123456"));
    }
}
