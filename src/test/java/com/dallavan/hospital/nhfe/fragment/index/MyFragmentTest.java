/*
 * Logs in, shows the My tab with the user's name, and logs out through the exit button and its
 * confirming dialog. It then checks that the server marks the session revoked, the app is no
 * longer logged in, the token is removed from preferences, and the name label shows the logged-out
 * text. The main screen must stay open rather than finish.
 */
package com.dallavan.hospital.nhfe.fragment.index;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.tanklib.TPreferences;
import com.dallavan.hospital.nhfe.AppApplication;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.TestSupport;
import com.dallavan.hospital.nhfe.activity.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {
    @Test
    public void logoutRevokesTheTokenClearsTheUserAndKeepsTheMainScreen() {
        StubServer server = TestSupport.start();
        TestSupport.login("13800138001", "123456");
        // The token is read before logging out, because logout removes it and it is needed
        // afterwards to find the session row.
        String token = TPreferences.getInstance().getStringData("token");
        MainTabActivity main = TestSupport.launch(MainTabActivity.class, new Intent());
        main.findViewById(R.id.tv_tab_my).performClick();
        TestSupport.settle();
        TextView name = main.findViewById(R.id.tv_name);
        assertEquals("张伟", name.getText().toString());

        main.findViewById(R.id.tv_exit).performClick();
        // The latest dialog is the exit confirmation, and its view delect confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.delect).performClick();
        TestSupport.settle();
        JSONObject session = server.find("sessions", "token", token);
        assertTrue(session.getBooleanValue("revoked"));
        assertFalse(((AppApplication) RuntimeEnvironment.getApplication()).isLogin());
        assertNull(TPreferences.getInstance().getStringData("token"));
        assertEquals("未登录", name.getText().toString());
        assertFalse(main.isFinishing());
    }
}
