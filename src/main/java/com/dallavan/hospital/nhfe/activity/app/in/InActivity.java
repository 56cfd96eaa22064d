/*
 * Shows the inpatient home screen with a title bar and two tappable rows. After the layout is set,
 * findView binds the views and sets the title, then setClick wires them. The back action calls
 * back(), one row opens PrepayActivity and the other opens DailyListActivity. Each is opened with
 * a plain Intent that carries no extras.
 */
package com.dallavan.hospital.nhfe.activity.app.in;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.app.list.DailyListActivity;
import com.dallavan.hospital.nhfe.activity.app.prepay.PrepayActivity;
import com.dallavan.hospital.nhfe.activity.base.BaseActivity;
import com.dallavan.hospital.nhfe.view.actionbar.BaseActionBar;
import com.dallavan.hospital.nhfe.view.actionbar.TitleActionBar;

/**
 * 住院主页
 */
public class InActivity extends BaseActivity {
    private TitleActionBar mActionBar;
    private LinearLayout mPayLayout;
    private LinearLayout mListLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in);
        // findView must run before setClick, because setClick calls methods on the fields that
        // findView assigns; reversed, those fields would still be null.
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

        mPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each row only launches its screen and passes no data, so the target activity
                // must find what it needs on its own.
                Intent intent = new Intent(mBaseContext, PrepayActivity.class);
                startActivity(intent);
            }
        });

        mListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mBaseContext, DailyListActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void findView() {
        mActionBar = (TitleActionBar) findViewById(R.id.titleActionBar);
        mPayLayout = (LinearLayout) findViewById(R.id.ll_pay);
        mListLayout = (LinearLayout) findViewById(R.id.ll_list);
        mActionBar.setTitle("住院业务");
    }
}
