/*
 * Tests the daily bill screen, which is expected to open on yesterday's bill for the logged-in
 * patient. The screen is launched in setUp, so both tests begin from that first load. day(offset)
 * formats a date relative to the day the test runs, so the expected date texts follow the run
 * date. The tests step the day back and forward, make the date picker refuse a future date, and
 * switch to a hospital where the patient has no stay.
 */
package com.dallavan.hospital.nhfe.activity.app.list;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.TestSupport;
import com.dallavan.hospital.nhfe.activity.app.ChooseHospActivity;
import com.dallavan.hospital.nhfe.activity.app.Screen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DailyListActivityTest {
    private DailyListActivity bill;

    @Before
    public void setUp() {
        TestSupport.start();
        TestSupport.login("13800138001", "123456");
        bill = TestSupport.launch(DailyListActivity.class, new Intent());
    }

    /**
     * Calendar.add rolls over month and year boundaries, so an offset of -1 on the first of a
     * month gives the last day of the previous month. The system's default time zone decides what
     * "today" is.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    @Test
    public void yesterdaysBillByGroupsAndTheDaySteps() {
        assertTrue(Screen.texts(bill).contains("张伟 | 住院号 | ZY2026121000123 | 床号 | 7病区12床"));
        assertTrue(Screen.texts(bill).contains("床位费 | ¥45.00 | 普通病房床位费 | ¥45.00 | x1 | ¥45.00"));
        bill.findViewById(R.id.iv_date_minus).performClick();
        TestSupport.settle();
        assertTrue(Screen.texts(bill).contains(day(-2) + " | 当日费用"));
        bill.findViewById(R.id.iv_date_plus).performClick();
        TestSupport.settle();
        assertTrue(Screen.texts(bill).contains(day(-1) + " | 当日费用"));
        // After stepping back to yesterday, the forward arrow is expected to be disabled, since
        // today's bill cannot be shown.
        assertFalse(bill.findViewById(R.id.iv_date_plus).isClickable());
    }

    @Test
    public void thePickerRefusesTodayAndAHospitalWithoutAStayEmptiesTheBill() {
        bill.findViewById(R.id.tv_cost_date).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((EditText) picker.findViewById(R.id.year)).setText(day(366).substring(0, 4));
        picker.findViewById(R.id.btnSubmit).performClick();
        TestSupport.settle();
        assertEquals("无法选择今天及以后的日期", ShadowToast.getTextOfLatestToast());
        // The refused pick must leave the bill on yesterday's date.
        assertTrue(Screen.texts(bill).contains(day(-1) + " | 当日费用"));

        Screen.tap(bill, "一日清单");
        // Choosing a hospital where the patient has no stay is expected to toast that there is no
        // data and to clear the patient header.
        Screen.tap(TestSupport.launch(ChooseHospActivity.class, TestSupport.nextStarted()), "安和医疗集团城东院区");
        assertEquals("数据为空", ShadowToast.getTextOfLatestToast());
        assertFalse(Screen.texts(bill).contains("张伟"));
    }
}
