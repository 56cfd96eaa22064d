package com.dallavan.hospital.nhfe.activity.my;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.TestSupport;
import com.dallavan.hospital.nhfe.activity.app.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NotesActivityTest {
    @Test
    public void outpatientVaccinationAndChildCareRecordsByTab() {
        TestSupport.start();
        TestSupport.login("13800138001", "123456");
        NotesActivity notes = TestSupport.launch(NotesActivity.class, new Intent());
        assertTrue(Screen.texts(notes).startsWith("预约记录 | 门诊预约 | 计免预约 | 儿保预约 | 安和医疗集团中心医院 | 已预约 | 科室： | 心血管内科 · 刘晓梅"));
        ((ViewPager) notes.findViewById(R.id.pager)).setCurrentItem(1, false);
        TestSupport.settle();
        assertTrue(Screen.texts(notes).contains("北山街道社区卫生服务中心 | 已预约 | 科室： | 预防接种门诊（乙脑减毒活疫苗第2剂） | 就诊人： | 张小宇"));

        NotesActivity childCare = TestSupport.launch(NotesActivity.class, new Intent().putExtra("index", 2));
        assertTrue(Screen.texts(childCare).contains("儿保预约 | 儿童年度健康体检 | 已预约 | 儿童： | 张小宇 | 机构： | 北山街道社区卫生服务中心"));
    }
}
