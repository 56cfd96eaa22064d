/*
 * Shows one family member's appointments in a refreshable list and lets the user cancel those
 * still booked. onCreate builds the views, wires the clicks, starts GetMyTask to load the list by
 * mFamilyVo's identity card, and registers a receiver for patient changes. Tapping a booked row's
 * cancel button stores that row's position and order numbers in fields, and the dialog's confirm
 * button then starts CancelTask, which reads those fields. Both tasks update the shared adapter
 * from their onPostExecute. onDestroy cancels both tasks and unregisters the receiver.
 */
package com.dallavan.hospital.nhfe.activity.app.appoint;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.app.ChoosePatientActivity;
import com.dallavan.hospital.nhfe.activity.base.BaseListActivity;
import com.dallavan.hospital.nhfe.adapter.base.BaseAdapter;
import com.dallavan.hospital.nhfe.adapter.base.ViewHolder;
import com.dallavan.hospital.nhfe.api.HttpApi;
import com.dallavan.hospital.nhfe.model.appoint.AppointCancelVo;
import com.dallavan.hospital.nhfe.model.appoint.AppointMyVo;
import com.dallavan.hospital.nhfe.model.family.FamilyVo;
import com.dallavan.hospital.nhfe.view.CustomDialog;
import com.dallavan.hospital.nhfe.view.actionbar.BaseActionBar;
import com.dallavan.hospital.nhfe.view.actionbar.TitleActionBar;

import java.util.ArrayList;

/*
我的预约
 */
public class MyAppointActivity extends BaseListActivity {
    private TitleActionBar mActionBar;
    private MyAdapter mMyAdapter;
    private LinearLayout mPatientLayout;
    private TextView mPatientTv;

    /**
     * Kept as fields so onDestroy can hand them to AsyncTaskUtil; each refresh or cancel replaces
     * the reference, so only the latest task of each kind is held.
     */
    private GetMyTask mGetMyTask;
    private CancelTask mCancelTask;

    /**
     * Patient whose appointments are listed: both requests read its cardtype and idcard, and every
     * row shows its name.
     */
    private FamilyVo mFamilyVo;
    private CustomDialog.Builder mCancelDialogBuilder;
    /**
     * These three hold the values of the row whose cancel button was tapped last. CancelTask reads
     * the order numbers for its request and mDeletePosition to mark that row afterwards.
     */
    private int mDeletePosition;
    private String mHisOrderNumber;
    private String mOutOrderNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_my);
        // findView must run before refresh, because it sets mFamilyVo, which GetMyTask reads in
        // the background.
        findView();
        setClick();
        refresh();
        // Registered after findView, so mPatientTv and the list already exist when a patient
        // change arrives. onReceive checks the same action string again.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dallavan.hospital.patient");
        // From API 33, RECEIVER_NOT_EXPORTED limits the receiver to this app's own broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, intentFilter);
        }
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
                // Passes the current patient to the chooser. The choice comes back through the
                // broadcast handled by mBroadcastReceiver, not through an activity result.
                Intent intent = new Intent(mBaseContext, ChoosePatientActivity.class);
                intent.putExtra("family", mFamilyVo);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void findView() {
        mActionBar = (TitleActionBar) findViewById(R.id.titleActionBar);
        mPatientLayout = (LinearLayout) findViewById(R.id.ll_patient);
        mPatientTv = (TextView) findViewById(R.id.tv_patient);

        mActionBar.setTitle("我的预约");

        // The list starts with the application's own family member, so mFamilyVo is set before any
        // request is sent.
        mFamilyVo = mApplication.getSelfFamilyVo();
        mPatientTv.setText(mFamilyVo.name);

        mMyAdapter = new MyAdapter(mBaseContext, R.layout.item_appoint_my);
        initListView(mMyAdapter);

        // The builder is configured once; each tap on a cancel button calls create() for a fresh
        // dialog from it.
        mCancelDialogBuilder = new CustomDialog.Builder(mBaseContext);
        mCancelDialogBuilder.setIconRes(R.drawable.icon_my_appoint);
        mCancelDialogBuilder.setContent("确定取消预约？");
        mCancelDialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mCancelDialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A new CancelTask is made each time because an AsyncTask instance can be executed
                // only once.
                mCancelTask = new CancelTask();
                mCancelTask.execute();
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void refresh() {
        // A new task per refresh for the same reason; the previous reference is simply
        // overwritten.
        mGetMyTask = new GetMyTask();
        mGetMyTask.execute();
    }

    @Override
    protected boolean isEmpty() {
        // True when the adapter holds no rows, for example after a load that returned an empty
        // list.
        return mMyAdapter.getCount() == 0;
    }

    private class MyAdapter extends BaseAdapter<AppointMyVo> {
        MyAdapter(Context mContext, int mResource) {
            super(mContext, mResource);
        }

        @Override
        public void initItemView(final int position, View convertView, ViewGroup parent) {
            TextView confirmDateTv = ViewHolder.get(convertView, R.id.tv_confirm_date);
            TextView patientTv = ViewHolder.get(convertView, R.id.tv_patient);
            TextView docTv = ViewHolder.get(convertView, R.id.tv_doc);
            TextView levelTv = ViewHolder.get(convertView, R.id.tv_level);
            TextView deptTv = ViewHolder.get(convertView, R.id.tv_dept);
            TextView treatDateTv = ViewHolder.get(convertView, R.id.tv_treat_date);
            TextView treatTimeTv = ViewHolder.get(convertView, R.id.tv_treat_time);
            TextView hospTv = ViewHolder.get(convertView, R.id.tv_hosp);
            TextView statusTv = ViewHolder.get(convertView, R.id.tv_status);
            TextView operateTv = ViewHolder.get(convertView, R.id.tv_operate);

            final AppointMyVo vo = getItem(position);
            confirmDateTv.setText(vo.commitTime);
            // The patient name comes from mFamilyVo, not the row, since the whole list belongs to
            // the selected patient.
            patientTv.setText(mFamilyVo.name);
            docTv.setText(vo.doctorName);
            levelTv.setText(vo.doctorLevel);
            deptTv.setText(vo.departmentName);
            treatDateTv.setText(vo.scheduleDate);
            // Joins the slot bounds, e.g. beginTime "08:00" and endTime "08:30" display as
            // "08:00-08:30".
            treatTimeTv.setText(vo.beginTime + "-" + vo.endTime);
            hospTv.setText(vo.hospitalName);
            switch (vo.orderStatus) {
                case 1:
                    statusTv.setVisibility(View.VISIBLE);
                    statusTv.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_gray));
                    statusTv.setBackgroundResource(R.color.transparent);
                    statusTv.setText("已预约");

                    operateTv.setVisibility(View.VISIBLE);
                    operateTv.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_green));
                    operateTv.setText("取消");
                    operateTv.setBackgroundResource(R.drawable.bg_appoint_my_white);
                    operateTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Stores this row's position and order numbers for CancelTask before
                            // showing the confirmation dialog; nothing is sent until the user
                            // confirms.
                            mDeletePosition = position;
                            mHisOrderNumber = vo.hisOrderNumber;
                            mOutOrderNumber = vo.outOrderNumber;
                            mCancelDialogBuilder.create().show();
                        }
                    });
                    break;
                case 2:
                    statusTv.setVisibility(View.VISIBLE);
                    statusTv.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_white));
                    statusTv.setBackgroundResource(R.drawable.bg_appoint_my_gray);
                    statusTv.setText("已取消");

                    operateTv.setVisibility(View.GONE);
                    break;
                case 3:
                    statusTv.setVisibility(View.VISIBLE);
                    statusTv.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_white));
                    statusTv.setBackgroundResource(R.drawable.bg_appoint_my_gray);
                    statusTv.setText("已爽约");

                    operateTv.setVisibility(View.GONE);
                    break;
                case 4:
                    statusTv.setVisibility(View.VISIBLE);
                    statusTv.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_white));
                    statusTv.setBackgroundResource(R.drawable.bg_appoint_my_gray);
                    statusTv.setText("已取号");

                    operateTv.setVisibility(View.GONE);
                    break;
                default:
                    statusTv.setVisibility(View.GONE);
                    operateTv.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both tasks are passed on even if one was never started, e.g. mCancelTask when no
        // cancellation happened.
        AsyncTaskUtil.cancelTask(mGetMyTask);
        AsyncTaskUtil.cancelTask(mCancelTask);
        // Nulling the field after unregistering keeps a second call from unregistering the same
        // receiver again.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.hospital.patient".equals(intent.getAction())) {
                // Replaces the patient that both requests and every row's name read. The label is
                // updated at once, then the frame is asked to reload so the list follows the new
                // patient.
                mFamilyVo = (FamilyVo) intent.getSerializableExtra("family");
                mPatientTv.setText(mFamilyVo.name);
                mFrameLayout.autoRefresh();
            }
        }
    };

    private class GetMyTask extends AsyncTask<Void, Void, ResultModel<ArrayList<AppointMyVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<AppointMyVo>> doInBackground(Void... params) {
            // Only the identity card type and number identify the patient; hospital code, medical
            // card and patient code are sent as empty strings.
            return HttpApi.getInstance().parserArray(AppointMyVo.class, "auth/appointment/listAppointment", new BsoftNameValuePair(
                            "hospitalCode", ""), new BsoftNameValuePair("patientMedicalCardType", ""), new BsoftNameValuePair(
                            "patientMedicalCardNumber", ""), new BsoftNameValuePair("patientCode", ""), new BsoftNameValuePair(
                            "patientIdentityCardType", mFamilyVo.cardtype), new BsoftNameValuePair("patientIdentityCardNumber",
                            mFamilyVo.idcard)
            );
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<AppointMyVo>> result) {
            super.onPostExecute(result);
            // Three outcomes: a null result shows the error view and leaves the adapter as it was;
            // status 1 with rows replaces the adapter contents; status 1 with no rows, or any
            // other status, clears the adapter and shows the empty view.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        mViewHelper.restore();
                        mMyAdapter.set(result.list);
                    } else {
                        // The rows of the patient shown before must not stay under the new one.
                        mMyAdapter.clear();
                        showEmptyView();
                    }
                } else {
                    mMyAdapter.clear();
                    showEmptyView();
                }
            } else {
                showErrorView();
            }
            // Runs on every path, so the refresh indicator always stops.
            mFrameLayout.refreshComplete();
        }
    }

    private class CancelTask extends AsyncTask<Void, Void, ResultModel<AppointCancelVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProcessDialog();
        }

        @Override
        protected ResultModel<AppointCancelVo> doInBackground(Void... params) {
            // Sends the order numbers stored from the tapped row together with the current
            // patient's identity card; the other fields go empty.
            return HttpApi.getInstance().parserData(AppointCancelVo.class, "auth/appointment/cancleAppointment",
                    new BsoftNameValuePair("hospitalCode", ""),
                    new BsoftNameValuePair("hisOrderNumber", mHisOrderNumber),
                    new BsoftNameValuePair("cancelReason", ""),
                    new BsoftNameValuePair("outOrderNumber", mOutOrderNumber),
                    new BsoftNameValuePair("patientIdentityCardType", mFamilyVo.cardtype),
                    new BsoftNameValuePair("patientIdentityCardNumber", mFamilyVo.idcard),
                    new BsoftNameValuePair("patientMedicalCardType", ""),
                    new BsoftNameValuePair("patientMedicalCardNumber", ""));
        }

        @Override
        protected void onPostExecute(ResultModel<AppointCancelVo> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        // Marks the tapped row cancelled at once: status 2 redraws it with the
                        // grey badge and no button. For example, a confirmed cancel on row 3 sets
                        // item 3 to 2 before the full reload requested below replaces the list.
                        mMyAdapter.getItem(mDeletePosition).orderStatus = 2;
                        mMyAdapter.notifyDataSetChanged();
                        showShortToast("取消成功");
                        mFrameLayout.autoRefresh();
                    } else {
                        // Status 1 without data still counts as a failure, and the message carried
                        // by the result is shown.
                        result.showToast(mApplication);
                    }
                } else {
                    result.showToast(mApplication);
                }
            } else {
                // A null result means the request itself failed, so a generic error text is shown
                // instead of a server message.
                showShortToast(getResources().getString(R.string.request_error_toast));
            }
            // Closes the progress dialog opened in onPreExecute on every path, success or failure.
            dismissProcessDialog();
        }
    }
}
