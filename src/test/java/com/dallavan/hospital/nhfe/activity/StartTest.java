/*
 * Drives the start-up flow and the home screen under Robolectric against the stub server that
 * setUp starts. The first test follows a first run: Splash leads to the guide, and passing the
 * guide's last page stores the "first" flag. After that, Splash leads straight to the main tabs.
 * The second test checks the home grid and announcement list, then opens the My tab while logged
 * out.
 */
package com.dallavan.hospital.nhfe.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.tanklib.TPreferences;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.TestSupport;
import com.dallavan.hospital.nhfe.activity.guide.GuideActivity;
import com.dallavan.hospital.nhfe.fragment.guide.GuideThirdFragment;
import com.dallavan.hospital.nhfe.view.MaxRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() {
        TestSupport.start();
    }

    @Test
    public void firstRunShowsTheGuideUntilItIsPassed() {
        TestSupport.launch(SplashActivity.class, new Intent());
        // On a first run, Splash's next screen is the guide; the check only reads the started
        // intent and does not launch it.
        assertEquals(GuideActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());

        GuideActivity guide = TestSupport.launch(GuideActivity.class, new Intent());
        ((ViewPager) guide.findViewById(R.id.viewPager)).setCurrentItem(2, false);
        TestSupport.settle();
        for (Fragment page : guide.getSupportFragmentManager().getFragments()) {
            if (page instanceof GuideThirdFragment) {
                page.getView().findViewById(R.id.tv_in).performClick();
            }
        }
        // Passing the guide stores "1" under "first" and opens the main tabs.
        assertEquals("1", TPreferences.getInstance().getStringData("first"));
        assertEquals(MainTabActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());

        // With the flag now stored, a second Splash skips the guide.
        TestSupport.launch(SplashActivity.class, new Intent());
        assertEquals(MainTabActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void homeShowsGridAndNewestAnnouncementsAndMyShowsLoggedOut() {
        MainTabActivity main = TestSupport.launch(MainTabActivity.class, new Intent());
        // The grid must hold 9 entries, and the announcement list 4 rows, the first being the
        // expected notice title.
        assertEquals(9, ((ViewGroup) main.findViewById(R.id.wl_app)).getChildCount());
        RecyclerView announcements = (MaxRecyclerView) main.findViewById(R.id.recyclerView);
        assertEquals(4, announcements.getAdapter().getItemCount());
        assertEquals("关于2025年端午节门诊安排的通知", ((TextView) announcements.getChildAt(0).findViewById(R.id.tv_title)).getText());

        main.findViewById(R.id.tv_tab_my).performClick();
        TestSupport.settle();
        assertEquals("未登录", ((TextView) main.findViewById(R.id.tv_name)).getText());
    }
}
