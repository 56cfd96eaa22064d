/*
 * Walks the 预约挂号 flow from department to doctor to slot, then checks AppointConfirmActivity. It
 * covers what the screen shows, booking for a family member picked through ChoosePatientActivity,
 * and the refusal when the slot fills before confirming. Each screen is launched from the intent
 * the previous one started, and Booking makes the competing booking.
 */
package com.dallavan.hospital.nhfe.activity.app.appoint;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.dallavan.hospital.nhfe.TestSupport;
import com.dallavan.hospital.nhfe.Views;
import com.dallavan.hospital.nhfe.activity.app.ChoosePatientActivity;
import com.dallavan.hospital.nhfe.activity.app.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppointConfirmActivityTest {
    /**
     * Set when the test instance is created, and JUnit creates a new instance for each test, so
     * every test gets a freshly started server.
     */
    private final StubServer server = TestSupport.start();

    /** 预约挂号 as 张伟: 心血管内科, 陈国强, his first morning (09:00 is full); the slot's confirm screen. */
    private AppointConfirmActivity confirmOf(String time) {
        TestSupport.login("13800138001", "123456");
        AppointDeptActivity dept = TestSupport.launch(AppointDeptActivity.class, new Intent());
        Screen.tap(dept, "心血管内科");
        AppointDocActivity docs = TestSupport.launch(AppointDocActivity.class, TestSupport.nextStarted());
        Screen.tap(docs, "陈国强");
        DocInfoActivity info = TestSupport.launch(DocInfoActivity.class, TestSupport.nextStarted());
        // 有号 opens a dialog listing the slots, read here as the latest dialog's window.
        Screen.tap(info, "有号");
        View slots = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The full 09:00 slot is shown but cannot be tapped.
        assertFalse(Views.withText(slots, "09:00-09:30").isClickable());
        Views.withText(slots, time).performClick();
        // Settle so that the slot's click has started the confirm screen before nextStarted is
        // read.
        TestSupport.settle();
        return TestSupport.launch(AppointConfirmActivity.class, TestSupport.nextStarted());
    }

    @Test
    public void bookingThroughDepartmentDoctorAndSlotForAFamilyMember() {
        AppointConfirmActivity confirm = confirmOf("08:00-08:30");
        assertTrue(Screen.texts(confirm).contains("就诊时段 | 上午 | 08:00-08:30 | 挂号费 | ¥35.00 | 就诊地址 | 门诊楼3楼A区 | 就诊人 | 张伟"));
        // Tapping the patient's name opens the chooser, and its pick comes back to this screen by
        // broadcast.
        Screen.tap(confirm, "张伟");
        ChoosePatientActivity chooser = TestSupport.launch(ChoosePatientActivity.class, TestSupport.nextStarted());
        Screen.tap(chooser, "王秀英");
        Screen.tap(chooser, "确定");
        Screen.tap(confirm, "确认预约");

        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        // After booking, the app moves on to MyAppointActivity.
        assertEquals(MyAppointActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        // The newest appointment is the last row in the table.
        JSONObject order = (JSONObject) server.table("appointments").get(server.table("appointments").size() - 1);
        assertEquals("王秀英 陈国强 08:00", order.getString("patientName") + " " + order.getString("doctorName")
                + " " + order.getString("beginTime"));
    }

    @Test
    public void theLastPlaceTakenMeanwhileIsRefused() {
        AppointConfirmActivity confirm = confirmOf("08:30-09:00");
        // Another caller takes 08:30 first; 1 means the booking was accepted, and it took that
        // slot's last place.
        assertEquals(1, Booking.book("08:30", "王秀英", "330106195806202422"));
        Screen.tap(confirm, "确认预约");
        assertEquals("该时段号源已约满，请选择其他时段", ShadowToast.getTextOfLatestToast());
        // A refusal keeps the screen open so another slot can be chosen.
        assertFalse(confirm.isFinishing());
    }
}
