/*
 * Tests the hospital list and detail screens for a second test account. Tapping a list entry
 * starts the detail screen, and the test checks its texts, the introduction loaded into its
 * WebView, and its map button. What the map button does depends on the hospital.location system
 * property. One test sets that property before launching the detail screen, and tearDown clears
 * it.
 */
package com.dallavan.hospital.nhfe.activity.app.hosp;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.widget.ListView;

import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.TestSupport;
import com.dallavan.hospital.nhfe.activity.app.Screen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HospActivityTest {
    @Before
    public void setUp() {
        TestSupport.start();
        TestSupport.login("13900139002", "abc123");
    }

    @After
    public void tearDown() {
        // System properties last for the whole JVM, so clearing the value here keeps it from
        // reaching any test that runs later.
        System.clearProperty("hospital.location");
    }

    @Test
    public void theTappedHospitalsDetailWithPhoneTrafficAndMap() {
        HospActivity list = TestSupport.launch(HospActivity.class, new Intent());
        assertTrue(Screen.texts(list).startsWith("医院介绍 | 安和医疗集团中心医院 | 三甲医院 | 浙江省杭州市西湖区文三路188号 | 0571-87650001"));
        Screen.tap(list, "安和医疗集团城东院区");
        HospDetailActivity detail = TestSupport.launch(HospDetailActivity.class, TestSupport.nextStarted());
        assertTrue(Screen.texts(detail).startsWith("安和医疗集团城东院区 | 联系电话 | 0571-86730010 | 交通路线 | 地铁1号线定安路站B口出"));
        // The introduction is loaded into the WebView as data, so it is read from the shadow's
        // last loaded data rather than from Screen.texts.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadData().data.contains("老年病、慢病管理"));

        detail.findViewById(R.id.iv_address).performClick();
        // Without the location property, the map button gives only a toast and no app chooser.
        assertEquals("抱歉，未定位到当前位置", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withAPositionTheMapOffersTheMapAppsToNavigate() {
        System.setProperty("hospital.location", "30.27,120.15");
        // With an empty intent the detail screen is expected to show the first hospital of the
        // list.
        HospDetailActivity detail = TestSupport.launch(HospDetailActivity.class, new Intent());
        assertTrue(Screen.texts(detail).startsWith("安和医疗集团中心医院 | 联系电话 | 0571-87650001"));
        detail.findViewById(R.id.iv_address).performClick();
        ListView apps = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        assertEquals("百度地图", apps.getItemAtPosition(0));
        // The first app is picked while no package with its name is installed, so the screen is
        // expected to toast that the client is missing.
        apps.performItemClick(null, 0, 0);
        assertEquals("没有安装百度地图客户端", ShadowToast.getTextOfLatestToast());

        // once the map app is installed, the route opens in it
        PackageInfo baiduMap = new PackageInfo();
        baiduMap.packageName = "com.baidu.BaiduMap";
        // Registering a PackageInfo with that package name in the shadow package manager is enough
        // for the same click to start an intent aimed at that package.
        shadowOf(detail.getPackageManager()).installPackage(baiduMap);
        apps.performItemClick(null, 0, 0);
        assertEquals("com.baidu.BaiduMap", TestSupport.nextStarted().getPackage());
    }
}
