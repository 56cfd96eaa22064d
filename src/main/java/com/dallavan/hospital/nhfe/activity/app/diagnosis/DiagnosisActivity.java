/*
 * Two-tab screen listing payments still due and payments already made, shown in ToPayFragment and
 * PayedFragment. The starting hospital and patient come from the application object, and each
 * fragment gets the patient in its arguments. A receiver for the hosp action stores the new
 * hospital, retitles the bar and reloads both tabs, while the budget action only reloads them.
 * Tapping the patient label fetches the contact list through GetFamilyTask and shows a selection
 * popup; choosing an entry updates the label and broadcasts the new patient inside this app's
 * package. Tapping the title opens ChooseHospActivity.
 */
package com.dallavan.hospital.nhfe.activity.app.diagnosis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.app.ChooseHospActivity;
import com.dallavan.hospital.nhfe.activity.base.BaseViewPaperActivity;
import com.dallavan.hospital.nhfe.api.HttpApi;
import com.dallavan.hospital.nhfe.fragment.diagnosis.PayedFragment;
import com.dallavan.hospital.nhfe.fragment.diagnosis.ToPayFragment;
import com.dallavan.hospital.nhfe.model.HospVo;
import com.dallavan.hospital.nhfe.model.family.FamilyVo;
import com.dallavan.hospital.nhfe.view.SwitchPatientPopupWindow;
import com.dallavan.hospital.nhfe.view.actionbar.BaseActionBar;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class DiagnosisActivity extends BaseViewPaperActivity
{
	private BaseActionBar mActionBar;
	private View mDividerView;
	private View mOverlayView;
	private SwitchPatientPopupWindow mPopupWindow;

	private ToPayFragment mLeftFragment;
	private PayedFragment mRightFragment;

	/**
	 * Rebuilt on each successful fetch, with the user's own entry first and the fetched contacts
	 * after it.
	 */
	private List<FamilyVo> mPatientList;
	private FamilyVo mPatientVo;
	private GetFamilyTask mGetFamilyTask;

	/**
	 * May be null; refresh checks it before reloading the tabs.
	 */
	private HospVo mHospVo;
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if ("com.dallavan.hospital.hosp".equals(intent.getAction()))
			{
				// The hospital arrives as the serializable "hosp" extra, and its title becomes the
				// bar title.
				mHospVo = (HospVo) intent.getSerializableExtra("hosp");
				mActionBar.setTitle(mHospVo.title);

				refresh();
			}
			else if ("com.dallavan.hospital.budget".equals(intent.getAction()))
			{
				refresh();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		checkInfo();
		// Both values are read before findView, which shows mPatientVo.name in the action bar.
		mHospVo = mApplication.getHospVo();
		mPatientVo = mApplication.getSelfFamilyVo();

		setContentView(R.layout.activity_diagnosis);
		findView();
		setClick();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dallavan.hospital.hosp");
		intentFilter.addAction("com.dallavan.hospital.budget");
		// From API 33, RECEIVER_NOT_EXPORTED limits the receiver to this app's own broadcasts.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mBroadcastReceiver, intentFilter);
		}
	}

	private void startHospActivity()
	{
		Intent intent = new Intent(mBaseContext, ChooseHospActivity.class);
		intent.putExtra("type", 7);
		startActivity(intent);
	}

	@Override
	protected void setClick()
	{
		mActionBar.setBackAction(v -> back());
		mActionBar.setTitleAction(v -> startHospActivity());
		setTabClick();
	}

	@Override
	protected void findView()
	{
		mActionBar = (BaseActionBar) findViewById(R.id.titleActionBar);
		mActionBar.setTitle("诊间支付");
		// Every tap starts a new GetFamilyTask and replaces the reference held in mGetFamilyTask.
		mActionBar.setTextAction(mPatientVo.name, R.drawable.switch_patient, v -> {
            mGetFamilyTask = new GetFamilyTask();
            mGetFamilyTask.execute();
        });
		mActionBar.setVisibility(View.VISIBLE);

		mDividerView = findViewById(R.id.view_divider);
		mOverlayView = findViewById(R.id.view_overlay);

		findTabView();
	}

	private void refresh()
	{
		if (mHospVo == null)
		{
			showShortToast(getResources().getString(R.string.hosp_unselected_toast));
		}
		else
		{
			// Both fragment fields must already be set by setLeftFragment and setRightFragment
			// before this runs.
			mLeftFragment.refreshData();
			mRightFragment.refreshData();
		}
	}

	@Override
	protected String setLeftTabText()
	{
		return "待支付";
	}

	@Override
	protected String setRightTabText()
	{
		return "已支付";
	}

	@Override
	protected Fragment setLeftFragment()
	{
		mLeftFragment = new ToPayFragment();
		Bundle bundle = new Bundle();
		// The fragment gets the patient known when it is built; later switches are announced by
		// broadcast rather than by changing these arguments.
		bundle.putSerializable("patient", mPatientVo);
		mLeftFragment.setArguments(bundle);

		return mLeftFragment;
	}

	@Override
	protected Fragment setRightFragment()
	{
		mRightFragment = new PayedFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("patient", mPatientVo);
		mRightFragment.setArguments(bundle);
		return mRightFragment;
	}

	public HospVo getHospVo()
	{
		return mHospVo;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		AsyncTaskUtil.cancelTask(mGetFamilyTask);
		// Clearing the field after unregistering stops a second unregister call.
		if (mBroadcastReceiver != null)
		{
			unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
	}

	private class GetFamilyTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilyVo>>>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			showProcessDialog();
		}

		@Override
		protected ResultModel<ArrayList<FamilyVo>> doInBackground(Void... params)
		{
			return HttpApi.getInstance().parserArray(FamilyVo.class, "auth/ainfo/contact/list");
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<FamilyVo>> result)
		{
			super.onPostExecute(result);

			dismissProcessDialog();

			if (result != null)
			{
				if (result.statue == 1)
				{
					if (result.list != null && result.list.size() > 0)
					{
						// If the server returns no contacts, no popup is shown, even though the
						// user's own entry would exist.
						mPatientList = new ArrayList<>();
						mPatientList.add(mApplication.getSelfFamilyVo());
						mPatientList.addAll(result.list);

						mPopupWindow = createPopWindow();
						mPopupWindow.showAsDropDown(mDividerView);
					}
					else
					{
						showShortToast(getResources().getString(R.string.switch_patient_empty_toast));
					}
				}
				else
				{
					// Shows the server's message when statue is not 1.
					showShortToast(result.message);
				}
			}
			else
			{
				showShortToast("请求失败");
			}
		}
	}

	private SwitchPatientPopupWindow createPopWindow()
	{
		// The overlay behind the popup is dimmed to half opacity and hidden again by the dismiss
		// listener.
		ViewHelper.setAlpha(mOverlayView, 0.5f);
		mOverlayView.setVisibility(View.VISIBLE);

		// mPopupWindow is assigned here and returned, and the caller assigns it again.
		mPopupWindow = new SwitchPatientPopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.initContentView(mBaseContext, mPatientList, mPatientVo);
		mPopupWindow.setOnItemClickListener(vo -> {
            mPatientVo = vo;
            mActionBar.notifyText(mPatientVo.name);
            Intent intent = new Intent("com.dallavan.hospital.diagnosis.switch.patient");
            // setPackage limits delivery of the patient-switch broadcast to components of this
            // app.
            intent.setPackage(getPackageName());
            intent.putExtra("patient", mPatientVo);
            sendBroadcast(intent);
        });
		mPopupWindow.setOnDismissListener(() -> mOverlayView.setVisibility(View.GONE));

		return mPopupWindow;
	}
}
