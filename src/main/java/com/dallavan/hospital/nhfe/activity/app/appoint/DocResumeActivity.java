/*
 * Shows a doctor's full resume text under the title "医生简介". The text comes from the "resume" extra
 * that DocInfoActivity sets, and the action bar's back button calls back().
 */
package com.dallavan.hospital.nhfe.activity.app.appoint;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.base.BaseActivity;
import com.dallavan.hospital.nhfe.view.actionbar.BaseActionBar;
import com.dallavan.hospital.nhfe.view.actionbar.TitleActionBar;

/**
 * 预约挂号-选择医生-医生详情-简介详情
 */
public class DocResumeActivity extends BaseActivity {
    private TitleActionBar mActionBar;
    private TextView mResumeTv;

    private String mResume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_doc_resume);

        // Read before findView, which puts the text into mResumeTv.
        mResume = getIntent().getStringExtra("resume");

        findView();
        setClick();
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

    @Override
    protected void findView() {
        mActionBar = (TitleActionBar) findViewById(R.id.titleActionBar);
        mResumeTv = (TextView) findViewById(R.id.tv_resume);

        mActionBar.setTitle("医生简介");
        mResumeTv.setText(mResume);
    }
}
