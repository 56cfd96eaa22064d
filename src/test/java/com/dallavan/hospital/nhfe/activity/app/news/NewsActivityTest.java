/*
 * Tests the news screen's column tabs. The chooser grid toggles columns, and completing with none
 * selected is refused. A saved choice is written to the backend and rebuilds the tabs. A tapped
 * list item starts WebActivity with a url that the server actually serves. The second test stops
 * the server before launching, so the column load fails and the chooser must still open.
 */
package com.dallavan.hospital.nhfe.activity.app.news;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.GridView;
import android.widget.ListView;

import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.TestSupport;
import com.dallavan.hospital.nhfe.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {
    @Test
    public void columnsAreChosenAndSavedAndANewsItemOpensItsServedPage() throws Exception {
        StubServer server = TestSupport.start();
        TestSupport.login("13800138001", "123456");
        NewsActivity news = TestSupport.launch(NewsActivity.class, new Intent());
        TabLayout tabs = news.findViewById(R.id.tabLayout);
        assertEquals(8, tabs.getTabCount());

        news.findViewById(R.id.ll_add).performClick();
        GridView grid = news.findViewById(R.id.gridView);
        // These seven taps leave no column selected, as the refusal that follows shows.
        for (int i = 0; i < 7; i++) {
            grid.getAdapter().getView(i, null, grid).performClick();
        }
        news.findViewById(R.id.tv_complete).performClick();
        assertEquals("您还未选择", ShadowToast.getTextOfLatestToast());
        // Positions 0, 2 and 6 are saved as ",1,3,7,": in this data each column's id is its grid
        // position plus one, and the ids are joined with commas and wrapped in a leading and a
        // trailing comma.
        for (int i : new int[]{0, 2, 6}) {
            grid.getAdapter().getView(i, null, grid).performClick();
        }
        news.findViewById(R.id.tv_complete).performClick();
        TestSupport.settle();
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // Reads the stored subscription row for user 1 straight from the server, so the save is
        // checked at the backend and not only on screen.
        assertEquals(",1,3,7,", server.find("newssubs", "userid", "1").getString("ownersub"));
        // The tab count drops from eight to four once the saved choice rebuilds the tabs.
        assertEquals(4, tabs.getTabCount());
        assertEquals("母婴健康", tabs.getTabAt(2).getText().toString());

        ListView list = news.findViewById(R.id.listView);
        list.getAdapter().getView(1, null, list).performClick();
        Intent web = TestSupport.nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The url is opened over a real connection, so the test checks the HTML the server serves
        // and not just the intent.
        try (InputStream page = new URL(web.getStringExtra("url")).openStream()) {
            String html = new String(page.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("<h3>流感高发季，接种疫苗正当时</h3>") && html.contains("阅读 278"));
        }
    }

    @Test
    public void theChooserOpensEmptyWhenTheColumnsFailedToLoad() {
        // The server is stopped right after it starts, and no login is made, so every request from
        // the news screen fails.
        TestSupport.start().stop();
        NewsActivity news = TestSupport.launch(NewsActivity.class, new Intent());
        news.findViewById(R.id.ll_add).performClick();
        GridView grid = news.findViewById(R.id.gridView);
        // When the columns failed to load, the chooser must open with an empty grid rather than
        // crash.
        assertEquals(0, grid.getAdapter().getCount());
    }
}
