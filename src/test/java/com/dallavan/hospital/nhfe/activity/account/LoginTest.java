/*
 * Tests login against the stub server started before each test. The first test goes from the home
 * screen's login link through the login screen to the My tab, then checks that a later login
 * screen is prefilled with the same account. The second test steps through the login form's
 * checks, one refusal at a time, and the show-password toggle.
 */
package com.dallavan.hospital.nhfe.activity.account;

import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import com.dallavan.hospital.nhfe.AppApplication;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.TestSupport;
import com.dallavan.hospital.nhfe.Views;
import com.dallavan.hospital.nhfe.activity.MainTabActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Before
    public void setUp() {
        TestSupport.start();
    }

    @Test
    public void loginFromHomeShowsTheUserOnHomeAndMyAndIsRemembered() {
        MainTabActivity main = TestSupport.launch(MainTabActivity.class, new Intent());
        // The login link is found by its text inside the action bar, and the check confirms it
        // starts LoginActivity.
        Views.withText(main.findViewById(R.id.actionbar), "登录").performClick();
        assertEquals(LoginActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());

        // Logs in on a separate LoginActivity while the home screen stays created.
        TestSupport.login("13900139002", "abc123");
        // The home screen's action bar must have dropped its login link without being launched
        // again.
        assertNull(Views.withText(main.findViewById(R.id.actionbar), "登录"));
        main.findViewById(R.id.tv_tab_my).performClick();
        TestSupport.settle();
        assertEquals("李娜", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());

        // A new login screen shows the last account logged in.
        LoginActivity again = TestSupport.launch(LoginActivity.class, new Intent());
        assertEquals("13900139002", ((EditText) again.findViewById(R.id.user)).getText().toString());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordDoNotLogIn() {
        LoginActivity login = TestSupport.launch(LoginActivity.class, new Intent());
        EditText user = login.findViewById(R.id.user);
        EditText pwd = login.findViewById(R.id.pwd);
        // Each tap adds one missing field, so every refusal appears in turn: the empty account,
        // then the empty password, then the server's refusal of a wrong password.
        login.findViewById(R.id.login).performClick();
        assertEquals("帐号为空，请输入", ShadowToast.getTextOfLatestToast());
        user.setText("13800138001");
        login.findViewById(R.id.login).performClick();
        assertEquals("密码为空，请输入", ShadowToast.getTextOfLatestToast());
        pwd.setText("654321");
        login.findViewById(R.id.login).performClick();
        TestSupport.settle();
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // After the wrong password the app is not logged in and the login screen stays open.
        assertFalse(((AppApplication) RuntimeEnvironment.getApplication()).isLogin());
        assertFalse(login.isFinishing());

        // The first tap shows the password; the second must restore exactly the text-plus-password
        // input type, with no other flags left behind.
        login.findViewById(R.id.pwdLay).performClick();
        assertTrue((pwd.getInputType() & InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) != 0);
        login.findViewById(R.id.pwdLay).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType());
    }
}
