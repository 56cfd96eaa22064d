/*
 * Tests the physical exam detail screen for a record passed by its id. The first page shows
 * results and summaries by department, and the second page shows the overall conclusion. A record
 * id that belongs to another patient must show the retry message instead of results.
 */
package com.dallavan.hospital.nhfe.activity.app.physical;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.alibaba.fastjson.JSON;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.TestSupport;
import com.dallavan.hospital.nhfe.activity.app.Screen;
import com.dallavan.hospital.nhfe.model.physical.PhysicalRecordVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PhysicalDetailActivityTest {
    /**
     * Builds a PhysicalRecordVo with only recordId set. fastjson's lenient parsing accepts the
     * unquoted key and the single-quoted value.
     */
    private static Intent record(String id) {
        return new Intent().putExtra("record", JSON.parseObject("{recordId:'" + id + "'}", PhysicalRecordVo.class));
    }

    @Test
    public void recordShowsResultsByDepartmentAndTheSummaryButNotAnotherPatientsRecord() {
        TestSupport.start();
        TestSupport.login("13800138001", "123456");
        PhysicalDetailActivity exam = TestSupport.launch(PhysicalDetailActivity.class, record("TJ2026110801"));
        assertTrue(Screen.texts(exam).contains("体重指数 | 26.8↑ | (18.5-23.9) | 单位： | kg/m²"));
        assertTrue(Screen.texts(exam).contains("科室小结 | 体重指数偏高，血压偏高 | 内科"));
        ((ViewPager) exam.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        TestSupport.settle();
        assertTrue(Screen.texts(exam).contains("总检结论 | 1. 超重（体重指数26.8）"));

        PhysicalDetailActivity other = TestSupport.launch(PhysicalDetailActivity.class, record("TJ2026102002"));
        // The same login opening another patient's record gets the failure text with a
        // tap-to-retry prompt.
        assertTrue(Screen.texts(other).contains("加载失败，点击重试"));
    }
}
