/*
 * Shows the details of one appointment slot and submits the booking for a chosen patient. onCreate
 * reads the hospital, department, doctor, schedule and slot from intent extras. findView fills the
 * screen from them and sets the patient to the user's own entry. Tapping the patient row opens
 * ChoosePatientActivity, whose local broadcast on "com.dallavan.hospital.patient" updates
 * mFamilyVo through mBroadcastReceiver. Confirm runs ConfirmTask, which posts all these values; on
 * success the screen opens MyAppointActivity and closes.
 */
package com.dallavan.hospital.nhfe.activity.app.appoint;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.app.ChoosePatientActivity;
import com.dallavan.hospital.nhfe.activity.base.BaseActivity;
import com.dallavan.hospital.nhfe.api.HttpApi;
import com.dallavan.hospital.nhfe.model.HospVo;
import com.dallavan.hospital.nhfe.model.appoint.AppointConfirmVo;
import com.dallavan.hospital.nhfe.model.appoint.AppointDeptChildVo;
import com.dallavan.hospital.nhfe.model.appoint.AppointDocVo;
import com.dallavan.hospital.nhfe.model.appoint.AppointNumVo;
import com.dallavan.hospital.nhfe.model.appoint.AppointScheduleVo;
import com.dallavan.hospital.nhfe.model.family.FamilyVo;
import com.dallavan.hospital.nhfe.util.AvatarUtil;
import com.dallavan.hospital.nhfe.view.actionbar.BaseActionBar;
import com.dallavan.hospital.nhfe.view.actionbar.TitleActionBar;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 确认预约界面
 */

public class AppointConfirmActivity extends BaseActivity {
	@BindView(R.id.titleActionBar)
	TitleActionBar mActionBar;
	@BindView(R.id.iv_avatar)
	SimpleDraweeView mAvatarIv;
	@BindView(R.id.iv_type)
	ImageView mTypeIv;
	@BindView(R.id.tv_doc)
	TextView mDocTv;
	@BindView(R.id.tv_level)
	TextView mLevelTv;
	@BindView(R.id.tv_dept)
	TextView mDeptTv;
	@BindView(R.id.tv_hosp)
	TextView mHospTv;
	@BindView(R.id.tv_date)
	TextView mDateTv;
	@BindView(R.id.tv_time_flag)
	TextView mTimeFlagTv;
	@BindView(R.id.tv_time)
	TextView mTimeTv;
	@BindView(R.id.tv_fee)
	TextView mFeeTv;
	@BindView(R.id.tv_address)
	TextView mAddressTv;
	@BindView(R.id.ll_patient)
	LinearLayout mPatientLayout;
	@BindView(R.id.tv_patient)
	TextView mPatientTv;
	@BindView(R.id.tv_total_fee)
	protected TextView mTotalFeeTv;// 合计

	@BindView(R.id.tv_confirm)
	protected TextView mConfirmTv;// 提交

	/**
	 * These five are set once from intent extras in onCreate before findView reads them; findView
	 * and ConfirmTask read fields of each, so all five extras are expected.
	 */
	private HospVo mHospVo;
	private AppointDeptChildVo mDeptVo;
	private AppointDocVo mDocVo;
	private AppointScheduleVo mScheduleVo;
	private AppointNumVo mNumVo;

	/**
	 * Set to the user's own entry in findView and replaced by each patient broadcast; ConfirmTask
	 * reads name, mobile, cardtype and idcard from it.
	 */
	private FamilyVo mFamilyVo;// 当前选中的人
	private ConfirmTask mConfirmTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appoint_confirm);
		// Binding must come before findView, which writes to the bound views.
		ButterKnife.bind(this);
		mHospVo = (HospVo) getIntent().getSerializableExtra("hosp");
		mDeptVo = (AppointDeptChildVo) getIntent().getSerializableExtra("dept");
		mDocVo = (AppointDocVo) getIntent().getSerializableExtra("doc");
		mScheduleVo = (AppointScheduleVo) getIntent().getSerializableExtra("schedule");
		mNumVo = (AppointNumVo) getIntent().getSerializableExtra("num");
		// findView runs before setClick, so mFamilyVo is already set when the patient row first
		// hands it to the chooser.
		findView();
		setClick();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dallavan.hospital.patient");
		// Registered here and removed only in onDestroy, so the receiver keeps listening while
		// ChoosePatientActivity is on top and this screen is stopped.
		LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, intentFilter);
	}

	@Override
	protected void setClick() {
		mActionBar.setBackAction(new BaseActionBar.Action() {
			@Override
			public void performAction(View view) {
				back();
			}
		});

		mPatientLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mBaseContext, ChoosePatientActivity.class);
				// Passes the current choice so the chooser can mark it.
				intent.putExtra("family", mFamilyVo);
				startActivity(intent);
			}
		});

		mConfirmTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap makes a new task; only the latest is kept in mConfirmTask for
				// cancelling in onDestroy.
				mConfirmTask = new ConfirmTask();
				mConfirmTask.execute();
			}
		});
	}

	@Override
	protected void findView() {
		mActionBar.setTitle("预约确认");
		mAvatarIv.setImageURI(AvatarUtil.getDocAvatarUri(mDocVo.doctorCode));

		// doctorType 1 shows the type badge and any other value hides it; the same value is sent
		// as appointmentType.
		if (mDocVo.doctorType == 1) {
			mTypeIv.setVisibility(View.VISIBLE);
		} else {
			mTypeIv.setVisibility(View.GONE);
		}

		mDocTv.setText(mDocVo.doctorName);
		mLevelTv.setText(mDocVo.doctorLevel);
		mDeptTv.setText(mDeptVo.departmentName);
		mHospTv.setText(mHospVo.title);
		mDateTv.setText(mScheduleVo.scheduleDate);
		// timeFlag 1, 2 and 3 pick the morning, afternoon and evening labels; any other value
		// leaves the label as the layout set it.
		switch (mNumVo.timeFlag) {
			case 1:
				mTimeFlagTv.setText("上午");
				break;
			case 2:
				mTimeFlagTv.setText("下午");
				break;
			case 3:
				mTimeFlagTv.setText("晚上");
				break;
            default:break;
		}
		// Shows the slot as begin-end; for example, a begin of 08:00 and an end of 08:30 gives
		// 08:00-08:30.
		mTimeTv.setText(mNumVo.beginTime + "-" + mNumVo.endTime);
		// The slot fee is shown with a label and the total below without one; both come from
		// regFee, so the total equals the single fee.
		mFeeTv.setText(StringUtil.formatFeeWithLabel(mNumVo.regFee));
		mAddressTv.setText(mDeptVo.deptAddress);

		// The patient defaults to the user's own entry until a choice comes back from the chooser.
		mFamilyVo = mApplication.getSelfFamilyVo();
		mPatientTv.setText(mFamilyVo.name);
		mTotalFeeTv.setText(StringUtil.formatFee(mNumVo.regFee));
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.dallavan.hospital.patient".equals(intent.getAction())) {
				// Replaces the choice with the person the chooser sent back and shows their name.
				mFamilyVo = (FamilyVo) intent.getSerializableExtra("family");
				mPatientTv.setText(mFamilyVo.name);
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsyncTaskUtil.cancelTask(mConfirmTask);
		if (null != mBroadcastReceiver) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
			// Clearing the field after unregistering marks the receiver as removed.
			mBroadcastReceiver = null;
		}
	}

	private void startMyActivity(){
		Intent intent = new Intent(mBaseContext, MyAppointActivity.class);
		startActivity(intent);
	}


	private class ConfirmTask extends AsyncTask<Void, Void, ResultModel<AppointConfirmVo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProcessDialog();
		}

		@Override
		protected ResultModel<AppointConfirmVo> doInBackground(Void... params) {

			// Builds the booking request from the five extras and the chosen patient. Numbers such
			// as timeFlag and regFee become strings by concatenation with an empty string, and
			// several patient fields go as empty strings.
			return HttpApi.getInstance().parserData(AppointConfirmVo.class, "auth/appointment/confirmAppointment", new BsoftNameValuePair("hospitalCode", mHospVo.code), new BsoftNameValuePair("departmentCode",
					mDeptVo.departmentCode), new BsoftNameValuePair("doctorCode", mDocVo.doctorCode),new BsoftNameValuePair("appointmentType", mDocVo.doctorType+""),
					new BsoftNameValuePair("scheduleDate", mScheduleVo.scheduleDate), new BsoftNameValuePair("timeFlag", mNumVo.timeFlag + ""), new BsoftNameValuePair("beginTime", mNumVo.beginTime), new BsoftNameValuePair("endTime", mNumVo.endTime),
					new BsoftNameValuePair("scheduleDetailId", mNumVo.serialNumber), new BsoftNameValuePair("regFee", mNumVo.regFee + ""), new BsoftNameValuePair("patientCode", ""),
					new BsoftNameValuePair("patientType", ""), new BsoftNameValuePair("patientMedicalCardType", ""), new BsoftNameValuePair("patientMedicalCardNumber", ""), new BsoftNameValuePair("patientName",
					mFamilyVo.name), new BsoftNameValuePair("patientMobile", mFamilyVo.mobile), new BsoftNameValuePair("outOrderNumber", ""), new BsoftNameValuePair("patientIdentityCardType", mFamilyVo.cardtype),
					new BsoftNameValuePair("patientIdentityCardNumber", mFamilyVo.idcard));
		}

		@Override
		protected void onPostExecute(ResultModel<AppointConfirmVo> result) {
			super.onPostExecute(result);
			if (null != result) {
				// Only status 1 counts as booked; other statuses show the server's message through
				// result.showToast, and a null reply shows the generic request error.
				if (result.statue == 1) {
					showShortToast("预约成功");
					// On success, a global "com.dallavan.hospital.appoint.confirm" broadcast goes out
					// first. Then the appointment list opens and this screen closes.
					Intent broadcastIntent = new Intent("com.dallavan.hospital.appoint.confirm");
					sendBroadcast(broadcastIntent);
					startMyActivity();
					finish();
				} else {
					result.showToast(mApplication);
				}
			} else {
				showShortToast(getResources().getString(R.string.request_error_toast));
			}
			// The progress dialog closes on every outcome, after any navigation started above.
			dismissProcessDialog();
		}
	}

}
