/*
 * Checks the fee-query screens. The hospital list opens a hospital's visit records, and a visit
 * opens its charges. Returning to the list shows a 最近查询 chip for that hospital. A hospital switch
 * comes back to the records screen either from the list, with result code 100, or from the search
 * screen, with a HosVo in the vo extra.
 */
package com.dallavan.hospital.nhfe.activity.app.feequery;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.TestSupport;
import com.dallavan.hospital.nhfe.activity.app.Screen;
import com.dallavan.hospital.nhfe.model.onedaylist.HosVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeeQueryTest {
    @Before
    public void setUp() {
        TestSupport.start();
        TestSupport.login("13800138001", "123456");
    }

    @Test
    public void aHospitalsVisitsAndTheChargesOfOneThenItsHistoryChip() {
        // Built through a controller rather than TestSupport.launch, so the test can later pause
        // and restart this same activity.
        ActivityController<FeeQueryHosActivity> screen = Robolectric.buildActivity(FeeQueryHosActivity.class).setup();
        TestSupport.settle();
        FeeQueryHosActivity hospitals = screen.get();
        // No query has been made yet, so there is no history chip.
        assertFalse(Screen.texts(hospitals).contains("最近查询"));
        Screen.tap(hospitals, "安和医疗集团中心医院");
        FeeQueryRecordActivity visits = TestSupport.launch(FeeQueryRecordActivity.class, TestSupport.nextStarted());
        Screen.tap(visits, "高血压2级");
        FeeQueryDetailActivity detail = TestSupport.launch(FeeQueryDetailActivity.class, TestSupport.nextStarted());
        // Each charge line shows price, quantity and amount: 28.60 × 2 = 57.20, which is also the
        // 西药费 total.
        assertTrue(Screen.texts(detail).contains("西药费 | 57.20 | 苯磺酸氨氯地平片(5mg×7片) | 28.60 | 2 | 57.20"));

        // Restarting and resuming makes the list reload, and the hospital just queried now shows
        // as a chip next to 全部医院.
        screen.pause().stop().restart().resume();
        TestSupport.settle();
        assertTrue(Screen.texts(hospitals).contains("最近查询 | 安和医疗集团中心医院 | 全部医院"));
    }

    @Test
    public void anotherHospitalComesBackFromTheListOrTheSearch() {
        HosVo central = JSON.parseObject("{id:'1',orgname:'安和医疗集团中心医院'}", HosVo.class);
        // Started with the central hospital as vo.
        FeeQueryRecordActivity visits = TestSupport.launch(FeeQueryRecordActivity.class, new Intent().putExtra("vo", central));
        Screen.tap(visits, "切换医院");
        Intent switchIntent = TestSupport.nextStarted();
        FeeQueryHosActivity hospitals = TestSupport.launch(FeeQueryHosActivity.class, switchIntent);
        Screen.tap(hospitals, "安和医疗集团城东院区");
        // Tapping a hospital finishes the list with result code 100.
        assertEquals(100, shadowOf(hospitals).getResultCode());
        // The list's result is handed to the records screen through its shadow, together with the
        // intent that started the list.
        shadowOf(visits).receiveResult(switchIntent, 100, shadowOf(hospitals).getResultIntent());
        TestSupport.settle();
        assertTrue(Screen.texts(visits).contains("安和医疗集团城东院区 | 切换医院 | 就诊记录 | 腰肌劳损"));

        // Opened with fromRecord set, a pick answers with a result intent that carries vo.
        FeeQuerySearchActivity search = TestSupport.launch(FeeQuerySearchActivity.class, new Intent().putExtra("fromRecord", true));
        EditText keyword = (EditText) search.findViewById(R.id.edt_search);
        keyword.setText("妇女");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.settle();
        Screen.tap(search, "安和妇女儿童医院");
        assertEquals("安和妇女儿童医院", ((HosVo) shadowOf(search).getResultIntent().getSerializableExtra("vo")).orgname);
    }
}
