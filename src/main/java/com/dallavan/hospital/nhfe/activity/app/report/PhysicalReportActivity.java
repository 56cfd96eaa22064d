/*
 * Shows one exam report in two tabs via BaseViewPaperActivity: PhysicalReviewFragment for the
 * overall conclusion and PhysicalDetailFragment for the item details. Each fragment gets the
 * activity's intent extras as its arguments, so anything the caller put in the intent reaches both
 * tabs without further wiring.
 */
package com.dallavan.hospital.nhfe.activity.app.report;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.base.BaseViewPaperActivity;
import com.dallavan.hospital.nhfe.fragment.report.PhysicalDetailFragment;
import com.dallavan.hospital.nhfe.fragment.report.PhysicalReviewFragment;
import com.dallavan.hospital.nhfe.view.actionbar.BaseActionBar;
import com.dallavan.hospital.nhfe.view.actionbar.TitleActionBar;

/**
 * 体检报告: one exam report ("physical" extra, PhysicalVo; "family" passed on), its review and its details.
 */
public class PhysicalReportActivity extends BaseViewPaperActivity {
	private TitleActionBar mTitleActionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_inspect);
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
		return "总检结论";
	}

	@Override
	protected String setRightTabText() {
		return "体检明细";
	}

	@Override
	protected Fragment setLeftFragment() {
		return withExtras(new PhysicalReviewFragment());
	}

	@Override
	protected Fragment setRightFragment() {
		return withExtras(new PhysicalDetailFragment());
	}

	private Fragment withExtras(Fragment fragment) {
		// getExtras is called for each fragment separately. It returns null when the intent has no
		// extras, and then the fragment gets no arguments.
		fragment.setArguments(getIntent().getExtras());
		return fragment;
	}
}
