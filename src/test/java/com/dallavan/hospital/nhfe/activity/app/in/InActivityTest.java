/*
 * Checks that each of the two entries on the inpatient screen starts its own screen, by comparing
 * the class name in the started intent's component. The test calls neither TestSupport.start nor
 * login, because it checks only which screen each tap starts.
 */
package com.dallavan.hospital.nhfe.activity.app.in;

import android.content.Intent;

import com.dallavan.hospital.nhfe.TestSupport;
import com.dallavan.hospital.nhfe.activity.app.Screen;
import com.dallavan.hospital.nhfe.activity.app.list.DailyListActivity;
import com.dallavan.hospital.nhfe.activity.app.prepay.PrepayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class InActivityTest {
    @Test
    public void entriesOpenThePrepaymentAndTheDailyBill() {
        InActivity in = TestSupport.launch(InActivity.class, new Intent());
        Screen.tap(in, "住院预缴");
        assertEquals(PrepayActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        // The second tap is checked separately from the first, so each entry must start exactly
        // its own screen.
        Screen.tap(in, "一日清单");
        assertEquals(DailyListActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
    }
}
