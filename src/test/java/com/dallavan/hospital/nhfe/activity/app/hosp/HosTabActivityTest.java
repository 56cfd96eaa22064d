/*
 * Robolectric tests for the two hospital home tab screens: HosTabActivity is built from a HosVo
 * passed in the intent, and HosptialHomeTabActivity either takes a HosVo or loads a hospital by a
 * numeric id. setUp starts the backend through TestSupport and logs in before each test. Each test
 * launches a screen, reads its visible texts through Screen.texts, and switches tabs with page().
 * The third test holds back AsyncTask work with a latch so that a load by id finishes while the
 * screen is still up, and its answer is delivered only after the screen is destroyed.
 */
package com.dallavan.hospital.nhfe.activity.app.hosp;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.TestSupport;
import com.dallavan.hospital.nhfe.activity.app.Screen;
import com.dallavan.hospital.nhfe.activity.common.PhotoActivity;
import com.dallavan.hospital.nhfe.model.my.HosVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HosTabActivityTest {
    @Before
    public void setUp() {
        TestSupport.start();
        TestSupport.login("13800138001", "123456");
    }

    /**
     * Jumps to the given tab without smooth scrolling, then calls TestSupport.settle so the
     * caller's assertions run after the switch has been handled.
     */
    private static void page(Activity home, int page) {
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(page, false);
        TestSupport.settle();
    }

    @Test
    public void theIntroductionAndTheGuidePicturesWhichOpenInThePhotoViewer() {
        HosVo vo = new HosVo();
        vo.id = "2";
        vo.title = "安和医疗集团城东院区";
        vo.telephone = "0571-86730010";
        HosTabActivity home = TestSupport.launch(HosTabActivity.class, new Intent().putExtra("vo", vo));
        // The HosVo sets neither an address nor a fax, so the header is expected to show
        // placeholder texts for both.
        assertTrue(Screen.texts(home).contains("安和医疗集团城东院区 | 暂无地址 | 医院介绍 | 院内导航 | 电话 | 0571-86730010 | 传真 | 无"));

        page(home, 1);
        assertTrue(Screen.texts(home).endsWith("城东院区总平面图 | 门诊大厅导引图"));
        Screen.tap(home, "门诊大厅导引图");
        Intent photo = TestSupport.nextStarted();
        // The photo intent's url must point into the server's files path for this hospital's guide
        // picture.
        assertTrue(photo.getStringExtra("url").contains("/files/guide_2_2"));
        // The intent from the tap is launched as PhotoActivity, and its only visible text must be
        // the title of the tapped picture.
        assertEquals("门诊大厅导引图", Screen.texts(TestSupport.launch(PhotoActivity.class, photo)));
    }

    @Test
    public void aHospitalGivenByIdIsLoadedAndItsDoctorsListedByDepartment() {
        // Only a long id is passed, not a HosVo, so the screen has to fetch the hospital itself
        // before it can show the address and introduction.
        HosptialHomeTabActivity home = TestSupport.launch(HosptialHomeTabActivity.class, new Intent().putExtra("id", 2L));
        assertTrue(Screen.texts(home).startsWith("安和医疗集团城东院区 | 浙江省杭州市上城区解放路85号 | 医院介绍 | 科室医生 | 城东院区是"));
        page(home, 1);
        assertTrue(Screen.texts(home).endsWith("心血管内科 | 2位医生 | 老年病科 | 1位医生 | 骨科 | 1位医生 | 儿内科 | 1位医生 | 皮肤科 | 1位医生"));
    }

    @Test
    public void aHospitalWithoutAnIntroductionShowsNoneAndLeavingBeforeTheLoadEndsIsQuiet() throws Exception {
        HosVo vo = new HosVo();
        vo.id = "3";
        vo.title = "张家港安和医院";
        HosptialHomeTabActivity home = TestSupport.launch(HosptialHomeTabActivity.class, new Intent().putExtra("vo", vo));
        assertTrue(Screen.texts(home).startsWith("张家港安和医院 | 医院介绍 | 科室医生 | 无"));

        // the fetch by id waits until the screen is built, ends while the screen is still there,
        // and its answer is due only after the user has left
        CountDownLatch gate = new CountDownLatch(1);
        // This task occupies the serial executor until the latch opens, so nothing queued behind
        // it on that executor can start.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        ActivityController<HosptialHomeTabActivity> byId = Robolectric.buildActivity(HosptialHomeTabActivity.class,
                new Intent(home, HosptialHomeTabActivity.class).putExtra("id", 2L)).setup();
        // Runs the pending main-looper work so the screen finishes building while the gate is
        // still closed.
        shadowOf(Looper.getMainLooper()).idle();
        gate.countDown();
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // AsyncTask's serial executor hands its work to THREAD_POOL_EXECUTOR. This loop waits
        // until the pool has completed every task it was given, so the fetch has ended before
        // teardown begins.
        while (pool.getTaskCount() > pool.getCompletedTaskCount()) {
            Thread.sleep(10);
        }
        // The screen is destroyed before the main looper delivers the fetch's answer. settle then
        // delivers it, and the test passes only if nothing throws.
        byId.pause().stop().destroy();
        TestSupport.settle();
    }
}
