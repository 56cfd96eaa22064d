/*
 * Tests registration against the stub server that setUp starts; the test reads the server's tables
 * directly to check what was stored. The first test registers from the login screen's link and
 * checks that the app logs in and both screens close. It then logs out and logs in again with the
 * new account. The second test sends three forms that must be refused and checks that no user was
 * added.
 */
package com.dallavan.hospital.nhfe.activity.account;

import android.content.Intent;
import android.widget.EditText;

import com.dallavan.hospital.nhfe.AppApplication;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.TestSupport;
import com.dallavan.hospital.nhfe.Views;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * Kept so the tests can read the server's users table.
     */
    private StubServer server;
    private AppApplication app;

    @Before
    public void setUp() {
        server = TestSupport.start();
        app = (AppApplication) RuntimeEnvironment.getApplication();
    }

    private static RegisterActivity fill(String mobile, String name, String pwd, String again) {
        RegisterActivity register = TestSupport.launch(RegisterActivity.class, new Intent());
        ((EditText) register.findViewById(R.id.mobile)).setText(mobile);
        ((EditText) register.findViewById(R.id.realname)).setText(name);
        ((EditText) register.findViewById(R.id.pwd)).setText(pwd);
        ((EditText) register.findViewById(R.id.pwd_again)).setText(again);
        register.findViewById(R.id.register).performClick();
        TestSupport.settle();
        return register;
    }

    @Test
    public void registeringCreatesTheAccountLogsItInAndClosesLogin() {
        LoginActivity login = TestSupport.launch(LoginActivity.class, new Intent());
        Views.withText(login.findViewById(R.id.actionbar), "注册").performClick();
        assertEquals(RegisterActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());

        // A successful registration closes both the register screen and the login screen behind
        // it. The new user becomes the app's logged-in user, and the server stores the name given.
        assertTrue(fill("13600136004", "刘洋", "654321", "654321").isFinishing());
        assertTrue(login.isFinishing());
        assertEquals("刘洋", app.getLoginUser().realname);
        assertEquals("刘洋", server.find("users", "username", "13600136004").getString("realname"));

        // Clears the stored login so the next login goes through the login screen with the new
        // account.
        app.clearInfo();
        TestSupport.login("13600136004", "654321");
        assertEquals("13600136004", app.getLoginUser().mobile);
    }

    @Test
    public void anEmptyFormMismatchedPasswordsOrARegisteredMobileCreateNoAccount() {
        // An empty form is refused at the first check, the mobile number, before any request is
        // sent.
        fill("", "", "", "");
        assertEquals("手机号为空，请输入", ShadowToast.getTextOfLatestToast());
        // The two passwords differ only in their last digit.
        fill("13600136004", "刘洋", "654321", "654320");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // A mobile number that is already registered is refused by the server, and the screen
        // stays open.
        RegisterActivity register = fill("13800138001", "刘洋", "654321", "654321");
        assertEquals("该手机号已注册，请直接登录", ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
        // The users table still has 3 rows, so none of the three forms added a user, and the app
        // is not logged in.
        assertEquals(3, server.table("users").size());
        assertFalse(app.isLogin());
    }
}
