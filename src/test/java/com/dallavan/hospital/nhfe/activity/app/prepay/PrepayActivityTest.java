/*
 * Tests the prepayment screen as reached from the inpatient screen. Confirm checks the amount
 * first, then the payment method, then whether the patient has an inpatient stay, and the first
 * failing check decides the message. A user without an inpatient card gets a dialog that leads to
 * the card screen. open() is package-visible so PayRecordActivityTest can reach the screen the
 * same way.
 */
package com.dallavan.hospital.nhfe.activity.app.prepay;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.TestSupport;
import com.dallavan.hospital.nhfe.activity.app.in.InActivity;
import com.dallavan.hospital.nhfe.activity.my.card.CardActivity;
import com.dallavan.hospital.nhfe.model.family.FamilyVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static com.dallavan.hospital.nhfe.activity.app.BudgetActivityTest.confirm;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PrepayActivityTest {
    @Before
    public void setUp() {
        TestSupport.start();
    }

    /** 住院业务 → 住院预缴, as the user opens it. */
    static PrepayActivity open(String user, String password) {
        TestSupport.login(user, password);
        // The prepay screen is launched from the intent the inpatient entry actually starts, so it
        // gets the same extras a user's tap would give it.
        TestSupport.launch(InActivity.class, new Intent()).findViewById(R.id.ll_pay).performClick();
        return TestSupport.launch(PrepayActivity.class, TestSupport.nextStarted());
    }

    @Test
    public void confirmChecksStayAmountAndPayMethodInOrderAndAlipayAnswersUnpaid() throws Exception {
        PrepayActivity prepay = open("13800138001", "123456");
        // Choosing a custom amount while the field is still empty counts as no amount chosen.
        prepay.findViewById(R.id.tv_amount_customize).performClick();
        assertEquals("请选择充值金额", confirm(prepay));
        ((EditText) prepay.findViewById(R.id.edt_amount)).setText(".");
        // A lone decimal point is treated the same as an empty amount.
        assertEquals("请选择充值金额", confirm(prepay));
        ((EditText) prepay.findViewById(R.id.edt_amount)).setText("0.001");
        // 0.001 is below the 0.01 minimum, so it is rejected after the empty check and before the
        // payment method is looked at.
        assertEquals("充值金额不能小于0.01元", confirm(prepay));
        ((EditText) prepay.findViewById(R.id.edt_amount)).setText("300");
        prepay.findViewById(R.id.ll_bank).performClick();
        // A valid amount with the bank method is refused before any payment is tried.
        assertEquals("该付款方式尚未开通", confirm(prepay));
        prepay.findViewById(R.id.ll_alipay).performClick();
        // With PAID left false, the Alipay path answers unpaid.
        assertEquals("支付失败", confirm(prepay));

        FamilyVo mother = JSON.parseObject("{id:'1',name:'王秀英',cardtype:'1',idcard:'330106195806202422'}", FamilyVo.class);
        // Setting the package keeps the broadcast inside this app. It switches the patient to one
        // who, as the last assertion shows, has no stay.
        prepay.sendBroadcast(new Intent("com.dallavan.hospital.patient").setPackage(prepay.getPackageName()).putExtra("family", mother));
        TestSupport.settle();
        // the tap does not wait for the stay request: its answer comes once the request returns
        int toasts = ShadowToast.shownToastCount();
        prepay.findViewById(R.id.tv_confirm).performClick();
        // No toast appears at the moment of the tap, because the stay check answers only after its
        // request returns.
        assertEquals(toasts, ShadowToast.shownToastCount());
        TestSupport.settle();
        assertEquals("您未住院,暂不能充值!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutAnInpatientCardTheDialogLeadsToTheCards() throws Exception {
        // The second account is expected to have no inpatient card, so confirm opens the binding
        // dialog.
        PrepayActivity prepay = open("13900139002", "abc123");
        prepay.findViewById(R.id.tv_confirm).performClick();
        TestSupport.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ArrayList<View> button = new ArrayList<>();
        // The dialog's button is found by its text in the window's decor view, because the test
        // has no id for it.
        dialog.getWindow().getDecorView().findViewsWithText(button, "去绑定住院卡", View.FIND_VIEWS_WITH_TEXT);
        button.get(0).performClick();
        Intent cards = TestSupport.nextStarted();
        assertEquals(CardActivity.class.getName(), cards.getComponent().getClassName());
        // The card screen receives the current patient as its family extra.
        assertEquals("李娜", ((FamilyVo) cards.getSerializableExtra("family")).name);
    }
}
