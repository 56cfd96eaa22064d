/*
 * Checks cancelling in MyAppointActivity. A booking made over the API shows as 已预约, and cancelling
 * through the confirm dialog marks it 已取消. The 08:30 place, which that booking filled, can then be
 * booked by someone else.
 */
package com.dallavan.hospital.nhfe.activity.app.appoint;

import android.content.Intent;

import com.dallavan.hospital.nhfe.TestSupport;
import com.dallavan.hospital.nhfe.Views;
import com.dallavan.hospital.nhfe.activity.app.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyAppointActivityTest {
    @Test
    public void aCancelShowsAsCancelledAndFreesThePlace() {
        TestSupport.start();
        TestSupport.login("13800138001", "123456");
        // Booking first means the list has a row when the screen loads.
        assertEquals(1, Booking.book("08:30", "张伟", "330106198503122533"));
        MyAppointActivity my = TestSupport.launch(MyAppointActivity.class, new Intent());
        assertTrue(Screen.texts(my).contains("已预约 | 就诊人： | 张伟 | 医生： | 陈国强 | 主任医师 | 科室： | 心血管内科"));
        Screen.tap(my, "取消");
        // The cancel asks for confirmation in a dialog. 确定 is clicked directly, so settling
        // afterwards lets the cancel request finish.
        Views.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        TestSupport.settle();
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Screen.texts(my).contains("已取消 | 就诊人： | 张伟 | 医生： | 陈国强"));
        // This booking succeeds only because the cancel freed the place; while the first booking
        // held 08:30, a second booking of that slot is refused.
        assertEquals(1, Booking.book("08:30", "王秀英", "330106195806202422"));
    }
}
