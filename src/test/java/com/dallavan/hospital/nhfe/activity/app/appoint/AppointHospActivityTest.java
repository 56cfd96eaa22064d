/*
 * Checks AppointHospActivity. A rank picked from the 全部 popup narrows the hospital list, and
 * tapping a hospital starts AppointDeptActivity with that HospVo.
 */
package com.dallavan.hospital.nhfe.activity.app.appoint;

import android.content.Intent;
import android.widget.ListView;

import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.TestSupport;
import com.dallavan.hospital.nhfe.activity.app.Screen;
import com.dallavan.hospital.nhfe.model.HospVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppointHospActivityTest {
    @Test
    public void aRankNarrowsTheHospitalsAndTheTappedOneIsBookedAt() {
        TestSupport.start();
        TestSupport.login("13800138001", "123456");
        AppointHospActivity hosps = TestSupport.launch(AppointHospActivity.class, new Intent());
        Screen.tap(hosps, "全部");
        // The rank list lives in a popup window, reached through the application shadow's latest
        // popup.
        ListView ranks = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listView);
        // Item 2 is the rank 三甲医院, which then shows as the second text on screen in place of 全部.
        ranks.performItemClick(null, 2, 0);
        TestSupport.settle();
        assertEquals("选择医院 | 三甲医院 | 安和医疗集团中心医院 | 三甲医院 | 浙江省杭州市西湖区文三路188号"
                + " | 安和妇女儿童医院 | 三甲医院 | 浙江省杭州市拱墅区莫干山路210号", Screen.texts(hosps));

        Screen.tap(hosps, "安和妇女儿童医院");
        Intent dept = TestSupport.nextStarted();
        assertEquals(AppointDeptActivity.class.getName(), dept.getComponent().getClassName());
        // H003 is the code the server gives 安和妇女儿童医院.
        assertEquals("H003", ((HospVo) dept.getSerializableExtra("hosp")).code);
    }
}
