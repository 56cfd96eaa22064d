/*
 * Checks DiagnosisActivity, the clinic hub. It has a to-pay tab of grouped items and a paid tab
 * held in PayedFragment. Ticking a group totals it, and 去支付 starts BudgetActivity. A
 * patient-switch broadcast reloads both tabs. The lists are looked up once and read again after
 * each switch, so the same views must be refilled.
 */
package com.dallavan.hospital.nhfe.activity.app.diagnosis;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.TestSupport;
import com.dallavan.hospital.nhfe.activity.app.BudgetActivity;
import com.dallavan.hospital.nhfe.fragment.diagnosis.PayedFragment;
import com.dallavan.hospital.nhfe.model.family.FamilyVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DiagnosisActivityTest {
    @Before
    public void setUp() {
        TestSupport.start();
        TestSupport.login("13800138001", "123456");
    }

    @Test
    public void unpaidItemsAreTickedTotalledAndSentToPaymentAndPaidItemsShowTheirBarcode() {
        DiagnosisActivity hub = TestSupport.launch(DiagnosisActivity.class, new Intent());
        ExpandableListView toPay = hub.findViewById(R.id.expandableListView);
        // This account starts with two groups to pay.
        assertEquals(2, toPay.getExpandableListAdapter().getGroupCount());
        hub.findViewById(R.id.tv_confirm).performClick();
        // Confirming with nothing ticked only shows a toast.
        assertEquals("未选择任何支付项目", ShadowToast.getTextOfLatestToast());

        // The index counts the list's visible rows, not groups.
        toPay.getChildAt(2).performClick(); // the group 呼吸内科（陈明）: 西药费, 检查费, 化验费
        // The group's three items add up to 234.80.
        assertEquals("234.80", ((TextView) hub.findViewById(R.id.tv_total_fee)).getText().toString());
        hub.findViewById(R.id.tv_confirm).performClick();
        Intent pay = TestSupport.nextStarted();
        assertEquals(BudgetActivity.class.getName(), pay.getComponent().getClassName());
        // The intent carries business 4 and the three ticked items in toPays.
        assertEquals(4, pay.getIntExtra("business", 0));
        assertEquals(3, ((List<?>) pay.getSerializableExtra("toPays")).size());

        ListView paid = paidList(hub);
        assertEquals(2, paid.getAdapter().getCount());
        // The first paid row has a barcode drawable set in iv_code.
        assertNotNull(((ImageView) paid.getAdapter().getView(0, null, paid).findViewById(R.id.iv_code)).getDrawable());
    }

    @Test
    public void switchingPatientsReloadsBothTabsEvenAfterAnEmptyList() {
        DiagnosisActivity hub = TestSupport.launch(DiagnosisActivity.class, new Intent());
        ExpandableListView toPay = hub.findViewById(R.id.expandableListView);
        ListView paid = paidList(hub);
        // This member has nothing to pay and nothing paid, so both tabs empty out.
        switchTo(hub, "330106202104164532");
        assertEquals(0, toPay.getExpandableListAdapter().getGroupCount());
        assertEquals(0, paid.getAdapter().getCount());
        // A later switch must still fill the lists after they were empty.
        switchTo(hub, "330106195806202422");
        assertEquals(1, toPay.getExpandableListAdapter().getGroupCount());
        switchTo(hub, "330106198709152543");
        assertEquals(1, paid.getAdapter().getCount());
    }

    /** What the patient popup sends when a family member is picked. */
    private static void switchTo(DiagnosisActivity hub, String idcard) {
        // A FamilyVo with only the card type and id card is enough for the hub's reload in these
        // tests.
        FamilyVo patient = JSON.parseObject("{cardtype:'1',idcard:'" + idcard + "'}", FamilyVo.class);
        // setPackage sends the broadcast to this app's package only, where the hub's receiver gets
        // it.
        hub.sendBroadcast(new Intent("com.dallavan.hospital.diagnosis.switch.patient")
                .setPackage(hub.getPackageName()).putExtra("patient", patient));
        TestSupport.settle();
    }

    private static ListView paidList(DiagnosisActivity hub) {
        // The paid tab is the second fragment; the assert fails early if that order changes.
        Fragment paidTab = hub.getSupportFragmentManager().getFragments().get(1);
        assertTrue(paidTab instanceof PayedFragment);
        return paidTab.getView().findViewById(R.id.listView);
    }
}
