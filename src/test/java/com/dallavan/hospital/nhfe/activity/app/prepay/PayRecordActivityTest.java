/*
 * Tests that a successful deposit on the prepayment screen leads to the payment history with the
 * new payment first. The test sets PayTask.PAID to true before paying and resets it in tearDown.
 * It reuses PrepayActivityTest.open to reach the screen and BudgetActivityTest.confirm to press
 * confirm.
 */
package com.dallavan.hospital.nhfe.activity.app.prepay;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.TestSupport;
import com.dallavan.hospital.nhfe.activity.app.BudgetActivityTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PayRecordActivityTest {
    @After
    public void tearDown() {
        // PAID is static and outlives the test, and PrepayActivityTest expects an unpaid answer
        // when it is false.
        PayTask.PAID = false;
    }

    @Test
    public void aPaidDepositOpensTheHistoryWithItNewestFirst() throws Exception {
        TestSupport.start();
        PayTask.PAID = true;
        PrepayActivity prepay = PrepayActivityTest.open("13800138001", "123456");
        prepay.findViewById(R.id.tv_amount_2000).performClick();
        assertEquals("支付成功", BudgetActivityTest.confirm(prepay));
        PayRecordActivity history = TestSupport.launch(PayRecordActivity.class, TestSupport.nextStarted());
        ListView list = history.findViewById(R.id.listView);
        // The history holds three entries, one of them the deposit just made, and the first row
        // must be the new one.
        assertEquals(3, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("¥2000.00", ((TextView) first.findViewById(R.id.tv_amount)).getText().toString());
    }
}
