/*
 * Tests the family member screens for a logged-in user, whose list is opened in setUp. The count
 * and member helpers read that list's counter text and adapter rows. form fills a new member's
 * name on a separate add screen and chooses relation, sex and birthday through the pickers. save
 * types one field, then submits and returns the toast. The counter's added and remaining numbers
 * sum to six in every check: three and three at start, four and two after an add, and two and four
 * after a delete.
 */
package com.dallavan.hospital.nhfe.activity.my.family;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.TestSupport;
import com.dallavan.hospital.nhfe.activity.my.MyScreens;
import com.dallavan.hospital.nhfe.model.family.FamilyVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static com.dallavan.hospital.nhfe.activity.my.MyScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class FamilyActivityTest {
    private StubServer server;
    private FamilyActivity family;

    @Before
    public void setUp() {
        server = TestSupport.start();
        TestSupport.login("13800138001", "123456");
        family = TestSupport.launch(FamilyActivity.class, new Intent());
    }

    private String count() {
        return ((TextView) family.findViewById(R.id.tv_count)).getText().toString();
    }

    private FamilyVo member(int position) {
        return (FamilyVo) ((ListView) family.findViewById(R.id.listView)).getAdapter().getItem(position);
    }

    private static String save(Activity form, int field, String text) {
        type(form, field, text);
        return MyScreens.submit(form);
    }

    /** A new member's form with name, relation, sex (女) and birthday chosen through the pickers. */
    private static FamilyAddActivity form(String name, String relation, int year) {
        FamilyAddActivity add = TestSupport.launch(FamilyAddActivity.class, new Intent());
        type(add, R.id.edt_name, name);
        add.findViewById(R.id.ll_relation).performClick();
        TestSupport.settle();
        MyScreens.pick(relation);
        add.findViewById(R.id.ll_sex).performClick();
        MyScreens.pick("女");
        add.findViewById(R.id.ll_birthday).performClick();
        MyScreens.date(year, 3, 1);
        return add;
    }

    @Test
    public void aMemberAddedThroughThePickersJoinsTheList() {
        assertEquals("已添加3人，还能添加3人", count());
        family.findViewById(R.id.iv_image).performClick();
        assertEquals(FamilyAddActivity.class.getName(), MyScreens.next());
        FamilyAddActivity add = form("张小雨", "女儿", 2015);
        type(add, R.id.edt_paperwork_num, "330106201503010026");
        // Submitting brings up the card number dialog, which cardNumber answers; the success toast
        // comes after that answer.
        save(add, R.id.edt_mobile, "13800138001");
        MyScreens.cardNumber("100099002");

        assertEquals("添加成功", MyScreens.toast());
        assertEquals("已添加4人，还能添加2人", count());
        FamilyVo added = member(3);
        // The sex chosen as 女 is stored as sexcode 2, and the relation comes back as its title.
        assertEquals("张小雨 女儿 2 1425182400000", added.name + " " + added.relationtitle + " " + added.sexcode + " " + added.birthdate);
        assertEquals("100099002", server.find("cards", "fid", added.id).getString("cardnum"));
    }

    @Test
    public void idNumbersAndTheMobileAreChecked() {
        FamilyAddActivity add = form("王芳", "姐妹", 1990);
        // Each save changes one field, so the toasts follow the order of the checks. They are, in
        // turn: a wrong id number, the logged-in user's own id number, a missing mobile, a
        // ten-digit mobile, then an id number already used by a member.
        assertEquals("身份证号码错误", save(add, R.id.edt_paperwork_num, "330106199001011230"));
        assertEquals("填写的是当前登录者的身份证号，请重填", save(add, R.id.edt_paperwork_num, "330106198503122533"));
        assertEquals("请填写手机号码", save(add, R.id.edt_paperwork_num, "330106198709152543"));
        assertEquals("请填写正确的手机号码", save(add, R.id.edt_mobile, "1395712056"));
        assertEquals("该证件号码的成员已添加", save(add, R.id.edt_mobile, "13957120563"));
        // None of the refused saves added a contact, so user 1 still has three.
        assertEquals(3, server.findAll("contacts", "uid", "1").size());
    }

    @Test
    public void anEditedMemberIsSavedAndADeletedOneIsGone() {
        // The member at position 2 is edited through its own screen, and the list opened in setUp
        // shows the new mobile without being reopened.
        FamilyEditActivity edit = TestSupport.launch(FamilyEditActivity.class, new Intent().putExtra("family", member(2)));
        assertEquals("修改成功", save(edit, R.id.edt_mobile, "13800138009"));
        assertEquals("13800138009", server.find("contacts", "name", "张小宇").getString("mobile"));
        assertEquals("13800138009", member(2).mobile);

        ((ListView) family.findViewById(R.id.listView)).getChildAt(0).findViewById(R.id.tv_delete).performClick();
        // Confirming the dialog deletes a member on the server and drops the counter from three
        // added to two.
        MyScreens.dialogTap("删除");
        assertEquals("已添加2人，还能添加4人", count());
        assertNull(server.find("contacts", "name", "王秀英"));
    }
}
