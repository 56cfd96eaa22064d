/*
 * Tests the account screens of the "my" area against the stub server returned by
 * TestSupport.start, which each test seeds and reads through table and find. The version check
 * reports up to date until a newer version row is added. Declining that update leaves a
 * new-version mark on the next settings screen. The password and feedback tests check each
 * screen's local validation before the server's, and that refused input leaves the stored rows
 * unchanged. The dictionary test catches the relation broadcast with its own receiver.
 */
package com.dallavan.hospital.nhfe.activity.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dallavan.hospital.nhfe.AppApplication;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.TestSupport;
import com.dallavan.hospital.nhfe.model.DictionaryVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static com.dallavan.hospital.nhfe.activity.my.MyScreens.next;
import static com.dallavan.hospital.nhfe.activity.my.MyScreens.toast;
import static com.dallavan.hospital.nhfe.activity.my.MyScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyAccountTest {
    /**
     * Kept from setUp so the tests can seed the server's tables and read them back.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.start();
    }

    @Test
    public void versionCheckAnswersUpToDateThenOffersTheNewVersionAndMarksIt() {
        SettingActivity setting = TestSupport.launch(SettingActivity.class, new Intent());
        setting.findViewById(R.id.ll_about).performClick();
        assertEquals(AboutActivity.class.getName(), next());
        assertEquals("V1.0", ((TextView) setting.findViewById(R.id.tv_version)).getText().toString());
        setting.findViewById(R.id.ll_version).performClick();
        TestSupport.settle();
        // dialogTexts gathers every text in the newest dialog, so contains finds the message
        // whatever the title or buttons say.
        assertTrue(MyScreens.dialogTexts().contains("已是最新版"));

        // Adding a version row with appversion 2 is what makes the next check find a newer version
        // and show its des text.
        server.table("versions").add(JSON.parseObject("{appcode:'android_pub',appversion:2,type:1,"
                + "des:'就诊卡管理支持选择医院',appurl:'http://127.0.0.1:9/nhfe-1.1.apk'}"));
        setting.findViewById(R.id.ll_version).performClick();
        TestSupport.settle();
        assertTrue(MyScreens.dialogTexts().contains("发现新版本:\n就诊卡管理支持选择医院"));
        // Declining is what the reopened settings screen reflects: its new-version mark is
        // visible.
        MyScreens.dialogTap("暂不更新");
        SettingActivity again = TestSupport.launch(SettingActivity.class, new Intent());
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_new).getVisibility());
    }

    /**
     * Types all three fields, submits, settles and returns the newest toast, so each call reports
     * the outcome of exactly one attempt.
     */
    private static String changePassword(SettingPwdActivity pwd, String oldPwd, String newPwd, String confirm) {
        type(pwd, R.id.edt_old, oldPwd);
        type(pwd, R.id.edt_new, newPwd);
        type(pwd, R.id.edt_confirm, confirm);
        pwd.findViewById(R.id.tv_submit).performClick();
        TestSupport.settle();
        return toast();
    }

    @Test
    public void theNextLoginNeedsTheNewPassword() {
        TestSupport.login("13800138001", "123456");
        TestSupport.launch(AccountActivity.class, new Intent()).findViewById(R.id.ll_pwd).performClick();
        assertEquals(SettingPwdActivity.class.getName(), next());
        SettingPwdActivity pwd = TestSupport.launch(SettingPwdActivity.class, new Intent());
        assertEquals("修改成功", changePassword(pwd, "123456", "654321", "654321"));
        assertTrue(pwd.isFinishing());

        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        // clearInfo drops the login, so the next two logins show that the old password is refused
        // and the new one accepted.
        app.clearInfo();
        TestSupport.login("13800138001", "123456");
        assertFalse(app.isLogin());
        TestSupport.login("13800138001", "654321");
        assertTrue(app.isLogin());
    }

    @Test
    public void theFourPasswordChecksComeFirstThenTheServerChecksTheOldOne() {
        TestSupport.login("13800138001", "123456");
        SettingPwdActivity pwd = TestSupport.launch(SettingPwdActivity.class, new Intent());
        // Each attempt breaks one rule, in the order the screen checks them: empty old password,
        // empty new password, old equal to new, then a mismatched confirmation. The last attempt
        // passes all four, so only the server can reject its wrong old password.
        assertEquals("原密码为空，请输入", changePassword(pwd, "", "654321", "654321"));
        assertEquals("新密码为空，请输入", changePassword(pwd, "123456", "", ""));
        assertEquals("原密码不能与新密码相同，请输入", changePassword(pwd, "123456", "123456", "123456"));
        assertEquals("确认密码和新密码不一致", changePassword(pwd, "123456", "654321", "654320"));
        assertEquals("原密码错误", changePassword(pwd, "111111", "654321", "654321"));
        // None of the five attempts changed the stored password of user 1.
        assertEquals("123456", server.find("users", "id", 1).getString("password"));
    }

    @Test
    public void blankFeedbackIsRefusedAndASentOneIsStored() {
        TestSupport.login("13900139002", "abc123");
        FeedbackActivity feedback = TestSupport.launch(FeedbackActivity.class, new Intent());
        // Content of spaces alone counts as blank. The sent content is stored with its surrounding
        // spaces trimmed, as the check on the advises row shows.
        type(feedback, R.id.edt_content, "   ");
        assertEquals("您还没有输入内容哦", MyScreens.submit(feedback));
        type(feedback, R.id.edt_content, " 希望增加夜间门诊的挂号 ");
        assertEquals("反馈信息成功", MyScreens.submit(feedback));
        assertTrue(feedback.isFinishing());
        assertEquals("希望增加夜间门诊的挂号", server.find("advises", "uid", "2").getString("content"));
        assertEquals(1, server.table("advises").size());
    }

    @Test
    public void theDictionaryChoiceIsBroadcastUnderItsType() {
        TestSupport.login("13800138001", "123456");
        final List<Intent> sent = new ArrayList<>();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent);
            }
        }, new IntentFilter("com.dallavan.hospital.my.dictionary.relation"));
        DictionaryActivity relation = TestSupport.launch(DictionaryActivity.class, new Intent().putExtra("type", 1));
        // Tapping a row only marks the relation. The broadcast is checked after the action bar's
        // confirm, which also finishes the screen.
        MyScreens.tap(relation.findViewById(R.id.listView), "母亲");
        MyScreens.tap(relation.findViewById(R.id.actionbar), "确定");
        assertTrue(relation.isFinishing());
        assertEquals("母亲", ((DictionaryVo) sent.get(0).getSerializableExtra("relation")).title);
    }
}
