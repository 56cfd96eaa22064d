/*
 * Tests the two common picker screens, which report a choice by broadcasting it under the action
 * given in their "action" extra. setUp registers a receiver for that action on the application.
 * The receiver adds each "result" extra to picked in arrival order, so a later pick sits at a
 * higher index. The pick helper builds a real row view from the adapter, clicks it, then settles.
 * The hospital test covers the short-keyword toast, a search edited before it settles, a pick from
 * the results and a pick from the history list. The dictionary test covers the check mark on the
 * preset choice.
 */
package com.dallavan.hospital.nhfe.activity.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.app.tanklib.model.ChoiceItem;
import com.dallavan.hospital.nhfe.AppApplication;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.TestSupport;
import com.dallavan.hospital.nhfe.model.my.HosVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PickersTest {
    private static final String ACTION = "com.dallavan.hospital.test.pick";
    /**
     * JUnit makes a new instance for each test, so every test starts with an empty list for the
     * receiver from setUp to fill.
     */
    private final ArrayList<Serializable> picked = new ArrayList<>();

    @Before
    public void setUp() {
        TestSupport.start();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                picked.add(intent.getSerializableExtra("result"));
            }
        }, new IntentFilter(ACTION));
    }

    private static void pick(ListView list, int position) {
        // Passing a built row instead of null gives the click handler a real view, as a tap on
        // screen would.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        TestSupport.settle();
    }

    @Test
    public void hosSearchPicksAHospitalAndKeepsItInTheHistory() {
        TestSupport.login("13800138001", "123456");
        HosActivity hos = TestSupport.launch(HosActivity.class, new Intent().putExtra("action", ACTION));
        EditText box = hos.findViewById(R.id.search_et);
        box.setText("院");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入至少2个字", ShadowToast.getTextOfLatestToast());
        box.setText("安和");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        box.setText("安和医"); // edited while the search runs: that search is dropped
        TestSupport.settle();
        assertEquals(View.GONE, hos.findViewById(R.id.emptyProgress).getVisibility());
        box.setText("安和");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.settle();
        ListView list = hos.findViewById(R.id.listView);
        assertEquals(4, list.getAdapter().getCount());
        // Row 1 is picked, and it lands at index 0 of picked because it is the first broadcast.
        pick(list, 1);
        assertEquals("安和医疗集团城东院区", ((HosVo) picked.get(0)).title);
        assertTrue(hos.isFinishing());

        HosActivity again = TestSupport.launch(HosActivity.class, new Intent().putExtra("action", ACTION));
        list = again.findViewById(R.id.listView);
        // The reopened screen lists the earlier pick as history with one footer view below it, so
        // position 0 is the history row.
        assertEquals(1, list.getFooterViewsCount());
        pick(list, 0);
        assertEquals("安和医疗集团城东院区", ((HosVo) picked.get(1)).title);
        // Picking the same hospital a second time still leaves one history entry, so a repeated
        // pick is not stored twice.
        assertEquals(1, ((AppApplication) RuntimeEnvironment.getApplication()).getHisSearchHos().size());
    }

    @Test
    public void dicMarksTheCurrentChoiceAndBroadcastsThePick() {
        ArrayList<ChoiceItem> data = new ArrayList<>();
        for (String name : new String[]{"男", "女"}) {
            ChoiceItem item = new ChoiceItem();
            // Ids come from the list size before each add, giving "1" for the first item and "2"
            // for the second.
            item.id = String.valueOf(data.size() + 1);
            item.name = name;
            data.add(item);
        }
        // The preset result is the second item, so only row 1 should show the check mark, as the
        // next two assertions expect.
        DicActivity dic = TestSupport.launch(DicActivity.class, new Intent().putExtra("action", ACTION)
                .putExtra("title", "性别").putExtra("data", data).putExtra("result", data.get(1)));
        ListView list = dic.findViewById(R.id.listView);
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.iv_choice).getVisibility());
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.iv_choice).getVisibility());
        pick(list, 0);
        assertEquals("男", ((ChoiceItem) picked.get(0)).name);
        assertTrue(dic.isFinishing());
    }
}
