/*
 * Shows inspection reports for one patient in two tabs, each holding an InspectFragment:
 * outpatient on the left, inpatient on the right. The patient is read from the "family" extra
 * before the views and clicks are set up. Each fragment receives that patient plus a "source"
 * value, 1 for the left tab and 2 for the right, the same outpatient and inpatient codes the
 * report list shows.
 */
package com.dallavan.hospital.nhfe.activity.app.report;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.base.BaseViewPaperActivity;
import com.dallavan.hospital.nhfe.fragment.report.InspectFragment;
import com.dallavan.hospital.nhfe.model.family.FamilyVo;
import com.dallavan.hospital.nhfe.view.actionbar.BaseActionBar;
import com.dallavan.hospital.nhfe.view.actionbar.TitleActionBar;

/**
 * 检验报告
 */
public class ReportInspectActivity extends BaseViewPaperActivity{
	private TitleActionBar mTitleActionBar;
	private FamilyVo mFamilyVo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_inspect);
		mFamilyVo=(FamilyVo) getIntent().getSerializableExtra("family");
		findView();
		setClick();
	}

	@Override
	protected void setClick() {
		mTitleActionBar.setBackAction(new BaseActionBar.Action() {
			@Override
			public void performAction(View view) {
				back();
			}
		});
		// Wires the base class's tab switching after the back action.
		setTabClick();
	}

	@Override
	protected void findView() {
		mTitleActionBar = (TitleActionBar) findViewById(R.id.titleActionBar);
		
		mTitleActionBar.setTitle("检验报告");
		// Looks up the tab views that setClick wires afterwards.
		findTabView();
	}

	@Override
	protected String setLeftTabText() {
		return "门诊";
	}

	@Override
	protected String setRightTabText() {
		return "住院";
	}

	@Override
	protected Fragment setLeftFragment() {
		InspectFragment leftFragment = new InspectFragment();
		Bundle leftBundle=new Bundle();
		leftBundle.putSerializable("family", mFamilyVo);
		// Left tab uses source 1, matching its outpatient label; the right fragment uses 2.
		leftBundle.putInt("source", 1);
		leftFragment.setArguments(leftBundle);
		return leftFragment;
	}

	@Override
	protected Fragment setRightFragment() {
		InspectFragment rightFragment = new InspectFragment();
		Bundle rightBundle = new Bundle();
		rightBundle.putSerializable("family", mFamilyVo);
		// Source 2 matches the inpatient label on the right tab.
		rightBundle.putInt("source", 2);
		rightFragment.setArguments(rightBundle);
		return rightFragment;
	}
	
}
