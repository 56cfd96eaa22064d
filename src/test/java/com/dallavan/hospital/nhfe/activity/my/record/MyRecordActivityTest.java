/*
 * Tests the medical-record list's three groupings, the upload form, and a user without access to
 * the records. Both helpers read the activity's fields directly. groups() turns the adapter into
 * one "title count|" entry per group. lookBy() switches the grouping through the header's popup
 * and waits for the reload.
 */
package com.dallavan.hospital.nhfe.activity.my.record;

import android.content.Intent;
import android.widget.TextView;

import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.TestSupport;
import com.dallavan.hospital.nhfe.activity.my.MyScreens;
import com.dallavan.hospital.nhfe.model.record.MyRecordVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyRecordActivityTest {

    @Before
    public void setUp() {
        TestSupport.start();
    }

    /** The group titles the list shows, with their counts. */
    private static String groups(MyRecordActivity record) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < record.adapter.getCount(); i++) {
            // Adapter items that are not MyRecordVo are skipped. The string therefore holds one
            // entry per group in list order, and the trailing bar lets a check match a whole
            // middle entry as "|name n|".
            if (record.adapter.getItem(i) instanceof MyRecordVo) {
                MyRecordVo group = (MyRecordVo) record.adapter.getItem(i);
                b.append(group.title).append(' ').append(group.totalCount).append('|');
            }
        }
        return b.toString();
    }

    /**
     * text is the view id of a popup option, not a string. Settling after the tap lets the
     * regrouped list load before groups() reads the adapter.
     */
    private static void lookBy(MyRecordActivity record, int text) {
        record.headerView.findViewById(R.id.lookbutton).performClick();
        record.popupWindow.getContentView().findViewById(text).performClick();
        TestSupport.settle();
    }

    @Test
    public void threeGroupingsAndAnUploadedRecordShowsAfterTheReload() {
        TestSupport.login("13800138001", "123456");
        MyRecordActivity record = TestSupport.launch(MyRecordActivity.class, new Intent());
        assertTrue(groups(record).startsWith("2026年12月 1|2026年11月 1|2026年08月 1|"));
        lookBy(record, R.id.text2);
        // The header label takes the name of the chosen option, which confirms the switch before
        // the groups are compared.
        assertEquals("机构分类", ((TextView) record.headerView.findViewById(R.id.lookname)).getText().toString());
        assertTrue(groups(record).startsWith("安和医疗集团中心医院 3|北山街道社区卫生服务中心 1|"));
        lookBy(record, R.id.text3);
        assertTrue(groups(record).contains("|高血压 2|"));

        MyScreens.tap(record.findViewById(R.id.actionbar), "上传病历");
        assertEquals(MyRecordAddActivity.class.getName(), MyScreens.next());
        MyRecordAddActivity add = TestSupport.launch(MyRecordAddActivity.class, new Intent());
        // submit answers the message shown. The date is checked before the hospital, so a missing
        // date is reported first, and the diagnosis alone does not block the upload.
        assertEquals("请选择就诊日期", MyScreens.submit(add));
        add.findViewById(R.id.ll_date).performClick();
        MyScreens.date(2025, 6, 3);
        assertEquals("请填写就诊医院", MyScreens.submit(add));
        MyScreens.type(add, R.id.edt_hosp, "浙江省人民医院");
        MyScreens.type(add, R.id.edt_diagnosis, "过敏性鼻炎");
        assertEquals("上传成功", MyScreens.submit(add));
        // The list behind the form reloads in the grouping last chosen, and the new record appears
        // there as a group of one. The first argument prints the groups if the check fails.
        assertTrue(groups(record), groups(record).contains("|过敏性鼻炎 1|"));
    }

    @Test
    public void noPermissionShowsTheDialogWhoseButtonClosesTheScreen() {
        // This account has no access to records, so the dialog shows as soon as the list opens,
        // and confirming it finishes the screen.
        TestSupport.login("13900139002", "abc123");
        MyRecordActivity record = TestSupport.launch(MyRecordActivity.class, new Intent());
        assertTrue(MyScreens.dialogTexts().contains("您的健康档案尚未授权开放，暂无权限查看"));
        MyScreens.dialogTap("确定");
        assertTrue(record.isFinishing());
    }
}
