/*
 * Reaches WeChat payment by opening BudgetActivity from SignActivity's status icon, choosing
 * WeChat and confirming. answer() plays WeChat's callback: it launches the entry activity, hands
 * it a PayResp with the given code, and checks that the entry finishes. A cancel shows a toast and
 * leaves the payment screen open; a paid answer finishes it.
 */
package com.dallavan.hospital.nhfe.wxapi;

import android.content.Intent;

import com.dallavan.hospital.nhfe.TestSupport;
import com.dallavan.hospital.nhfe.activity.app.BudgetActivity;
import com.dallavan.hospital.nhfe.activity.app.sign.SignActivity;
import com.dallavan.hospital.nhfe.R;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {
    @Test
    public void weChatsAnswerReachesThePaymentScreenOnlyWhenPaid() {
        TestSupport.start();
        TestSupport.login("13800138001", "123456");
        TestSupport.launch(SignActivity.class, new Intent()).findViewById(R.id.iv_status).performClick();
        BudgetActivity budget = TestSupport.launch(BudgetActivity.class, TestSupport.nextStarted());
        budget.findViewById(R.id.ll_wechat).performClick();
        budget.findViewById(R.id.tv_confirm).performClick();
        TestSupport.settle();

        // Cancel comes first, so the payment screen is still open to receive the paid answer that
        // follows.
        answer(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("已取消支付", ShadowToast.getTextOfLatestToast());
        assertFalse(budget.isFinishing());
        answer(BaseResp.ErrCode.ERR_OK);
        assertTrue(budget.isFinishing());
    }

    private static void answer(int errCode) {
        // A new entry activity is launched for each answer, because each one finishes after
        // handling onResp.
        WXPayEntryActivity entry = TestSupport.launch(WXPayEntryActivity.class, new Intent());
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        entry.onResp(resp);
        TestSupport.settle();
        assertTrue(entry.isFinishing());
    }
}
