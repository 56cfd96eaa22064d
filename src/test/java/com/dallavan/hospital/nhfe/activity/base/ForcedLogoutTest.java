/*
 * Tests the response to the logout broadcast that tells a logged-in user the account is in use on
 * another device. setUp logs in before each test, and push sends the broadcast, with an optional
 * PushInfoVo extra, then settles. assertLoggedOutToLogin checks three things: the app has dropped
 * the login, the given screen is finishing, and the next screen started is the login screen. The
 * first test answers the dialog from a settings screen. The second keeps a main screen under a
 * message detail screen; it checks that the detail screen finishes while the main screen stays
 * open and its dialog is dismissed.
 */
package com.dallavan.hospital.nhfe.activity.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.dallavan.hospital.nhfe.AppApplication;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.TestSupport;
import com.dallavan.hospital.nhfe.activity.MainTabActivity;
import com.dallavan.hospital.nhfe.activity.account.LoginActivity;
import com.dallavan.hospital.nhfe.activity.message.MessageDetailActivity;
import com.dallavan.hospital.nhfe.activity.my.SettingActivity;
import com.dallavan.hospital.nhfe.model.message.MessageVo;
import com.dallavan.hospital.nhfe.model.push.PushInfoVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ForcedLogoutTest {
    private static final String TEXT = "您的帐号已在另一台设备登录，请重新登录。";

    @Before
    public void setUp() {
        TestSupport.start();
        TestSupport.login("13800138001", "123456");
    }

    private static void push(PushInfoVo info) {
        Intent intent = new Intent("com.dallavan.hospital.logout.action");
        // A null info sends the broadcast with no pushInfo extra at all, which the second test
        // uses to check that no dialog is built.
        if (info != null) {
            intent.putExtra("pushInfo", info);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        TestSupport.settle();
    }

    private static void assertLoggedOutToLogin(Activity screen) {
        TestSupport.settle();
        assertFalse(((AppApplication) RuntimeEnvironment.getApplication()).isLogin());
        assertTrue(screen.isFinishing());
        assertEquals(LoginActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void thePushShowsTheDialogAndItsButtonLogsOutToLogin() {
        SettingActivity setting = TestSupport.launch(SettingActivity.class, new Intent());
        PushInfoVo info = new PushInfoVo();
        info.description = TEXT;
        push(info);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(TEXT, ((TextView) dialog.findViewById(R.id.tv_description)).getText().toString());
        dialog.findViewById(R.id.tv_exit).performClick();
        assertLoggedOutToLogin(setting);
    }

    @Test
    public void olderScreensShowItTooAndTheStayingMainScreenDropsItOnceAnswered() {
        MainTabActivity main = TestSupport.launch(MainTabActivity.class, new Intent());
        MessageVo vo = new MessageVo();
        vo.kinds = 1;
        MessageDetailActivity detail = TestSupport.launch(MessageDetailActivity.class, new Intent().putExtra("vo", vo));
        push(null);
        // Without pushInfo the detail screen builds no dialog, so its loginBuilder field is still
        // null.
        assertNull(detail.loginBuilder);
        PushInfoVo info = new PushInfoVo();
        info.description = TEXT;
        push(info);
        // Both screens react to the same broadcast: the main screen's dialog is showing, and the
        // detail screen's dialog carries the pushed text.
        assertTrue(main.loginBuilder.isShowing());
        assertEquals(TEXT, ((TextView) detail.loginBuilder.findViewById(R.id.message)).getText().toString());
        detail.loginBuilder.findViewById(R.id.delect).performClick();
        assertLoggedOutToLogin(detail);
        assertFalse(main.isFinishing());
        assertFalse(main.loginBuilder.isShowing());
    }
}
