/*
 * Tests the message tab: unread counts per category, the total badge, and the paged detail list a
 * category opens. setUp logs in, opens the tab and keeps the view of the second fragment. row()
 * and count() search that view. Reading a category lowers AppApplication.messageCount and both
 * badges by that category's unread count, and a pull refresh must not lower them again.
 */
package com.dallavan.hospital.nhfe.fragment.index;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.hospital.nhfe.AppApplication;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.TestSupport;
import com.dallavan.hospital.nhfe.Views;
import com.dallavan.hospital.nhfe.activity.MainTabActivity;
import com.dallavan.hospital.nhfe.activity.message.MessageDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {
    private MainTabActivity main;
    private View tab;

    @Before
    public void setUp() {
        TestSupport.start();
        TestSupport.login("13800138001", "123456");
        main = TestSupport.launch(MainTabActivity.class, new Intent());
        main.findViewById(R.id.tv_tab_message).performClick();
        TestSupport.settle();
        // get(1) relies on the message fragment being second in the manager's list.
        tab = main.getSupportFragmentManager().getFragments().get(1).getView();
    }

    private View row(String kind) {
        // Climbs from the label to the ListView's direct child, the row that takes the click and
        // holds tv_count.
        View row = Views.withText(tab, kind);
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    private String count(String kind) {
        TextView count = row(kind).findViewById(R.id.tv_count);
        // A hidden count reads as "", so a category with nothing unread compares to "" rather than
        // "0".
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
    }

    @Test
    public void categoriesShowUnreadCountsThatGoDownAsTheyAreRead() {
        assertEquals("5", count("健康资讯"));
        assertEquals("2", count("预约消息"));
        assertEquals("9", ((TextView) main.findViewById(R.id.tv_msg_count)).getText().toString());

        row("健康资讯").performClick();
        Intent opened = TestSupport.nextStarted();
        MessageDetailActivity detail = TestSupport.launch(MessageDetailActivity.class, opened);
        ListView list = detail.findViewById(R.id.waterDropListView);
        // Fifty items on the first page, counted without header or footer, with the footer still
        // shown because more can load.
        assertEquals(50, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals(1, list.getFooterViewsCount());
        assertEquals(4, AppApplication.messageCount);
        // The total drops by the category's five: 9 - 5 = 4, both in messageCount and on the tab
        // badge.
        assertEquals("", count("健康资讯"));
        assertEquals("4", ((TextView) main.findViewById(R.id.tv_msg_count)).getText().toString());
        // A refresh goes back to the first page, so the footer returns.
        detail.onRefresh();
        TestSupport.settle();
        assertEquals(1, list.getFooterViewsCount());

        // The last position is the footer, and clicking it loads the next page. That page holds
        // two items, 52 - 50, so no more remain and the footer is removed.
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
        TestSupport.settle();
        assertEquals(52, list.getAdapter().getCount() - list.getHeaderViewsCount());
        assertEquals(0, list.getFooterViewsCount());
    }

    @Test
    public void pullRefreshReloadsWithoutCountingTheReadMessagesTwice() {
        row("预约消息").performClick();
        MessageDetailActivity detail = TestSupport.launch(MessageDetailActivity.class, TestSupport.nextStarted());
        // Opening the category with 2 unread leaves 9 - 2 = 7, and the refresh leaves that figure
        // as it is.
        assertEquals(7, AppApplication.messageCount);
        detail.onRefresh();
        TestSupport.settle();
        assertEquals(7, AppApplication.messageCount);

        // Marking the tab visible makes it reload its counts: the read category shows none and the
        // other keeps its five.
        main.getSupportFragmentManager().getFragments().get(1).setUserVisibleHint(true);
        TestSupport.settle();
        assertEquals("", count("预约消息"));
        assertEquals("5", count("健康资讯"));
    }
}
