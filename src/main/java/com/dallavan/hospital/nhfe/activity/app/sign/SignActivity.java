/*
 * Shows a list of SignVo bookings for the selected hospital and patient, and lets the user switch
 * either one. onCreate reads the hospital and the self patient from the application, builds the
 * views and starts the first load. GetDataTask fetches the list for the current mHospVo and
 * mPatientVo and fills SignAdapter. Tapping the patient label runs GetFamilyTask, which opens a
 * popup; picking a patient there replaces mPatientVo and reloads. The hosp and budget broadcasts
 * also reload the list, and onDestroy unregisters the receiver and cancels both tasks.
 */
package com.dallavan.hospital.nhfe.activity.app.sign;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.app.BudgetActivity;
import com.dallavan.hospital.nhfe.activity.app.ChooseHospActivity;
import com.dallavan.hospital.nhfe.activity.base.BaseListActivity;
import com.dallavan.hospital.nhfe.adapter.base.BaseAdapter;
import com.dallavan.hospital.nhfe.adapter.base.ViewHolder;
import com.dallavan.hospital.nhfe.api.HttpApi;
import com.dallavan.hospital.nhfe.model.HospVo;
import com.dallavan.hospital.nhfe.model.family.FamilyVo;
import com.dallavan.hospital.nhfe.model.sign.SignVo;
import com.dallavan.hospital.nhfe.util.location.LocationService;
import com.dallavan.hospital.nhfe.view.SwitchPatientPopupWindow;
import com.dallavan.hospital.nhfe.view.actionbar.BaseActionBar;
import com.dallavan.hospital.nhfe.view.actionbar.TitleActionBar;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class SignActivity extends BaseListActivity {
    private BaseActionBar mActionBar;
    private View mDividerView;
    /**
     * Starts as the application's hospital and may be null, in which case refresh sends no
     * request; the hosp broadcast replaces it.
     */
    private HospVo mHospVo;
    private View mOverlayView;
    /**
     * Rebuilt on each successful contact fetch: the self patient first, then the returned
     * contacts.
     */
    private List<FamilyVo> mPatientList;
    /**
     * The selected patient; its name labels the action bar and every row, and its card type and id
     * card number go into the list request.
     */
    private FamilyVo mPatientVo;
    private SwitchPatientPopupWindow mPopupWindow;
    private SignAdapter mSignAdapter;
    private GetFamilyTask mGetFamilyTask;
    private GetDataTask mGetDataTask;
    private LocationService locationService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkInfo();
        mHospVo = mApplication.getHospVo();
        mPatientVo = mApplication.getSelfFamilyVo();
        // The layout must be set before findView looks up views, and findView must run before
        // refresh because it creates mSignAdapter, which isEmpty and GetDataTask rely on.
        setContentView(R.layout.activity_sign);
        findView();
        setClick();
        refresh();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dallavan.hospital.hosp");
        intentFilter.addAction("com.dallavan.hospital.budget");
        // From Android 13 a runtime-registered receiver must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering these actions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, intentFilter);
        }
    }

    private void startHospActivity() {
        Intent intent = new Intent(mBaseContext, ChooseHospActivity.class);
        intent.putExtra("type", 5);
        startActivity(intent);
    }

    @Override
    protected void setClick() {
        mActionBar.setBackAction(view -> back());
        mActionBar.setTitleAction(view -> startHospActivity());
    }

    @Override
    protected void findView() {
        mActionBar = (TitleActionBar) findViewById(R.id.titleActionBar);
        mActionBar.setTitle("签到取号");
        // Each tap starts a new GetFamilyTask; only the latest one is kept in the field and
        // cancelled in onDestroy.
        mActionBar.setTextAction(mPatientVo.name, R.drawable.switch_patient, view -> {
            mGetFamilyTask = new GetFamilyTask();
            mGetFamilyTask.execute();
        });
        mActionBar.setVisibility(View.VISIBLE);
        mDividerView = findViewById(R.id.view_divider);
        mOverlayView = findViewById(R.id.view_overlay);
        mSignAdapter = new SignAdapter(mBaseContext, R.layout.item_sign);
        initListView(mSignAdapter);
    }

    @Override
    protected void refresh() {
        // With no hospital there is nothing to query, so only a toast is shown and the
        // pull-to-refresh indicator is stopped so it does not keep spinning.
        if (mHospVo == null) {
            showShortToast(getResources().getString(R.string.hosp_unselected_toast));
            mFrameLayout.refreshComplete();
            return;
        }
        mGetDataTask = new GetDataTask();
        mGetDataTask.execute();
    }

    @Override
    protected boolean isEmpty() {
        return mSignAdapter.getCount() == 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(mGetDataTask);
        AsyncTaskUtil.cancelTask(mGetFamilyTask);
        // Clearing the field after unregistering prevents a second unregisterReceiver call, which
        // would throw IllegalArgumentException.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }

    private SwitchPatientPopupWindow createPopWindow() {
        // Dims the screen behind the popup with a half-transparent overlay; the dismiss listener
        // below hides it again.
        ViewHelper.setAlpha(mOverlayView, 0.5f);
        mOverlayView.setVisibility(View.VISIBLE);
        mPopupWindow = new SwitchPatientPopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.initContentView(mBaseContext, mPatientList, mPatientVo);
        // Choosing a patient updates the label and triggers autoRefresh, so GetDataTask reruns
        // with the new patient's card details.
        mPopupWindow.setOnItemClickListener(vo -> {
            mPatientVo = vo;
            mActionBar.notifyText(mPatientVo.name);
            mViewHelper.restore();
            mFrameLayout.autoRefresh();
        });
        mPopupWindow.setOnDismissListener(() -> mOverlayView.setVisibility(View.GONE));
        return mPopupWindow;
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.hospital.hosp".equals(intent.getAction())) {
                // The new hospital replaces mHospVo before the reload, so the next GetDataTask
                // queries its code.
                mHospVo = (HospVo) intent.getSerializableExtra("hosp");
                mActionBar.setTitle(mHospVo.title);
                mFrameLayout.autoRefresh();
            } else if ("com.dallavan.hospital.budget".equals(intent.getAction())) {
                mFrameLayout.autoRefresh();
            }
        }
    };

    private class GetFamilyTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilyVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProcessDialog();
        }

        @Override
        protected ResultModel<ArrayList<FamilyVo>> doInBackground(Void... params) {
            return HttpApi.getInstance().parserArray(FamilyVo.class, "auth/ainfo/contact/list");
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilyVo>> result) {
            super.onPostExecute(result);
            dismissProcessDialog();
            // A null result means the request failed; a statue other than 1 shows the server's
            // message instead.
            if (result == null) {
                showShortToast("请求失败");
                return;
            }
            if (result.statue != 1) {
                showShortToast(result.message);
                return;
            }
            // No popup opens without at least one contact; with two contacts the popup gets three
            // entries, the self patient followed by both.
            if (result.list == null || result.list.size() <= 0) {
                showShortToast(getResources().getString(R.string.switch_patient_empty_toast));
                return;
            }
            mPatientList = new ArrayList<>();
            mPatientList.add(mApplication.getSelfFamilyVo());
            mPatientList.addAll(result.list);
            mPopupWindow = createPopWindow();
            mPopupWindow.showAsDropDown(mDividerView);
        }
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<SignVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<SignVo>> doInBackground(Void... arg0) {
            // Only the hospital code and the patient's identity card type and number carry values;
            // the medical card fields and patient code are sent as empty strings.
            return HttpApi.getInstance().parserArray(SignVo.class, "auth/takenumber/listNumber", new BsoftNameValuePair("hospitalCode", mHospVo.code), new BsoftNameValuePair("patientMedicalCardType", ""), new BsoftNameValuePair("patientMedicalCardNumber", ""), new BsoftNameValuePair("patientCode", ""), new BsoftNameValuePair("patientIdentityCardType", mPatientVo.cardtype), new BsoftNameValuePair("patientIdentityCardNumber", mPatientVo.idcard));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<SignVo>> result) {
            super.onPostExecute(result);
            // Null and non-1 results both show the error view without touching the adapter; an
            // empty list clears it so the previous patient's rows do not stay. Every path then
            // stops the pull-to-refresh indicator.
            if (result == null) {
                showErrorView();
            } else if (result.statue != 1) {
                showErrorView();
            } else if (result.list == null || result.list.size() <= 0) {
                mSignAdapter.clear();
                showEmptyView();
            } else {
                mViewHelper.restore();
                mSignAdapter.set(result.list);
            }
            mFrameLayout.refreshComplete();
        }
    }

    class SignAdapter extends BaseAdapter<SignVo> {
        SignAdapter(Context context, int layoutID) {
            super(context, layoutID);
        }

        @Override
        public void initItemView(int position, View convertView, ViewGroup parent) {
            TextView deptTv = ViewHolder.get(convertView, R.id.tv_dept);
            TextView docTv = ViewHolder.get(convertView, R.id.tv_doc);
            TextView patientTv = ViewHolder.get(convertView, R.id.tv_patient);
            TextView timeTv = ViewHolder.get(convertView, R.id.tv_time);
            ImageView statusIv = ViewHolder.get(convertView, R.id.iv_status);
            ImageView dividerIv = ViewHolder.get(convertView, R.id.iv_divider);
            final SignVo vo = getItem(position);
            deptTv.setText(vo.departmentName);
            docTv.setText(vo.doctorName);
            // The patient column shows the selected patient's name rather than a field of the
            // SignVo.
            patientTv.setText(mPatientVo.name);
            timeTv.setText(vo.scheduleDate + " " + vo.beginTime + "-" + vo.endTime);
            // Status 1 shows a button that opens BudgetActivity with business 2, status 6 shows
            // one that opens RegistrationFormActivity, and any other status hides the button.
            // Because row views are reused, the default branch must hide an image left by an
            // earlier row.
            switch (vo.orderStatus) {
                case 1:
                    statusIv.setVisibility(View.VISIBLE);
                    statusIv.setImageResource(R.drawable.sign_take);
                    statusIv.setOnClickListener(v -> {
                        Intent intent = new Intent(mBaseContext, BudgetActivity.class);
                        intent.putExtra("business", 2);
                        intent.putExtra("hosp", mHospVo);
                        intent.putExtra("sign", vo);
                        startActivity(intent);
                    });
                    break;
                case 6:
                    statusIv.setVisibility(View.VISIBLE);
                    statusIv.setImageResource(R.drawable.sign_registration_form);
                    statusIv.setOnClickListener(v -> {
                        Intent intent = new Intent(mBaseContext, RegistrationFormActivity.class);
                        intent.putExtra("hosp", mHospVo);
                        intent.putExtra("sign", vo);
                        startActivity(intent);
                    });
                    break;
                default:
                    statusIv.setVisibility(View.GONE);
            }
            // Only the last row gets the gray divider; with three items that is position 2, while
            // positions 0 and 1 get the white-gray one.
            if (position == getCount() - 1) {
                dividerIv.setImageResource(R.drawable.divider_gray);
            } else {
                dividerIv.setImageResource(R.drawable.divider_white_gray);
            }
        }
    }
}
