package com.dallavan.hospital.nhfe.activity.app.monitor;

import android.os.Bundle;
import android.view.View;

import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.base.BaseActivity;
import com.dallavan.hospital.nhfe.fragment.monitor.MonthListFragment;
import com.dallavan.hospital.nhfe.model.monitor.MonListMonthVo;
import com.dallavan.hospital.nhfe.view.actionbar.BaseActionBar;
import com.dallavan.hospital.nhfe.view.actionbar.TitleActionBar;

/**
 * 健康监测记录：按年逐月统计一种监测的记录次数（MonthListFragment）。
 * Extras: "monitorType" (int, the kind of monitor), and from a month row of the list also "target"
 * (MonTarget) and "monthVo" (MonListMonthVo), which only name the month in the title.
 */
public class MonListActivity extends BaseActivity {
    private TitleActionBar mActionBar;
    private int mMonitorType;
    private MonListMonthVo mMonthVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mon_list);
        mMonitorType = getIntent().getIntExtra("monitorType", 1);
        mMonthVo = (MonListMonthVo) getIntent().getSerializableExtra("monthVo");
        findView();
        setClick();

        if (savedInstanceState == null) {
            MonthListFragment fragment = new MonthListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("monitorType", mMonitorType);
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, fragment).commit();
        }
    }

    @Override
    protected void findView() {
        mActionBar = (TitleActionBar) findViewById(R.id.titleActionBar);
        mActionBar.setTitle(mMonthVo == null ? "监测记录" : mMonthVo.monthStr() + "月监测记录");
    }

    @Override
    protected void setClick() {
        mActionBar.setBackAction(new BaseActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }
        });
    }
}
