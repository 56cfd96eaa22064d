/*
 * Opens a logged-in user's visit history and checks that one diagnosis is listed. It then taps
 * another visit and launches the detail screen with the intent that the tap started. The detail's
 * shown charges must include a line whose total of ¥90.00 is its ¥30.00 unit price times the count
 * of three.
 */
package com.dallavan.hospital.nhfe.activity.app.treat;

import android.content.Intent;

import com.dallavan.hospital.nhfe.TestSupport;
import com.dallavan.hospital.nhfe.activity.app.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TreatHistoryActivityTest {
    @Test
    public void visitsAndTheChargesOfOne() {
        TestSupport.start();
        TestSupport.login("13800138001", "123456");
        TreatHistoryActivity history = TestSupport.launch(TreatHistoryActivity.class, new Intent());
        assertTrue(Screen.texts(history).contains("急性支气管炎"));
        Screen.tap(history, "腰肌劳损");
        TreatDetailActivity detail = TestSupport.launch(TreatDetailActivity.class, TestSupport.nextStarted());
        assertTrue(Screen.texts(detail).contains("治疗费 | ¥135.00 | 中频脉冲电治疗（次） | ¥30.00 | x3 | ¥90.00"));
    }
}
