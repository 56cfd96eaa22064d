/*
 * Tests the queue screen for the logged-in patient. It shows the current and own queue numbers,
 * switches patient through ChoosePatientActivity, and switches hospital through ChooseHospActivity
 * while keeping the chosen patient.
 */
package com.dallavan.hospital.nhfe.activity.app.queue;

import android.content.Intent;

import com.dallavan.hospital.nhfe.TestSupport;
import com.dallavan.hospital.nhfe.activity.app.ChooseHospActivity;
import com.dallavan.hospital.nhfe.activity.app.ChoosePatientActivity;
import com.dallavan.hospital.nhfe.activity.app.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class QueueActivityTest {
    @Test
    public void queueOfTheChosenPatientAndHospital() {
        TestSupport.start();
        TestSupport.login("13800138001", "123456");
        QueueActivity queue = TestSupport.launch(QueueActivity.class, new Intent());
        assertTrue(Screen.texts(queue).contains("心血管内科 | 陈国强 | 当前叫号 | 9 | 我的号码 | 12 | 就诊地址：门诊楼3楼A区"));

        Screen.tap(queue, "切换");
        // The chooser is launched from the intent the switch tap started, and picking a patient
        // then confirming returns the choice to the queue screen.
        ChoosePatientActivity chooser = TestSupport.launch(ChoosePatientActivity.class, TestSupport.nextStarted());
        Screen.tap(chooser, "王秀英");
        Screen.tap(chooser, "确定");
        // After the switch, the previous patient's doctor must no longer appear.
        assertFalse(Screen.texts(queue).contains("陈国强"));

        Screen.tap(queue, "排队叫号");
        Screen.tap(TestSupport.launch(ChooseHospActivity.class, TestSupport.nextStarted()), "安和医疗集团城东院区");
        // The hospital switch must keep the patient chosen earlier in the header.
        assertTrue(Screen.texts(queue).startsWith("安和医疗集团城东院区 | 就诊人 | 王秀英"));
    }
}
