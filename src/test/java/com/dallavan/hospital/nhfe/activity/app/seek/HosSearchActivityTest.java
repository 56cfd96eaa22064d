/*
 * Drives the hospital search screen through Robolectric as a logged-in user. The search helper
 * types a keyword, fires the search editor action and settles before the next check. The single
 * test walks the flow in order: an empty search is rejected, then a one-character search, then a
 * search whose text changes before it settles. A real search follows, and its single row is
 * picked. A fresh screen then lists that pick as history and clears it through a dialog. The pick
 * reaches the caller as a broadcast under the action named by the "action" extra, which is
 * "test.hos" here.
 */
package com.dallavan.hospital.nhfe.activity.app.seek;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.dallavan.hospital.nhfe.AppApplication;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.TestSupport;
import com.dallavan.hospital.nhfe.model.my.HosVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HosSearchActivityTest {
    private static void search(HosSearchActivity screen, String keyword) {
        EditText field = screen.findViewById(R.id.search_et);
        field.setText(keyword);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The assertions after each call read the newest toast or the list, so the helper settles
        // before returning rather than leaving that to the caller.
        TestSupport.settle();
    }

    @Test
    public void aSearchOfTwoOrMoreCharactersAndThePickGoesBackAndIntoTheHistory() {
        TestSupport.start();
        TestSupport.login("13800138001", "123456");
        HosSearchActivity screen = TestSupport.launch(HosSearchActivity.class, new Intent().putExtra("action", "test.hos"));
        search(screen, "");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        search(screen, "院");
        assertEquals("请输入最少2个关键字", ShadowToast.getTextOfLatestToast());
        EditText field = screen.findViewById(R.id.search_et);
        field.setText("城东");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        field.setText("城东院"); // edited while the search runs: that search is dropped
        TestSupport.settle();
        // With the first search dropped, the empty-state progress view has to end hidden rather
        // than stay visible as if a search were still running.
        assertEquals(View.GONE, screen.findViewById(R.id.emptyProgress).getVisibility());
        search(screen, "城东");
        ListView list = screen.findViewById(R.id.listView);
        assertEquals(1, list.getCount());
        list.performItemClick(null, 0, 0);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The pick is the newest broadcast sent, so the last element of the recorded list is
        // taken.
        Intent picked = sent.get(sent.size() - 1);
        assertEquals("test.hos", picked.getAction());
        assertEquals("0571-86730010", ((HosVo) picked.getSerializableExtra("result")).telephone);
        assertTrue(screen.isFinishing());

        HosSearchActivity again = TestSupport.launch(HosSearchActivity.class, new Intent().putExtra("action", "test.hos"));
        ListView history = again.findViewById(R.id.listView);
        assertEquals("安和医疗集团城东院区", ((HosVo) history.getItemAtPosition(0)).title);
        // Tapping the child view after the single history row opens a dialog. Its delete button
        // has to empty both the application's stored hospital history and the list on screen.
        history.getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delect).performClick();
        assertEquals("清空成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((AppApplication) RuntimeEnvironment.getApplication()).getHisSearchHos().size());
        assertEquals(0, history.getCount());
    }
}
