/*
 * Shows check reports for one patient in two tabs, outpatient on the left and inpatient on the
 * right, each holding a CheckFragment. The patient comes from the intent's "family" extra and is
 * read before findView and setClick run. Each tab's fragment gets the patient together with a
 * "source" value: 1 for the left tab and 2 for the right, the same codes the report list uses for
 * outpatient and inpatient.
 */
package com.dallavan.hospital.nhfe.activity.app.report;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.base.BaseViewPaperActivity;
import com.dallavan.hospital.nhfe.fragment.report.CheckFragment;
import com.dallavan.hospital.nhfe.model.family.FamilyVo;
import com.dallavan.hospital.nhfe.view.actionbar.BaseActionBar;
import com.dallavan.hospital.nhfe.view.actionbar.TitleActionBar;

/**
 * 检查报告
 */
public class ReportCheckActivity extends BaseViewPaperActivity{
	private TitleActionBar mTitleActionBar;
	private FamilyVo mFamilyVo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_check);
		mFamilyVo = (FamilyVo) getIntent().getSerializableExtra("family");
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
		// Wires tab switching after the back action.
		setTabClick();
	}

	@Override
	protected void findView() {
		mTitleActionBar = (TitleActionBar) findViewById(R.id.titleActionBar);
		
		mTitleActionBar.setTitle("检查报告");
		// Looks up the tab views, after the title is set, so that setClick can then wire them.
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
		CheckFragment leftFragment = new CheckFragment();
		Bundle leftBundle=new Bundle();
		leftBundle.putSerializable("family", mFamilyVo);
		// Source 1 pairs with the left tab's outpatient label; the right tab passes 2 for
		// inpatient.
		leftBundle.putInt("source", 1);
		leftFragment.setArguments(leftBundle);
		return leftFragment;
	}

	@Override
	protected Fragment setRightFragment() {
		CheckFragment rightFragment = new CheckFragment();
		Bundle rightBundle = new Bundle();
		rightBundle.putSerializable("family", mFamilyVo);
		rightBundle.putInt("source", 2);
		rightFragment.setArguments(rightBundle);
		return rightFragment;
	}
	
}
