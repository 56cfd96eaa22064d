/*
 * Tests the password reset screen, reached from the login screen, against the stub server started
 * before each test. The first test resets a password and checks that only the new one logs in. The
 * second checks that an empty mobile number, or a mobile number from another account, is refused
 * and leaves the old password working.
 */
package com.dallavan.hospital.nhfe.activity.account;

import android.content.Intent;
import android.widget.EditText;

import com.dallavan.hospital.nhfe.AppApplication;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    @Before
    public void setUp() {
        TestSupport.start();
    }

    /**
     * Opens the reset screen by its link on the login screen. It launches the exact intent the
     * login screen started, so any extras the login screen passed carry over. It then fills the
     * four fields, confirms, and settles so the server's reply is handled.
     */
    private static PasswordActivity reset(String user, String mobile, String pwd, String again) {
        LoginActivity login = TestSupport.launch(LoginActivity.class, new Intent());
        login.findViewById(R.id.password).performClick();
        PasswordActivity screen = TestSupport.launch(PasswordActivity.class, TestSupport.nextStarted());
        ((EditText) screen.findViewById(R.id.user)).setText(user);
        ((EditText) screen.findViewById(R.id.mobile)).setText(mobile);
        ((EditText) screen.findViewById(R.id.pwd)).setText(pwd);
        ((EditText) screen.findViewById(R.id.pwd_again)).setText(again);
        screen.findViewById(R.id.confirm).performClick();
        TestSupport.settle();
        return screen;
    }

    private static boolean loggedIn() {
        return ((AppApplication) RuntimeEnvironment.getApplication()).isLogin();
    }

    @Test
    public void theResetPasswordIsTheOneTheNextLoginTakes() {
        // A successful reset closes the screen and shows the confirmation toast.
        assertTrue(reset("13700137003", "13700137003", "999999", "999999").isFinishing());
        assertEquals("密码已重置，请用新密码登录", ShadowToast.getTextOfLatestToast());
        // Another password is refused after the reset, and only the new one logs in.
        TestSupport.login("13700137003", "888888");
        assertFalse(loggedIn());
        TestSupport.login("13700137003", "999999");
        assertTrue(loggedIn());
    }

    @Test
    public void anEmptyMobileOrAnotherUsersMobileChangeNothing() {
        // Refused before any request because the mobile field is empty.
        reset("13900139002", "", "222333", "222333");
        assertEquals("手机号为空，请输入", ShadowToast.getTextOfLatestToast());
        // The mobile number belongs to a different account, so the server refuses and the screen
        // stays open.
        assertFalse(reset("13900139002", "13800138001", "222333", "222333").isFinishing());
        assertEquals("帐号与手机号不匹配", ShadowToast.getTextOfLatestToast());
        // The account's old password still works, so neither refused reset changed it.
        TestSupport.login("13900139002", "abc123");
        assertTrue(loggedIn());
    }
}
