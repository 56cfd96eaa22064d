/*
 * Launches each health tool's result screen with its input extras and checks what it shows: the
 * waist-to-hip ratio with a body type, an insulin dose, and a due date with prenatal checks.
 */
package com.dallavan.hospital.nhfe.activity.app.healthtool;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HealthToolTest {
    /**
     * Returns the shown ratio and the body type, joined by a space.
     */
    private static String bodyType(String waist, String hip, int sex) {
        Activity result = TestSupport.launch(WaistResultActivity.class, new Intent()
                .putExtra("extra_waist", waist).putExtra("extra_hip", hip).putExtra("extra_sex", sex));
        return ((TextView) result.findViewById(R.id.tv_scale)).getText() + " "
                + ((TextView) result.findViewById(R.id.tv_body_type)).getText();
    }

    @Test
    public void waistToHipComparesTheExactRatioWithTheThresholds() {
        // 70/106 is 0.660…, shown as 0.66 and 梨型. For sex 2, 0.80 is still 正常 and 0.84 is 苹果型. For
        // sex 1, 0.85 is 正常, so the two sexes use different thresholds.
        assertEquals("0.66 梨型", bodyType("70", "106", 2));
        // A ratio of exactly 0.80 is shown without its trailing zero.
        assertEquals("0.8 正常", bodyType("80", "100", 2));
        assertEquals("0.84 苹果型", bodyType("84", "100", 2));
        assertEquals("0.85 正常", bodyType("85", "100", 1));
    }

    @Test
    public void insulinDoseAndDueDateWithPrenatalChecks() {
        Activity ins = TestSupport.launch(InsResultActivity.class, new Intent()
                .putExtra("extra_weight", "60").putExtra("extra_sugar", "8.6"));
        // Weight 60 and blood sugar 8.6 give the dose 9.7.
        assertEquals("9.7", ((TextView) ins.findViewById(R.id.tv_value)).getText().toString());

        Activity pregnant = TestSupport.launch(PregnantActivity.class, new Intent().putExtra("extra_time", "2026-10-01"));
        // The due date is 280 days after the given day.
        assertEquals("2027-07-08", ((TextView) pregnant.findViewById(R.id.tv_time)).getText().toString());
        pregnant = TestSupport.launch(PregnantActivity.class, new Intent().putExtra("extra_time", "2025-01-01"));
        // A start whose due date has already passed is expected to show 0天 and to list no checks.
        assertEquals("0天", ((TextView) pregnant.findViewById(R.id.tv_birth_day)).getText().toString());
        assertEquals(0, ((ListView) pregnant.findViewById(R.id.lv_time)).getCount());
    }
}
