/*
 * Shows the queue entries for one hospital and one patient, fetched from the
 * "auth/queues/listQueues" endpoint. onCreate takes the hospital from the application, builds the
 * views, loads once if a hospital is known, and registers a receiver for two actions that swap in
 * a new patient or hospital and reload. refresh starts a GetQueueTask, which builds its request
 * from mHospVo and mFamilyVo on a background thread; onPostExecute then fills the adapter or shows
 * the empty or error view. The hospital and patient pickers are opened with startActivity, so this
 * screen learns of a new choice only through those broadcasts.
 */
package com.dallavan.hospital.nhfe.activity.app.queue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.app.ChooseHospActivity;
import com.dallavan.hospital.nhfe.activity.app.ChoosePatientActivity;
import com.dallavan.hospital.nhfe.activity.base.BaseListActivity;
import com.dallavan.hospital.nhfe.adapter.base.BaseAdapter;
import com.dallavan.hospital.nhfe.adapter.base.ViewHolder;
import com.dallavan.hospital.nhfe.api.HttpApi;
import com.dallavan.hospital.nhfe.model.HospVo;
import com.dallavan.hospital.nhfe.model.family.FamilyVo;
import com.dallavan.hospital.nhfe.model.queue.QueueVo;
import com.dallavan.hospital.nhfe.view.actionbar.BaseActionBar;

import java.util.ArrayList;

/**
 * 排队叫号
 * 
 */
public class QueueActivity extends BaseListActivity {
    private BaseActionBar mActionBar;
    /**
     * Hospital whose queues are requested; stays null until the application or a hosp broadcast
     * supplies one, and refresh will not load while it is null.
     */
    private HospVo mHospVo;
    private LinearLayout mPatientLayout;
    private TextView mPatientTv;
    /**
     * Patient whose identity card type and number go into the request; set first in findView, then
     * replaced by each valid patient broadcast.
     */
    private FamilyVo mFamilyVo;
    private QueueAdapter mQueueAdapter;

    /**
     * Most recently started load, kept so onDestroy can cancel it.
     */
    private GetQueueTask mGetQueueTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkInfo();
        mHospVo = mApplication.getHospVo();
        // The layout must be set before findView, because findView looks up views and writes the
        // first patient name into them.
        setContentView(R.layout.activity_queue);
        findView();
        setClick();
        // With no hospital there is no first load; refresh would only show the toast.
        if (mHospVo != null) {
            refresh();
        }
        // Registered after findView because onReceive writes to mPatientTv and mActionBar.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dallavan.hospital.patient");
        intentFilter.addAction("com.dallavan.hospital.hosp");
        // The three-argument overload with RECEIVER_NOT_EXPORTED exists from API 33 and keeps the
        // receiver from getting broadcasts sent by other apps; older versions use the plain
        // overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, intentFilter);
        }
    }

    /**
     * Initialised with the object, before onCreate runs, so the registration in onCreate always
     * gets a non-null receiver.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.hospital.patient".equals(intent.getAction())) {
                Object family = intent.getSerializableExtra("family");
                // A missing extra is null and fails instanceof, so a broadcast without a FamilyVo
                // leaves the current patient and list unchanged.
                if (!(family instanceof FamilyVo)) {
                    return;
                }
                mFamilyVo = (FamilyVo) family;
                mPatientTv.setText(mFamilyVo.name);
                mFrameLayout.autoRefresh();
            } else if ("com.dallavan.hospital.hosp".equals(intent.getAction())) {
                Object hosp = intent.getSerializableExtra("hosp");
                // Same guard for the hospital: a missing or wrongly typed extra is ignored.
                if (!(hosp instanceof HospVo)) {
                    return;
                }
                mHospVo = (HospVo) hosp;
                mActionBar.setTitle(mHospVo.title);
                mFrameLayout.autoRefresh();
            }
        }
    };

    /**
     * The chosen hospital is not returned as a result; it arrives later through the hosp broadcast
     * handled above.
     */
    private void startHospActivity() {
        Intent intent = new Intent(mBaseContext, ChooseHospActivity.class);
        intent.putExtra("type", 3);
        startActivity(intent);
    }

    @Override
    protected void setClick() {
        mActionBar.setBackAction(new BaseActionBar.Action() {

            public void performAction(View view) {
                back();
            }
        });
        mActionBar.setTitleAction(new BaseActionBar.Action() {

            public void performAction(View view) {
                startHospActivity();
            }
        });
        mPatientLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the current patient under "family", the same key the patient broadcast
                // uses to carry the new choice back.
                Intent intent = new Intent(mBaseContext, ChoosePatientActivity.class);
                intent.putExtra("family", mFamilyVo);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void findView() {
        mActionBar = (BaseActionBar) findViewById(R.id.titleActionBar);
        mPatientLayout = (LinearLayout) findViewById(R.id.ll_patient);
        mPatientTv = (TextView) findViewById(R.id.tv_patient);
        mActionBar.setTitle("排队叫号");
        mActionBar.setVisibility(View.VISIBLE);
        // Runs before any refresh, so GetQueueTask always has a patient to read; getSelfFamilyVo
        // must not return null here, since its name is read on the next line.
        mFamilyVo = mApplication.getSelfFamilyVo();
        mPatientTv.setText(mFamilyVo.name);
        mQueueAdapter = new QueueAdapter(mBaseContext, R.layout.item_queue);
        initListView(mQueueAdapter);
    }

    @Override
    protected void refresh() {
        // Without a hospital the refresh state is still ended, so the pull-to-refresh frame does
        // not stay in its loading state.
        if (mHospVo == null) {
            showShortToast(getResources().getString(R.string.hosp_unselected_toast));
            mFrameLayout.refreshComplete();
        } else {
            // A new task is made on each call because an AsyncTask instance can be executed only
            // once.
            mGetQueueTask = new GetQueueTask();
            mGetQueueTask.execute();
        }
    }

    @Override
    protected boolean isEmpty() {
        return mQueueAdapter.getCount() == 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the last started load, so it does not try to update this destroyed screen.
        AsyncTaskUtil.cancelTask(mGetQueueTask);
        // Nulling the field after unregistering makes a second onDestroy skip unregisterReceiver,
        // which throws for a receiver that is not registered.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }

    private class GetQueueTask extends AsyncTask<Void, Void, ResultModel<ArrayList<QueueVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<QueueVo>> doInBackground(Void... params) {
            // Only the hospital code and the patient's identity card type and number carry values;
            // medical card type and number and patient code are sent as empty strings. Both fields
            // are read on the background thread when the task runs.
            return HttpApi.getInstance().parserArray(QueueVo.class, "auth/queues/listQueues",
                    new BsoftNameValuePair("hospitalCode", mHospVo.code),
                    new BsoftNameValuePair("patientMedicalCardType", ""),
                    new BsoftNameValuePair("patientMedicalCardNumber", ""),
                    new BsoftNameValuePair("patientCode", ""),
                    new BsoftNameValuePair("patientIdentityCardType", mFamilyVo.cardtype),
                    new BsoftNameValuePair("patientIdentityCardNumber", mFamilyVo.idcard));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<QueueVo>> result) {
            super.onPostExecute(result);
            // Null result or statue other than 1 gives the error view; statue 1 with a null or
            // empty list clears the adapter and shows the empty view; otherwise the rows replace
            // the old ones. Error paths leave the previous rows in the adapter, and every path
            // ends the refresh.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        mViewHelper.restore();
                        mQueueAdapter.set(result.list);
                    } else {
                        // Clearing keeps rows from an earlier hospital or patient from staying
                        // behind the empty view.
                        mQueueAdapter.clear();
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
            mFrameLayout.refreshComplete();
        }
    }

    /**
     * Binds one QueueVo per row: department, doctor, number now being called, the patient's own
     * number and the department location.
     */
    private class QueueAdapter extends BaseAdapter<QueueVo> {

        QueueAdapter(Context context, int layoutID) {
            super(context, layoutID);
        }

        @Override
        public void initItemView(int position, View convertView, ViewGroup parent) {
            TextView deptTv = ViewHolder.get(convertView, R.id.tv_dept);
            TextView docTv = ViewHolder.get(convertView, R.id.tv_doc);
            TextView currentNumTv = ViewHolder.get(convertView, R.id.tv_current_num);
            TextView myNumTv = ViewHolder.get(convertView, R.id.tv_my_num);
            TextView addressTv = ViewHolder.get(convertView, R.id.tv_address);
            QueueVo vo = getItem(position);
            deptTv.setText(vo.departmentName);
            docTv.setText(vo.doctorName);
            currentNumTv.setText(vo.currentNumber);
            myNumTv.setText(vo.serialNumber);
            // The location is shown after the fixed label "就诊地址：", so a location "3F" reads
            // "就诊地址：3F".
            addressTv.setText("就诊地址：" + vo.departmentLocation);
        }
    }
}
