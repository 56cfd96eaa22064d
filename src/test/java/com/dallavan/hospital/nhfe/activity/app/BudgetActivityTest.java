/*
 * Drives BudgetActivity, the payment screen, under Robolectric against the stub server. It reaches
 * the screen two ways: from the clinic hub's 去支付, or from a sign-in order's status icon. The
 * outcome of paying is read back from toasts and from the server's payorders and signorders
 * tables. Whether the pay app reports success is set through the static PayTask.PAID, which
 * tearDown resets. Before each test, setUp starts a fresh server and logs in as the same account.
 */
package com.dallavan.hospital.nhfe.activity.app;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.TestSupport;
import com.dallavan.hospital.nhfe.activity.app.diagnosis.DiagnosisActivity;
import com.dallavan.hospital.nhfe.activity.app.sign.SignActivity;
import com.dallavan.hospital.nhfe.model.diagnosis.DiagnosisPayedVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BudgetActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        // The returned server is kept so the tests can read the tables the app wrote to.
        server = TestSupport.start();
        TestSupport.login("13800138001", "123456");
    }

    @After
    public void tearDown() {
        // PAID is static, so a test that sets it to true would otherwise make later tests in the
        // same JVM see a successful payment.
        PayTask.PAID = false;
    }

    /** The clinic hub's 去支付 with the first group (中药费 130.20) ticked, as BudgetActivity is started. */
    private BudgetActivity clinicPayment() {
        DiagnosisActivity hub = TestSupport.launch(DiagnosisActivity.class, new Intent());
        ExpandableListView list = hub.findViewById(R.id.expandableListView);
        // Child 0 is the first group's row; clicking it ticks that whole group.
        list.getChildAt(0).performClick();
        hub.findViewById(R.id.tv_confirm).performClick();
        // nextStarted gives the intent the hub passed to startActivity, so BudgetActivity is built
        // with exactly the extras the hub chose.
        return TestSupport.launch(BudgetActivity.class, TestSupport.nextStarted());
    }

    /** Taps 确认支付 and waits for the answer (a pay app answers from its own thread). */
    public static String confirm(Activity screen) throws InterruptedException {
        // Counting toasts, rather than reading the latest one, tells a new answer apart from a
        // toast left by an earlier confirm.
        int before = ShadowToast.shownToastCount();
        screen.findViewById(R.id.tv_confirm).performClick();
        // At most 100 rounds of 20 ms, about two seconds, and each round settles so the answer
        // from the other thread can be shown. On timeout the loop just ends and whatever toast was
        // latest is returned.
        for (int i = 0; i < 100 && ShadowToast.shownToastCount() == before; i++) {
            Thread.sleep(20);
            TestSupport.settle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void clinicPaymentOffersTheHospitalsPayMethodsAndTheAlipayStandInAnswersUnpaid() throws Exception {
        BudgetActivity budget = clinicPayment();
        assertTrue(((TextView) budget.findViewById(R.id.tv_instruction)).getText().toString().startsWith("中药费：130.20元"));
        assertEquals("130.20", ((TextView) budget.findViewById(R.id.tv_total_fee)).getText().toString());
        // With the bank method chosen, confirm only yields 该付款方式尚未开通.
        budget.findViewById(R.id.ll_bank).performClick();
        assertEquals("该付款方式尚未开通", confirm(budget));
        budget.findViewById(R.id.ll_alipay).performClick();
        assertEquals("支付失败", confirm(budget));
        // With PAID left false, the order the server created stays unpaid.
        assertEquals("unpaid", ((JSONObject) server.table("payorders").get(0)).getString("status"));
    }

    @Test
    public void paidClinicItemsLeaveToPayAndShowAsPaid() throws Exception {
        PayTask.PAID = true;
        BudgetActivity budget = clinicPayment();
        assertEquals("支付成功", confirm(budget));
        // A successful payment closes the payment screen.
        assertTrue(budget.isFinishing());

        DiagnosisActivity hub = TestSupport.launch(DiagnosisActivity.class, new Intent());
        // The hub started with two groups to pay; paying the first leaves one, and the paid tab
        // grows from two rows to three, with 中药费 first.
        assertEquals(1, ((ExpandableListView) hub.findViewById(R.id.expandableListView)).getExpandableListAdapter().getGroupCount());
        Fragment paidTab = hub.getSupportFragmentManager().getFragments().get(1);
        ListView paid = paidTab.getView().findViewById(R.id.listView);
        assertEquals(3, paid.getAdapter().getCount());
        assertEquals("中药费", ((DiagnosisPayedVo) paid.getAdapter().getItem(0)).costName);
    }

    @Test
    public void signInPaymentShowsThePreSettlementAndAPaidOrderIsBooked() throws Exception {
        SignActivity sign = TestSupport.launch(SignActivity.class, new Intent());
        // Tapping the order's status icon starts BudgetActivity for the sign-in order, whose
        // pre-settlement gives the 22.00 total.
        sign.findViewById(R.id.iv_status).performClick();
        BudgetActivity budget = TestSupport.launch(BudgetActivity.class, TestSupport.nextStarted());
        assertEquals("22.00", ((TextView) budget.findViewById(R.id.tv_total_fee)).getText().toString());
        PayTask.PAID = true;
        assertEquals("支付成功", confirm(budget));
        // Paying books the order in signorders with orderStatus 6.
        assertEquals(6, server.find("signorders", "hisOrderNumber", "QH0010001").getIntValue("orderStatus"));
    }

    @Test
    public void aFailedPreSettlementLeavesConfirmDisabled() {
        SignActivity sign = TestSupport.launch(SignActivity.class, new Intent());
        sign.findViewById(R.id.iv_status).performClick();
        // paid meanwhile on another phone: the pre-settlement fails
        server.find("signorders", "hisOrderNumber", "QH0010001").put("orderStatus", 6);
        // The change must come between the tap and the launch, because the pre-settlement is
        // requested when BudgetActivity starts.
        BudgetActivity budget = TestSupport.launch(BudgetActivity.class, TestSupport.nextStarted());
        assertEquals("抱歉，预结算失败", ShadowToast.getTextOfLatestToast());
        // Without a pre-settlement the confirm button stays disabled, so no payment can be tried.
        assertFalse(budget.findViewById(R.id.tv_confirm).isEnabled());
    }
}
