/*
 * Checks the sign-in list for a logged-in user. A row's status icon opens the registration slip
 * for that row. Choosing another hospital through the hospital chooser reloads the rows, and on
 * that hospital the same icon starts a payment instead. Last, tapping the current patient's name
 * opens a switcher, and choosing another family member shows an empty list.
 */
package com.dallavan.hospital.nhfe.activity.app.sign;

import android.content.Intent;

import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.TestSupport;
import com.dallavan.hospital.nhfe.activity.app.ChooseHospActivity;
import com.dallavan.hospital.nhfe.activity.app.Screen;
import com.dallavan.hospital.nhfe.model.sign.SignVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignActivityTest {
    @Test
    public void rowsOpenTheSlipOrThePaymentAtTheChosenHospitalAndPatient() {
        TestSupport.start();
        TestSupport.login("13900139002", "abc123");
        SignActivity sign = TestSupport.launch(SignActivity.class, new Intent());
        assertTrue(Screen.texts(sign).contains("妇科 | 林静 | 李娜"));
        sign.findViewById(R.id.iv_status).performClick();
        RegistrationFormActivity slip = TestSupport.launch(RegistrationFormActivity.class, TestSupport.nextStarted());
        assertTrue(Screen.texts(slip).contains("就诊卡 | 100078901 | 就诊序号 | 5 | 就诊科室 | 妇科    林静 | 挂号费 | ¥25.00"));

        Screen.tap(sign, "签到取号");
        Screen.tap(TestSupport.launch(ChooseHospActivity.class, TestSupport.nextStarted()), "安和医疗集团城东院区");
        assertTrue(Screen.texts(sign).contains("皮肤科 | 谢文"));
        sign.findViewById(R.id.iv_status).performClick();
        Intent pay = TestSupport.nextStarted();
        // getIntExtra defaults to 0, so a missing business extra fails this check instead of
        // passing.
        assertEquals(2, pay.getIntExtra("business", 0));
        assertEquals("QH0010005", ((SignVo) pay.getSerializableExtra("sign")).hisOrderNumber);

        Screen.tap(sign, "李娜");
        // The patient list opens in a popup window, so the tap searches the application's latest
        // popup content instead of the activity's views.
        Screen.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "李建华");
        assertTrue(Screen.texts(sign).contains("李建华 | 暂无数据"));
    }
}
