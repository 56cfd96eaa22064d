/*
 * Hospital home screen with two tabs, introduction and department doctors, supplied to the
 * indicator base activity; its header shows the title and address of a HosVo from the intent. The
 * vo and the id are exposed through getters for other code to read, and setHosVo replaces the vo
 * and refreshes the header.
 */
package com.dallavan.hospital.nhfe.activity.app.hosp;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.view.IndicatorFragmentActivity;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.fragment.hospital.DocListFragment;
import com.dallavan.hospital.nhfe.fragment.hospital.InfoFragment;
import com.dallavan.hospital.nhfe.model.my.HosVo;

import java.util.List;

/**
 * 医院首页
 */
public class HosptialHomeTabActivity extends IndicatorFragmentActivity {
    HosVo vo;
    long id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vo = (HosVo) getIntent().getSerializableExtra("vo");
        // Defaults to 0 when the intent carries no "id" extra.
        id = getIntent().getLongExtra("id", 0);
        findView();
    }

    void findView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // Without a vo the header keeps its layout defaults until setHosVo supplies one.
        if (vo != null) {
            setView();
        }
    }

    void setView() {
        findViewById(R.id.addressLayout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            }
        });
        ((TextView) findViewById(R.id.title)).setText(vo.title);
        ((TextView) findViewById(R.id.address)).setText(vo.address);
    }

    @Override
    protected int supplyTabs(List<TabInfo> tabs) {
        tabs.add(new TabInfo(0, "医院介绍", InfoFragment.class));
        tabs.add(new TabInfo(1, "科室医生", DocListFragment.class));
        return 0;
    }

    @Override
    protected int getMainViewResId() {
        return R.layout.hos_home_tab;
    }

    public HosVo getHosVo() {
        return vo;
    }

    /**
     * setView dereferences vo, so the argument must be non-null.
     */
    public void setHosVo(HosVo vo) {
        this.vo = vo;
        setView();
    }

    public long getHosId() {
        return id;
    }
}
