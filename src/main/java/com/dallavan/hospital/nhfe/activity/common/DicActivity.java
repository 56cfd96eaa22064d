/*
 * Shows a single-choice list that the caller passes in and returns the picked item by broadcast.
 * onCreate reads the reply action, the title, the items and the current choice from the intent. It
 * clears every item's isChoice flag and then marks the item equal to the current choice. Only
 * after that does it bind the views and the adapter. Tapping a row broadcasts that item as result
 * to the caller's action and closes the screen.
 */
package com.dallavan.hospital.nhfe.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.base.OldBaseActivity;
import com.dallavan.hospital.nhfe.adapter.DicAdapter;

import java.util.ArrayList;

public class DicActivity extends OldBaseActivity {
    ArrayList<ChoiceItem> dataList;
    String action;
    String title;
    ListView listView;
    DicAdapter adapter;
    ChoiceItem choiceResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_list);
        Intent intent = getIntent();

        action = intent.getStringExtra("action");

        title = intent.getExtras().getString("title");
        dataList = (ArrayList) intent.getSerializableExtra("data");
        choiceResult = (ChoiceItem) intent.getSerializableExtra("result");
        // Resetting every flag first means at most one item ends up marked, whatever flags the
        // list arrived with.
        for (ChoiceItem itemVo : dataList) {
            itemVo.isChoice = false;
        }
        if (choiceResult != null) {
            // indexOf compares with equals and returns the first match, so a choice with no equal
            // item in the list leaves nothing marked.
            int index = dataList.indexOf(choiceResult);
            if (index != -1) {
                dataList.get(index).isChoice = true;
            }
        }
        // Runs after title is read, because findView sets the action bar title from it.
        findView();

        adapter = new DicAdapter(this, dataList);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle(title);
        actionBar.setBackAction(new BsoftActionBar.Action() {

            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        listView = (ListView) findViewById(R.id.listView);

    }

    // *********** 事件监听区 *************

    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The reply is a broadcast to the action the caller supplied, not an activity result,
            // so the caller must have a receiver registered for that action.
            Intent intent = new Intent(action);
            intent.putExtra("result", adapter.getItem(position));
            sendBroadcast(intent);
            finish();
        }
    };

}
