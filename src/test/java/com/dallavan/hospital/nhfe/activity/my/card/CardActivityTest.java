/*
 * Tests the medical card screens for a logged-in user against the stub server. setUp builds
 * fathers, an intent whose "family" extra is a contact row looked up by name and converted to
 * FamilyVo. The tests hand that intent to the list, add and edit screens so they all work on that
 * member's cards. save types a number and submits, returning the toast; type opens the type picker
 * and confirms a choice. The tests cover adding a card at a chosen hospital, an area card with no
 * hospital, an edit, a delete, and backing out of the picker.
 */
package com.dallavan.hospital.nhfe.activity.my.card;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.TestSupport;
import com.dallavan.hospital.nhfe.activity.my.MyScreens;
import com.dallavan.hospital.nhfe.model.card.CardVo;
import com.dallavan.hospital.nhfe.model.family.FamilyVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class CardActivityTest {
    private StubServer server;
    private Intent fathers;

    @Before
    public void setUp() {
        server = TestSupport.start();
        TestSupport.login("13900139002", "abc123");
        // The JSON round trip turns the server's row into the FamilyVo that the screens expect in
        // the extra.
        fathers = new Intent().putExtra("family",
                JSON.parseObject(server.find("contacts", "name", "李建华").toJSONString(), FamilyVo.class));
    }

    private static String save(CardInfoActivity form, String number) {
        MyScreens.type(form, R.id.edt_num, number);
        return MyScreens.submit(form);
    }

    private static String shown(CardInfoActivity form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    private static void type(CardInfoActivity form, String type) {
        form.findViewById(R.id.ll_type).performClick();
        TestSupport.settle();
        MyScreens.pick(type);
    }

    @Test
    public void aMembersCardAddedAtTheChosenHospitalJoinsTheList() {
        ListView cards = (ListView) TestSupport.launch(CardActivity.class, fathers).findViewById(R.id.listView);
        assertEquals(1, cards.getAdapter().getCount());
        // new Intent(fathers) copies the intent, extras included, so the add screen gets the same
        // member while fathers itself is left untouched.
        CardAddActivity add = TestSupport.launch(CardAddActivity.class, new Intent(fathers));
        assertEquals("李建华", shown(add, R.id.tv_name));
        type(add, "院内诊疗卡");
        add.findViewById(R.id.ll_hosp).performClick();
        assertEquals(CardHospActivity.class.getName(), MyScreens.next());
        CardHospActivity hospitals = TestSupport.launch(CardHospActivity.class, new Intent());
        MyScreens.tap(hospitals.findViewById(R.id.listView), "安和妇女儿童医院");
        // The hospital screen was launched separately, yet the add form shows the pick, so the
        // choice reaches the form while both screens are open.
        assertEquals("安和妇女儿童医院", shown(add, R.id.tv_hosp));

        assertEquals("绑定成功", save(add, "E200196211"));
        // The list launched first now holds the new card at position 1, after the member's one
        // existing card.
        CardVo added = (CardVo) cards.getAdapter().getItem(1);
        assertEquals("3 院内诊疗卡 E200196211", added.belong + " " + added.cardtypetitle + " " + added.cardnum);
        // The stored card's fid is the member's contact id.
        assertEquals(server.find("contacts", "name", "李建华").getString("id"),
                server.find("cards", "cardnum", "E200196211").getString("fid"));
    }

    @Test
    public void anAreaCardHasNoHospitalAnEditKeepsTheHospitalAndADeletedCardIsGone() {
        CardAddActivity add = TestSupport.launch(CardAddActivity.class, new Intent());
        type(add, "医保卡");
        // A number broken by a dash is refused with a toast, and the plain-digit number after it
        // is accepted.
        assertEquals("请填写正确的卡号", save(add, "3301-0090"));
        assertEquals("绑定成功", save(add, "330100900725"));
        // The area card is stored with an empty belong.
        assertEquals("", server.find("cards", "cardnum", "330100900725").getString("belong"));

        ListView cards = (ListView) TestSupport.launch(CardActivity.class, fathers).findViewById(R.id.listView);
        Intent card = new Intent(fathers).putExtra("card", (CardVo) cards.getAdapter().getItem(0));
        CardEditActivity edit = TestSupport.launch(CardEditActivity.class, card);
        assertEquals("安和医疗集团城东院区", shown(edit, R.id.tv_hosp));
        assertEquals("修改成功", save(edit, "200019625"));
        // Saving the edit with a new number keeps belong "2", the hospital the card already had.
        assertEquals("2", server.find("cards", "cardnum", "200019625").getString("belong"));

        TestSupport.launch(CardEditActivity.class, card).findViewById(R.id.tv_delete).performClick();
        MyScreens.dialogTap("删除");
        assertNull(server.find("cards", "cardnum", "200019625"));
        assertEquals(0, cards.getAdapter().getCount());
    }

    @Test
    public void backClosesTheTypePickerAndKeepsTheForm() {
        CardAddActivity add = TestSupport.launch(CardAddActivity.class, new Intent());
        MyScreens.type(add, R.id.edt_num, "330100900725");
        add.findViewById(R.id.ll_type).performClick();
        TestSupport.settle();
        // Back is sent as a down and an up, like a real key press.
        add.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        add.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(add.mTypePickerView.isShowing());
        assertFalse(add.isFinishing());
        assertEquals("330100900725", shown(add, R.id.edt_num));
    }
}
