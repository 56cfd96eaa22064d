/*
 * Tests the monitoring record list for monitor type 1. It opens on the newest year with one row
 * per month, and the right arrow toasts when there is no later year. The left arrow loads the
 * previous year, and tapping a month starts another MonListActivity with that month's records. The
 * row counts come from the backend's data, not from a fixed twelve months.
 */
package com.dallavan.hospital.nhfe.activity.app.monitor;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.TestSupport;
import com.dallavan.hospital.nhfe.model.monitor.MonDataVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MonListActivityTest {
    @Before
    public void setUp() {
        TestSupport.start();
        TestSupport.login("13800138001", "123456");
    }

    @Test
    public void recordsPerMonthOfTheNewestYearTheYearArrowsAndAMonthsRecords() {
        MonListActivity screen = TestSupport.launch(MonListActivity.class, new Intent().putExtra("monitorType", 1));
        ListView months = screen.findViewById(R.id.listView);
        assertEquals("2026", ((TextView) screen.findViewById(R.id.tv_date)).getText().toString());
        // The newest year has twelve month rows here, while the previous year has four, as the
        // assertion after the left arrow shows.
        assertEquals(12, months.getCount());
        screen.findViewById(R.id.iv_right).performClick();
        assertEquals("没有数据了", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.iv_left).performClick();
        TestSupport.settle();
        assertEquals("2025", ((TextView) screen.findViewById(R.id.tv_date)).getText().toString());
        assertEquals(4, months.getCount());

        // The row's child view and both indices are passed so the list's item listener receives
        // position 3.
        months.performItemClick(months.getChildAt(3), 3, 3);
        MonListActivity month = TestSupport.launch(MonListActivity.class, TestSupport.nextStarted());
        // The month screen puts its list as the first child of fl_content, not under
        // R.id.listView.
        ListView records = (ListView) ((android.view.ViewGroup) month.findViewById(R.id.fl_content)).getChildAt(0);
        assertEquals(4, records.getCount());
        // The first record's recordtime must begin with the tapped month, which ties row 3 of the
        // previous year to its ninth month.
        assertEquals("2025-09-", ((MonDataVo) records.getItemAtPosition(0)).recordtime.substring(0, 8));
    }
}
