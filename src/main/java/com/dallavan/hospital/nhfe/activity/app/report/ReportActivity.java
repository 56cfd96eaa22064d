/*
 * Report lookup hub: shows the chosen patient and opens the patient picker, the inspection report
 * screen or the check report screen. Each of these gets the current FamilyVo as the "family"
 * extra. It starts with the application's own-family record and swaps it when a broadcast with
 * action "com.dallavan.hospital.patient" arrives, so a patient chosen elsewhere reaches this
 * screen without a result callback. findView must run before setClick because the listeners go on
 * views it looks up. The receiver is unregistered in onDestroy.
 */
package com.dallavan.hospital.nhfe.activity.app.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.app.ChoosePatientActivity;
import com.dallavan.hospital.nhfe.activity.base.OldBaseActivity;
import com.dallavan.hospital.nhfe.model.family.FamilyVo;
import com.dallavan.hospital.nhfe.view.actionbar.BaseActionBar;
import com.dallavan.hospital.nhfe.view.actionbar.TitleActionBar;

/**
 * 报告查询
 */
public class ReportActivity extends OldBaseActivity {
	private TitleActionBar mTitleActionBar;
	private LinearLayout mPatientLayout;// 就诊人选择
	private TextView mPatientTv;
	private RelativeLayout mInspectionLayout;// 检验报告
	private RelativeLayout mCheckLayout;// 检查报告
	/**
	 * Patient whose reports are opened; the click handlers read it at click time, so a later
	 * broadcast changes what the next screen receives.
	 */
	private FamilyVo mFamilyVo;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		findView();
		setClick();
		// Registered after findView so mPatientTv already exists when a broadcast updates it.
		IntentFilter intentFilterU = new IntentFilter();
		intentFilterU.addAction("com.dallavan.hospital.patient");
		// From API 33, RECEIVER_NOT_EXPORTED limits the receiver to this app's own broadcasts.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, intentFilterU, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, intentFilterU);
		}
	}

	protected void setClick() {
		mTitleActionBar.setBackAction(new BaseActionBar.Action() {
			@Override
			public void performAction(View view) {
				back();
			}
		});
		mPatientLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(baseContext, ChoosePatientActivity.class);
				intent.putExtra("family", mFamilyVo);
				startActivity(intent);
			}
		});
		mInspectionLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(baseContext,ReportInspectActivity.class);
				intent.putExtra("family", mFamilyVo);
				startActivity(intent);
			}
		});
		mCheckLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(baseContext,ReportCheckActivity.class);
				intent.putExtra("family", mFamilyVo);
				startActivity(intent);
			}
		});
	}
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Replaces both the stored patient and the shown name with the broadcast's "family"
			// extra.
			if (intent.getAction().equals("com.dallavan.hospital.patient")) {
				mFamilyVo = (FamilyVo) intent.getSerializableExtra("family");
				mPatientTv.setText(mFamilyVo.name);
			}
		}
	};

	@Override
	protected void findView() {
		mTitleActionBar = (TitleActionBar) findViewById(R.id.titleActionBar);
		mPatientLayout = (LinearLayout) findViewById(R.id.ll_patient);
		mPatientTv = (TextView) findViewById(R.id.tv_patient);
		mInspectionLayout= (RelativeLayout) findViewById(R.id.rl_inspection);
		mCheckLayout= (RelativeLayout) findViewById(R.id.rl_check);
		
		mTitleActionBar.setTitle("报告查询");
		mFamilyVo = application.getSelfFamilyVo();//默认本人
		mPatientTv.setText(mFamilyVo.name);
	}

	public void onDestroy() {
		super.onDestroy();
		// Clearing the field after unregistering makes this block run at most once.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}
}
