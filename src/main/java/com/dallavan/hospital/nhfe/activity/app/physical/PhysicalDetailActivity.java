/*
 * Shows one exam record, taken from the "record" extra, in two tabs built through
 * BaseViewPaperActivity's left and right hooks: PhysicalInfoFragment on the left and
 * PhysicalSumFragment on the right. Fragments reach the record through getRecord(). A fragment
 * lifecycle callback, registered before the tabs are built, starts the info fragment's loading
 * once its views exist, if it is visible at that moment.
 */
package com.dallavan.hospital.nhfe.activity.app.physical;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.base.BaseViewPaperActivity;
import com.dallavan.hospital.nhfe.fragment.physical.PhysicalInfoFragment;
import com.dallavan.hospital.nhfe.fragment.physical.PhysicalSumFragment;
import com.dallavan.hospital.nhfe.model.physical.PhysicalRecordVo;
import com.dallavan.hospital.nhfe.view.actionbar.BaseActionBar;
import com.dallavan.hospital.nhfe.view.actionbar.TitleActionBar;

/**
 * 体检报告: the results of one exam record ("record" extra) by department, and its summary.
 */
public class PhysicalDetailActivity extends BaseViewPaperActivity {
    private TitleActionBar mTitleActionBar;
    private PhysicalRecordVo mRecord;
    /**
     * Set in setLeftFragment and kept so the lifecycle callback can recognise the info fragment by
     * identity.
     */
    private PhysicalInfoFragment mInfoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_physical_detail);
        // The record is read before findView builds the tabs, so getRecord() already returns it
        // when fragments ask for it.
        mRecord = (PhysicalRecordVo) getIntent().getSerializableExtra("record");
        // PhysicalInfoFragment loads only in startHint(). The first page gets its visible hint
        // before it is created, so it is started here once its views exist.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentActivityCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
                // The callback is registered non-recursively, so only fragments of this activity's
                // own manager arrive here. A later page turn is left to the fragment's own
                // visible-hint handling.
                if (f == mInfoFragment && f.getUserVisibleHint()) {
                    mInfoFragment.startHint();
                }
            }
        }, false);
        findView();
        setClick();
    }

    /**
     * Returns the record read in onCreate; null if the intent carried no "record" extra.
     */
    public PhysicalRecordVo getRecord() {
        return mRecord;
    }

    @Override
    protected void setClick() {
        mTitleActionBar.setBackAction(new BaseActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }
        });
        // setClick runs after findView, which has already called findTabView.
        setTabClick();
    }

    @Override
    protected void findView() {
        mTitleActionBar = (TitleActionBar) findViewById(R.id.titleActionBar);
        mTitleActionBar.setTitle("体检报告");
        findTabView();
    }

    @Override
    protected String setLeftTabText() {
        return "体检结果";
    }

    @Override
    protected String setRightTabText() {
        return "总检建议";
    }

    @Override
    protected Fragment setLeftFragment() {
        // A new fragment each call; the field always points at the latest one, which the callback
        // compares against.
        mInfoFragment = new PhysicalInfoFragment();
        return mInfoFragment;
    }

    @Override
    protected Fragment setRightFragment() {
        return new PhysicalSumFragment();
    }
}
