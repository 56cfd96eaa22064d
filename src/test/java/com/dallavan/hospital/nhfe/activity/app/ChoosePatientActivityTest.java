/*
 * Checks ChoosePatientActivity. The account holder is listed first, then the family members. A
 * confirmed pick goes out as a local broadcast carrying the FamilyVo, which a receiver registered
 * before launch collects.
 */
package com.dallavan.hospital.nhfe.activity.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.dallavan.hospital.nhfe.AppApplication;
import com.dallavan.hospital.nhfe.TestSupport;
import com.dallavan.hospital.nhfe.model.family.FamilyVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChoosePatientActivityTest {
    /**
     * The application that both the chooser and the local broadcast manager use.
     */
    private final AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();

    @Test
    public void selfFirstThenTheFamilyAndThePickGoesBackToTheAskingScreen() {
        TestSupport.start();
        TestSupport.login("13800138001", "123456");
        final List<FamilyVo> picked = new ArrayList<>();
        // Registered before the chooser starts, so the pick's broadcast cannot be missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                picked.add((FamilyVo) intent.getSerializableExtra("family"));
            }
        }, new IntentFilter("com.dallavan.hospital.patient"));
        ChoosePatientActivity chooser = TestSupport.launch(ChoosePatientActivity.class,
                new Intent().putExtra("family", app.getSelfFamilyVo()));
        // Each row gives a name, then the relation, with 本人 first.
        assertEquals("选择就诊人 | 确定 | 张伟 | 本人 | 王秀英 | 母亲 | 陈静 | 配偶 | 张小宇 | 儿子", Screen.texts(chooser));

        Screen.tap(chooser, "陈静");
        // 确定 sends the picked member, so 陈静's idcard is what the receiver gets.
        Screen.tap(chooser, "确定");
        assertEquals("330106198709152543", picked.get(0).idcard);
        assertTrue(chooser.isFinishing());
    }
}
