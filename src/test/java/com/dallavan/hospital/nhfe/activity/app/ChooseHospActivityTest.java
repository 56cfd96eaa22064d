/*
 * Checks ChooseHospActivity: which hospitals it offers for a business type, what a pick sends and
 * stores, and how it sorts by distance when a position is given through the hospital.location
 * system property. Both tests start the stub server and log in first. tearDown clears the property
 * so a position never carries over into another test.
 */
package com.dallavan.hospital.nhfe.activity.app;

import android.content.Intent;

import com.dallavan.hospital.nhfe.AppApplication;
import com.dallavan.hospital.nhfe.TestSupport;
import com.dallavan.hospital.nhfe.model.HospVo;
import com.dallavan.hospital.nhfe.util.LocalDataUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChooseHospActivityTest {
    @Before
    public void setUp() {
        TestSupport.start();
        TestSupport.login("13800138001", "123456");
    }

    @After
    public void tearDown() {
        System.clearProperty("hospital.location");
    }

    @Test
    public void theChoiceIsBroadcastKeptForTheBusinessAndBecomesTheCurrentHospital() {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        // The account starts at H001, so the later H005 shows that the pick replaced it.
        assertEquals("H001", app.getHospVo().code);
        ChooseHospActivity choose = TestSupport.launch(ChooseHospActivity.class, new Intent().putExtra("type", 5));
        String texts = Screen.texts(choose);
        // With type 5 the list opens with the central hospital's title, rank and address. Without
        // a position no 距离 text appears, and 安和妇女儿童医院 is not offered for this type.
        assertTrue(texts.startsWith("选择医院 | 安和医疗集团中心医院 | 三甲医院 | 浙江省杭州市西湖区文三路188号 | 安和医疗集团城东院区"));
        assertFalse(texts.contains("距离") || texts.contains("安和妇女儿童医院"));

        Screen.tap(choose, "张家港安和医院");
        // The last broadcast the application sent is the one the pick produced.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent chosen = sent.get(sent.size() - 1);
        assertEquals("com.dallavan.hospital.hosp", chosen.getAction());
        assertEquals("H005", ((HospVo) chosen.getSerializableExtra("hosp")).code);
        // The pick is also kept in local data under historySignHosp.
        assertEquals("张家港安和医院", LocalDataUtil.getInstance().getHasSelectedHosp("historySignHosp").title);
        assertEquals("H005", app.getHospVo().code);
        assertTrue(choose.isFinishing());
    }

    @Test
    public void withAPositionTheNearestComeFirstWithTheirDistance() {
        // The position is a latitude,longitude pair that the activity reads from this property.
        System.setProperty("hospital.location", "30.27,120.15");
        ChooseHospActivity choose = TestSupport.launch(ChooseHospActivity.class, new Intent().putExtra("type", 3));
        String texts = Screen.texts(choose);
        // Rows come nearest first: 2.3km appears near the top, and the last text on screen is the
        // farthest distance, 182.8km.
        assertTrue(texts.contains("距离：2.3km | 安和医疗集团城东院区") && texts.endsWith("距离：182.8km"));
    }
}
