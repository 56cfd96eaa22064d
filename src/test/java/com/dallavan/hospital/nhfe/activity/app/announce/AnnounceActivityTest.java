/*
 * Checks paging in AnnounceActivity's RecyclerView against the stub server's announcements table.
 * It covers the first page, the further page fetched when the list is scrolled to its end, and the
 * empty view shown when the table has no rows.
 */
package com.dallavan.hospital.nhfe.activity.app.announce;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AnnounceActivityTest {
    @Test
    public void pagesOfTwentyLoadAsTheListEndsIsReachedUntilAnEmptyPage() {
        StubServer server = TestSupport.start();
        // Fifteen more rows with status 1, each a day older than the one before, added to the rows
        // already in the table so there is more than one page.
        for (int i = 1; i <= 15; i++) {
            JSONObject row = new JSONObject();
            row.put("id", 100 + i);
            row.put("status", 1);
            row.put("createdate", 1700000000000L - i * 86400000L);
            row.put("title", "旧通知" + i);
            server.table("announcements").add(row);
        }
        AnnounceActivity screen = TestSupport.launch(AnnounceActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The twenty rows of the first page plus one more item.
        assertEquals(21, list.getAdapter().getItemCount());
        // Position 20 is the last item; reaching it fetches the next page, and after settling the
        // count has grown by four.
        list.scrollToPosition(20);
        TestSupport.settle();
        assertEquals(25, list.getAdapter().getItemCount());
    }

    @Test
    public void anEmptyFirstPageShowsTheEmptyView() {
        // Clearing the table makes even the first page empty.
        TestSupport.start().table("announcements").clear();
        AnnounceActivity screen = TestSupport.launch(AnnounceActivity.class, new Intent());
        // The empty view is shown and the loading text is gone.
        assertEquals(1, shown(screen, "暂无数据"));
        assertEquals(0, shown(screen, "加载中..."));
    }

    private static int shown(AnnounceActivity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any text that contains the string, ignoring case, so the count
        // is of matching views, not of exact labels.
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.size();
    }
}
