/*
 * Checks the search in ConSearchListActivity. An empty keyword is refused with a toast. Results
 * come ten per page with a load-more row at the end. Tapping a consultation starts its detail
 * screen with the id as a String extra.
 */
package com.dallavan.hospital.nhfe.activity.app.consult;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.TestSupport;
import com.dallavan.hospital.nhfe.activity.app.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConSearchListActivityTest {
    @Test
    public void searchNeedsAKeywordPagesByTenAndOpensAConsultation() {
        TestSupport.start();
        TestSupport.login("13800138001", "123456");
        ConSearchListActivity consults = TestSupport.launch(ConSearchListActivity.class, new Intent());
        EditText keyword = (EditText) consults.findViewById(R.id.con_search);
        // The search runs from the keyboard's search action.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());

        keyword.setText("？");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.settle();
        // The first page ends with the load-more row and does not yet hold the later consultation.
        assertTrue(Screen.texts(consults).endsWith("点击加载更多"));
        assertFalse(Screen.texts(consults).contains("腰痛做了理疗"));
        ListView list = (ListView) consults.findViewById(R.id.con_search_listView);
        // The last adapter item is the load-more row; building it with getView gives the view
        // whose click loads the next page.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        TestSupport.settle();
        assertTrue(Screen.texts(consults).contains("腰痛做了理疗以后，双氯芬酸钠还需要继续吃吗？ | 已关闭"));
        // After the second page nothing more is offered.
        assertTrue(Screen.texts(consults).endsWith("没有更多了"));

        Screen.tap(consults, "孩子咳嗽一周了，晚上咳得厉害，需要拍胸片吗？");
        // The id travels as a String extra.
        assertEquals("3", TestSupport.nextStarted().getStringExtra("id"));
    }
}
