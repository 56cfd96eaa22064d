/*
 * Tests the report screens. The hub's patient switch is passed on to the report screens, lab
 * reports are split into tabs with a detail screen, and exam reports have a detail screen with its
 * report time. Real-time results open the lab or exam report screen by type, and the physical
 * report shows its summary page and its grouped details page. patient() and result() build model
 * objects from fastjson strings, and page() switches tabs and then settles.
 */
package com.dallavan.hospital.nhfe.activity.app.report;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.TestSupport;
import com.dallavan.hospital.nhfe.activity.app.ChoosePatientActivity;
import com.dallavan.hospital.nhfe.activity.app.Screen;
import com.dallavan.hospital.nhfe.model.family.FamilyVo;
import com.dallavan.hospital.nhfe.model.report.InspectVo;
import com.dallavan.hospital.nhfe.model.report.PhysicalVo;
import com.dallavan.hospital.nhfe.model.report.ReportVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {
    @Before
    public void setUp() {
        TestSupport.start();
        TestSupport.login("13800138001", "123456");
    }

    /**
     * Sets only card type, name and id card, which is all the report screens here are given for a
     * patient.
     */
    private static FamilyVo patient(String name, String idcard) {
        return JSON.parseObject("{cardtype:'1',name:'" + name + "',idcard:'" + idcard + "'}", FamilyVo.class);
    }

    private static void page(android.app.Activity screen, int page) {
        ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(page, false);
        TestSupport.settle();
    }

    @Test
    public void hubSwitchesThePatientThroughChoosePatient() {
        ReportActivity hub = TestSupport.launch(ReportActivity.class, new Intent());
        Screen.tap(hub, "切换");
        ChoosePatientActivity chooser = TestSupport.launch(ChoosePatientActivity.class, TestSupport.nextStarted());
        Screen.tap(chooser, "陈静");
        Screen.tap(chooser, "确定");
        assertEquals("陈静", ((TextView) hub.findViewById(R.id.tv_patient)).getText().toString());
        Screen.tap(hub, "检查报告");
        // The report screen opened from the hub receives the chosen patient as its family extra.
        assertEquals("陈静", ((FamilyVo) TestSupport.nextStarted().getSerializableExtra("family")).name);
    }

    @Test
    public void labReportsByTabAndTheDetailWithMarksAndReportTime() {
        ReportInspectActivity lab = TestSupport.launch(ReportInspectActivity.class,
                new Intent().putExtra("family", patient("张伟", "330106198503122533")));
        assertTrue(Screen.texts(lab).contains("血脂四项"));
        // The second tab's report is not among the visible texts until page 1 is shown.
        assertFalse(Screen.texts(lab).contains("心肌酶谱"));
        page(lab, 1);
        Screen.tap(lab, "心肌酶谱");
        InspectDetailActivity detail = TestSupport.launch(InspectDetailActivity.class, TestSupport.nextStarted());
        // The report date text ends with a time of day, so the detail shows the full report time
        // and not just the date.
        assertTrue(((TextView) detail.findViewById(R.id.tv_report_date)).getText().toString().endsWith("15:40"));
        // An abnormal result is shown with its unit and an arrow, and a normal one without an
        // arrow.
        assertTrue(Screen.texts(detail).contains("肌酸激酶(CK) | 168U/L | 50-310 | 肌酸激酶同工酶(CK-MB) | 28U/L↑ | 0-24"));

        ReportInspectActivity none = TestSupport.launch(ReportInspectActivity.class,
                new Intent().putExtra("family", patient("陈静", "330106198709152543")));
        // A patient without lab reports gets the empty-data text.
        assertTrue(Screen.texts(none).contains("暂无数据"));
    }

    @Test
    public void aLabItemWithAMarkOtherThanUpOrDownShowsItsOwnResultInAReusedRow() {
        // The first item's abnormal value is 1, and the second item's value 3 is neither of the
        // values the row marks with an arrow.
        InspectVo vo = JSON.parseObject("{inspectName:'血常规',inspectionItems:[{itemName:'白细胞计数(WBC)',result:'12.6',itemUnit:'×10^9/L',abnormal:1},"
                + "{itemName:'血小板计数(PLT)',result:'210',itemUnit:'×10^9/L',abnormal:3}]}", InspectVo.class);
        InspectDetailActivity detail = TestSupport.launch(InspectDetailActivity.class,
                new Intent().putExtra("inspect", vo).putExtra("family", patient("张伟", "330106198503122533")));
        ListView list = detail.findViewById(R.id.listView);
        // the second row reuses the first one's view, as a scrolled list does
        View row = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        // The result is the value and the unit joined, with no mark carried over from the reused
        // row.
        assertEquals("210×10^9/L", ((TextView) row.findViewById(R.id.tv_result)).getText().toString());
    }

    @Test
    public void examReportsAndTheDetailWithItsReportTime() {
        ReportCheckActivity exams = TestSupport.launch(ReportCheckActivity.class,
                new Intent().putExtra("family", patient("张伟", "330106198503122533")));
        Screen.tap(exams, "胸部X线摄影(DR)");
        CheckDetailActivity detail = TestSupport.launch(CheckDetailActivity.class, TestSupport.nextStarted());
        assertTrue(((TextView) detail.findViewById(R.id.tv_report_date)).getText().toString().endsWith("11:50"));
        assertTrue(Screen.texts(detail).contains("诊断意见 | 心肺膈未见明显异常。"));
    }

    /**
     * Numbers are formatted with %d and strings are quoted. hosid is always '1'.
     */
    private static ReportVo result(int type, String number, String item, int source) {
        return JSON.parseObject(String.format("{type:%d,hosid:'1',oddnumber:'%s',itemname:'%s',source:%d}",
                type, number, item, source), ReportVo.class);
    }

    @Test
    public void realTimeResultsOpenTheLabAndExamReports() {
        ArrayList<ReportVo> results = new ArrayList<>();
        results.add(result(1, "JY2026000101", "血脂四项", 1));
        results.add(result(2, "JC2026000202", "心脏彩色多普勒超声", 2));
        RealTimeReportResultActivity list = TestSupport.launch(RealTimeReportResultActivity.class,
                new Intent().putExtra("result_list", results));
        // source 1 shows the outpatient label and source 2 the inpatient label.
        assertTrue(Screen.texts(list).contains("血脂四项 | 门诊"));
        assertTrue(Screen.texts(list).contains("心脏彩色多普勒超声 | 住院"));

        // A type 1 result opens LisReportActivity and a type 2 result opens RisReportActivity.
        Screen.tap(list, "血脂四项");
        LisReportActivity lis = TestSupport.launch(LisReportActivity.class, TestSupport.nextStarted());
        assertTrue(Screen.texts(lis).contains("高密度脂蛋白胆固醇(HDL-C) | 0.92↓ | mmol/L | 1.00-1.90"));
        // The list screen is still tapped directly, since launching the lab screen does not remove
        // it in the test.
        Screen.tap(list, "心脏彩色多普勒超声");
        RisReportActivity ris = TestSupport.launch(RisReportActivity.class, TestSupport.nextStarted());
        assertTrue(((TextView) ris.findViewById(R.id.text6)).getText().toString().startsWith("左室壁稍增厚"));

    }

    @Test
    public void physicalReportShowsItsReviewAndItsDetails() {
        // The layout 1 group lists its items with range and prompt right away. The layout 0 group
        // shows its items only after its name is tapped.
        PhysicalVo vo = JSON.parseObject("{'summary':'血压偏高。','details':[{'itemName':'一般检查','layout':1,'items':[{'itemName':'收缩压','result':'142','unit':'mmHg','range':'90-139','prompt':'↑'}]},"
                + "{'itemName':'外科','layout':0,'items':[{'itemName':'皮肤','result':'未见异常'}]}]}", PhysicalVo.class);
        PhysicalReportActivity report = TestSupport.launch(PhysicalReportActivity.class, new Intent().putExtra("physical", vo));
        // The first page shows the summary followed by the health advice heading.
        assertTrue(Screen.texts(report).contains("体检小结 | 血压偏高。 | 健康建议"));
        page(report, 1);
        // The result is shown with its unit and then the prompt, followed by the range, and the
        // collapsed group appears only by its name.
        assertTrue(Screen.texts(report).contains("收缩压 | 142mmHg↑ | 90-139 | 外科"));
        Screen.tap(report, "外科");
        // After the tap, the expanded group's items end the visible texts.
        assertTrue(Screen.texts(report).endsWith("外科 | 皮肤 | 未见异常"));
    }
}
