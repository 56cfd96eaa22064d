/*
 * Shows the app name from string resources and the version name of the installed package, with a
 * back action in the title bar. findView runs before setClick because the back action is attached
 * to the title bar that findView looks up.
 */
package com.dallavan.hospital.nhfe.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.util.AppInfoUtil;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.base.BaseActivity;
import com.dallavan.hospital.nhfe.view.actionbar.BaseActionBar;
import com.dallavan.hospital.nhfe.view.actionbar.TitleActionBar;

/**
 * 关于我们：应用名称、版本与简介
 */
public class AboutActivity extends BaseActivity {
    private TitleActionBar mActionBar;
    private TextView mNameTv, mVersionTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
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
        mNameTv = (TextView) findViewById(R.id.tv_name);
        mVersionTv = (TextView) findViewById(R.id.tv_version);

        mActionBar.setTitle("关于我们");
        mNameTv.setText(getString(R.string.complete_app_name));
        // The version name comes from the installed package at runtime, with "V" in front; it is
        // not a hard-coded string.
        mVersionTv.setText("V" + AppInfoUtil.getVersionName(this));
    }
}
