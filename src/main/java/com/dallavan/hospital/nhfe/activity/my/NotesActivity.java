/*
 * Shows appointment records as indicator tabs, with one tab for each appointment type that the
 * app-wide Setting switches on. onCreate reads the "index" intent extra and wires the action bar's
 * back button to finish. supplyTabs, which the base class calls, builds the tab list from the
 * flags and returns that index.
 */
package com.dallavan.hospital.nhfe.activity.my;

import android.os.Bundle;
import android.view.View;

import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.IndicatorFragmentActivity;
import com.dallavan.hospital.nhfe.AppApplication;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.Setting;
import com.dallavan.hospital.nhfe.activity.my.note.ChildrenAppointFragment;
import com.dallavan.hospital.nhfe.activity.my.note.ImplementAppointFragment;
import com.dallavan.hospital.nhfe.activity.my.note.PubAppointFragment;

import java.util.List;

public class NotesActivity extends IndicatorFragmentActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Defaults to 0 when the starting intent carries no "index" extra.
    index = getIntent().getIntExtra("index", 0);
    findView();
  }
  BsoftActionBar actionBar;

  public void findView() {
    actionBar = (BsoftActionBar) findViewById(R.id.actionbar);
    actionBar.setBackGround(getResources().getColor(R.color.main));
    actionBar.setTitle("预约记录");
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
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  protected int getMainViewResId() {
    return R.layout.note_home;
  }

  int index = 0;
  Setting  setting;
  @Override
  protected int supplyTabs(List<TabInfo> tabs) {
    setting=((AppApplication) getApplication()).getSetting();
    // A flag must equal exactly 1 for its tab to be added. For example, pubappoint_open=1,
    // implementappoint_open=0 and childrenappoint_open=1 give two tabs with ids 0 and 2, so each
    // tab keeps its fixed id when another is skipped.
    if (setting.pubappoint_open ==1) {
      tabs.add(new TabInfo(0, "门诊预约", PubAppointFragment.class));
    }
    if (setting.implementappoint_open ==1) {
      tabs.add(new TabInfo(1, "计免预约", ImplementAppointFragment.class));
    }
    if (setting.childrenappoint_open==1) {
      tabs.add(new TabInfo(2, "儿保预约", ChildrenAppointFragment.class));
    }
    return index;
  }
}
