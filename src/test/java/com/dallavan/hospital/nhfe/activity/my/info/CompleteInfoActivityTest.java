/*
 * Drives the profile-completion form against the stub server after a login, with the form opening
 * prefilled with the stored real name. The test edits the name and ID number and submits. The
 * submit first raises a dialog asking for a card number, and supplying one completes the save. The
 * test then checks the toast, that the form finishes, the changed server rows for user 3, and that
 * the My tab already shows the new name.
 */
package com.dallavan.hospital.nhfe.activity.my.info;

import android.content.Intent;
import android.widget.TextView;

import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.TestSupport;
import com.dallavan.hospital.nhfe.activity.MainTabActivity;
import com.dallavan.hospital.nhfe.activity.my.MyScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CompleteInfoActivityTest {

    @Test
    public void aCardNumberAnswersStatus11AndTheNewNameShowsOnMy() {
        StubServer server = TestSupport.start();
        TestSupport.login("13700137003", "888888");
        // The main screen is launched and switched to its My tab before the form opens, so its
        // name label can be checked at the end without reopening it.
        MainTabActivity main = TestSupport.launch(MainTabActivity.class, new Intent());
        main.findViewById(R.id.tv_tab_my).performClick();
        CompleteInfoActivity info = TestSupport.launch(CompleteInfoActivity.class, new Intent());
        assertEquals("王建国", ((TextView) info.findViewById(R.id.edt_name)).getText().toString());

        MyScreens.type(info, R.id.edt_name, "王建军");
        MyScreens.type(info, R.id.edt_paperwork_num, "320582197811061236");
        MyScreens.submit(info);
        assertTrue(MyScreens.dialogTexts().contains("请填写就诊卡号"));
        MyScreens.cardNumber("100099001");

        assertEquals("保存成功", MyScreens.toast());
        assertTrue(info.isFinishing());
        assertEquals("王建军", server.find("users", "id", 3).getString("realname"));
        assertEquals("100099001", server.find("cards", "uid", "3").getString("cardnum"));
        assertEquals("王建军", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
    }
}
