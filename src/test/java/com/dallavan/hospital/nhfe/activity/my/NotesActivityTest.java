/*
 * Tests the appointment records screen, whose pager holds one tab each for outpatient, vaccination
 * and child-care appointments. The first test reads the first tab, moves the pager to the second,
 * and opens the third directly through the "index" extra. The second test grows the child-care
 * table, then checks that a pull gesture on the list leaves exactly one footer view.
 */
package com.dallavan.hospital.nhfe.activity.my;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ListView;

import com.app.tanklib.pulltorefresh.PullToRefreshListView;

import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.TestSupport;
import com.dallavan.hospital.nhfe.activity.app.Screen;
import com.dallavan.hospital.nhfe.activity.my.note.ChildrenAppointFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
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

    @Test
    public void aPullOnAFullChildCarePageKeepsOneMoreFooter() {
        StubServer server = TestSupport.start();
        // Fifty more copies of row 1 give the child-care list at least 51 rows, which the test
        // expects to show one footer on the first load.
        for (int i = 0; i < 50; i++) {
            server.table("childrenAppoints").add(server.find("childrenAppoints", "id", "1"));
        }
        TestSupport.login("13800138001", "123456");
        NotesActivity notes = TestSupport.launch(NotesActivity.class, new Intent().putExtra("index", 2));
        PullToRefreshListView pull = null;
        // The page is found by type among the manager's fragments. pull stays null if no
        // child-care page has been created.
        for (Fragment page : notes.getSupportFragmentManager().getFragments()) {
            if (page instanceof ChildrenAppointFragment) {
                pull = page.getView().findViewById(R.id.pull_refresh_list);
            }
        }
        ListView list = pull.getRefreshableView();
        assertEquals(1, list.getFooterViewsCount());
        // All four events share one timestamp. A down at y 0 and moves to y 400 pass through both
        // intercept and touch handling, as a real drag would, before the up ends the pull.
        long t = SystemClock.uptimeMillis();
        pull.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        pull.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 400, 0));
        pull.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 400, 0));
        pull.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 400, 0));
        TestSupport.settle();
        // After the pull and the settle, the list must still have one footer and not gain a
        // second.
        assertEquals(1, list.getFooterViewsCount());
    }
}
