/*
 * Shows a doctor's detail page for booking an appointment. Hospital, department and doctor objects
 * come from the launching intent and fill the header views, while the doctor's schedule loads in
 * the background into a list. Tapping a morning, afternoon or night slot on a row records that row
 * and fetches its number sources with a timeFlag of "1", "2" or "3". A dialog of the returned
 * numbers then opens the confirmation screen with five extras. A broadcast carrying the confirm
 * action closes this page, and onDestroy cancels both tasks and unregisters that receiver.
 */
package com.dallavan.hospital.nhfe.activity.app.appoint;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.base.BaseActivity;
import com.dallavan.hospital.nhfe.adapter.base.BaseAdapter;
import com.dallavan.hospital.nhfe.adapter.base.ViewHolder;
import com.dallavan.hospital.nhfe.api.HttpApi;
import com.dallavan.hospital.nhfe.model.HospVo;
import com.dallavan.hospital.nhfe.model.appoint.AppointDeptChildVo;
import com.dallavan.hospital.nhfe.model.appoint.AppointDocVo;
import com.dallavan.hospital.nhfe.model.appoint.AppointNumVo;
import com.dallavan.hospital.nhfe.model.appoint.AppointScheduleVo;
import com.dallavan.hospital.nhfe.util.AvatarUtil;
import com.dallavan.hospital.nhfe.util.DateUtil;
import com.dallavan.hospital.nhfe.view.MaxListView;
import com.dallavan.hospital.nhfe.view.actionbar.BaseActionBar;
import com.dallavan.hospital.nhfe.view.actionbar.TitleActionBar;
import com.dallavan.hospital.nhfe.view.appoint.AppointNumDialog;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Date;

/**
 * 预约挂号-选择医生-医生详情
 */
public class DocInfoActivity extends BaseActivity {
    private TitleActionBar mActionBar;
    private SimpleDraweeView mAvatarIv;
    private ImageView mTypeIv;
    private TextView mNameTv;
    private TextView mLevelTv;
    private TextView mDeptTv;
    private TextView mHospTv;
    private LinearLayout mResumeLayout;
    private TextView mResumeTv;
    private MaxListView mScheduleLv;
    private ScheduleAdapter mScheduleAdapter;

    private GetScheduleTask mGetScheduleTask;
    /**
     * Holds only the most recently started number task; each slot tap replaces it, so onDestroy
     * cancels just the latest one.
     */
    private GetNumTask mGetNumTask;

    private HospVo mHospVo;
    private AppointDeptChildVo mDeptVo;
    private AppointDocVo mDocVo;
    /**
     * Schedule row of the last tapped slot. It is set on the UI thread before GetNumTask starts,
     * then read by that task for schedulingDate and passed on as the "schedule" extra.
     */
    private AppointScheduleVo mScheduleVo;
    /**
     * Replaced by the result list on each successful number request; dialog item positions index
     * into this list.
     */
    private ArrayList<AppointNumVo> mNumVos = new ArrayList<>();
    private boolean isResumeExpand = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_doc_info);

        // Precondition: all three extras must be present, since findView and both tasks
        // dereference their fields without null checks.
        mHospVo = (HospVo) getIntent().getSerializableExtra("hosp");
        mDeptVo = (AppointDeptChildVo) getIntent().getSerializableExtra("dept");
        mDocVo = (AppointDocVo) getIntent().getSerializableExtra("doc");

        // findView must run before the schedule task starts, because that task's callbacks use
        // mActionBar and mScheduleAdapter, which findView assigns.
        findView();
        setClick();

        mGetScheduleTask = new GetScheduleTask();
        mGetScheduleTask.execute();

        IntentFilter filter = new IntentFilter();
        // onReceive checks for this same action string; the receiver is unregistered in onDestroy.
        filter.addAction("com.dallavan.hospital.appoint.confirm");
        // From API 33, RECEIVER_NOT_EXPORTED limits the receiver to this app's own broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, filter);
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
    }

    @Override
    protected void findView() {
        mActionBar = (TitleActionBar) findViewById(R.id.titleActionBar);
        mAvatarIv = (SimpleDraweeView) findViewById(R.id.iv_avatar);
        mTypeIv = (ImageView) findViewById(R.id.iv_type);
        mNameTv = (TextView) findViewById(R.id.tv_name);
        mLevelTv = (TextView) findViewById(R.id.tv_level);
        mDeptTv = (TextView) findViewById(R.id.tv_dept);
        mHospTv = (TextView) findViewById(R.id.tv_hosp);
        mResumeLayout = (LinearLayout) findViewById(R.id.ll_resume);
        mResumeTv = (TextView) findViewById(R.id.tv_resume);
        mScheduleLv = (MaxListView) findViewById(R.id.lv_schedule);

        mActionBar.setTitle("医生主页");
        mAvatarIv.setImageURI(AvatarUtil.getDocAvatarUri(mDocVo.doctorCode));
        // A doctorType of 1 shows the type badge; any other value hides it. Both requests also
        // send this value as text, so 1 becomes "1".
        if (mDocVo.doctorType == 1) {
            mTypeIv.setVisibility(View.VISIBLE);
        } else {
            mTypeIv.setVisibility(View.GONE);
        }
        mNameTv.setText(mDocVo.doctorName);
        mLevelTv.setText(mDocVo.doctorLevel);
        mDeptTv.setText(mDeptVo.departmentName);
        mHospTv.setText(mHospVo.title);
        // Opens the full resume screen, which reads the text from the "resume" extra.
        mResumeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mBaseContext, DocResumeActivity.class);
                intent.putExtra("resume", mDocVo.doctorResume);
                startActivity(intent);
            }
        });
        mResumeTv.setText("简介：" + mDocVo.doctorResume);
        // The adapter starts empty; GetScheduleTask fills it through set() once the schedule
        // arrives.
        mScheduleAdapter = new ScheduleAdapter(mBaseContext, R.layout.item_appoint_schedule);
        mScheduleLv.setAdapter(mScheduleAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(mGetScheduleTask);
        AsyncTaskUtil.cancelTask(mGetNumTask);
        // Clearing the field after unregistering stops a repeated call from unregistering twice,
        // which Android rejects with an IllegalArgumentException.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }

    /**
     * Binds one schedule row per AppointScheduleVo, showing the weekday, the month-day and a
     * tappable label for each period that has numbers.
     */
    private class ScheduleAdapter extends BaseAdapter<AppointScheduleVo> {
        ScheduleAdapter(Context context, int layoutID) {
            super(context, layoutID);
        }

        @Override
        public void initItemView(int position, View convertView, ViewGroup parent) {
            TextView weekTv = ViewHolder.get(convertView, R.id.tv_week);
            TextView dateTv = ViewHolder.get(convertView, R.id.tv_date);
            TextView morningTv = ViewHolder.get(convertView, R.id.tv_morning);
            TextView afternoonTv = ViewHolder.get(convertView, R.id.tv_afternoon);
            TextView nightTv = ViewHolder.get(convertView, R.id.tv_night);

            final AppointScheduleVo vo = getItem(position);
            // scheduleDate is parsed as "yyyy-MM-dd" for display only; the raw string is what
            // GetNumTask later sends as schedulingDate.
            Date date = DateUtil.getDateTime("yyyy-MM-dd", vo.scheduleDate);
            weekTv.setText(DateUtil.date2Week(date));
            dateTv.setText(DateUtil.date2MMdd(date));

            // timeFlag encodes which periods have numbers: 1 morning, 2 afternoon, 3 night, 4
            // morning and afternoon, 5 all three, 6 morning and night, 7 afternoon and night. Any
            // other value hides all three. Every branch sets all three visibilities because
            // convertView may be recycled from a row with different flags. For example, flag 6
            // shows morning and night as "有号" and hides afternoon.
            switch (vo.timeFlag) {
                case 1://上午有排班
                    morningTv.setVisibility(View.VISIBLE);
                    morningTv.setText("有号");
                    afternoonTv.setVisibility(View.GONE);
                    nightTv.setVisibility(View.GONE);
                    break;
                case 2://下午有排班
                    morningTv.setVisibility(View.GONE);
                    afternoonTv.setVisibility(View.VISIBLE);
                    afternoonTv.setText("有号");
                    nightTv.setVisibility(View.GONE);
                    break;
                case 3://晚上有排班
                    morningTv.setVisibility(View.GONE);
                    afternoonTv.setVisibility(View.GONE);
                    nightTv.setVisibility(View.VISIBLE);
                    nightTv.setText("有号");
                    break;
                case 4://上午下午有排班
                    morningTv.setVisibility(View.VISIBLE);
                    morningTv.setText("有号");
                    afternoonTv.setVisibility(View.VISIBLE);
                    afternoonTv.setText("有号");
                    nightTv.setVisibility(View.GONE);
                    break;
                case 5://上午下午晚上都有排班
                    morningTv.setVisibility(View.VISIBLE);
                    morningTv.setText("有号");
                    afternoonTv.setVisibility(View.VISIBLE);
                    afternoonTv.setText("有号");
                    nightTv.setVisibility(View.VISIBLE);
                    nightTv.setText("有号");
                    break;
                case 6://上午晚上有排班
                    morningTv.setVisibility(View.VISIBLE);
                    morningTv.setText("有号");
                    afternoonTv.setVisibility(View.GONE);
                    nightTv.setVisibility(View.VISIBLE);
                    nightTv.setText("有号");
                    break;
                case 7://下午晚上有排班
                    morningTv.setVisibility(View.GONE);
                    afternoonTv.setVisibility(View.VISIBLE);
                    afternoonTv.setText("有号");
                    nightTv.setVisibility(View.VISIBLE);
                    nightTv.setText("有号");
                    break;
                default:
                    morningTv.setVisibility(View.GONE);
                    afternoonTv.setVisibility(View.GONE);
                    nightTv.setVisibility(View.GONE);
                    break;
            }
            // Listeners are reattached on every bind so that a recycled view acts on this row's
            // vo. A click sends that period's own flag, not the row's combined timeFlag: on a row
            // with flag 4, tapping afternoon sends "2".
            morningTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Assigned before execute so that doInBackground reads this row's date.
                    mScheduleVo = vo;
                    mGetNumTask = new GetNumTask();
                    mGetNumTask.execute("1");
                }
            });
            afternoonTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mScheduleVo = vo;
                    mGetNumTask = new GetNumTask();
                    mGetNumTask.execute("2");
                }
            });
            nightTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mScheduleVo = vo;
                    mGetNumTask = new GetNumTask();
                    mGetNumTask.execute("3");
                }
            });
        }
    }

    /**
     * 获取排班信息
     */
    private class GetScheduleTask extends AsyncTask<Void, Void, ResultModel<ArrayList<AppointScheduleVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Starts the action bar's refresh indicator; onPostExecute ends it on every outcome.
            mActionBar.startTextRefresh();
        }

        @Override
        protected ResultModel<ArrayList<AppointScheduleVo>> doInBackground(Void... params) {
            // Requests the doctor's schedule for this hospital, department, doctor and doctor
            // type. The doctor type is turned into text by concatenating it with an empty string.
            return HttpApi.getInstance().parserArray(AppointScheduleVo.class, "auth/appointment/listSchedule",
                    new BsoftNameValuePair("hospitalCode", mHospVo.code),//院区代码
                    new BsoftNameValuePair("departmentCode", mDeptVo.departmentCode),//科室代码
                    new BsoftNameValuePair("doctorCode", mDocVo.doctorCode),//医生代码
                    new BsoftNameValuePair("doctorType", "" + mDocVo.doctorType) //医生类型
            );
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<AppointScheduleVo>> result) {
            super.onPostExecute(result);
            // A null result shows the generic request-error string. A statue other than 1 shows
            // the server message. Status 1 with a null or empty list also shows the server message
            // and leaves the list empty. Only a non-empty list fills the adapter.
            if (result != null) {
                if (result.statue == 1) {// 获取成功
                    if (result.list != null && result.list.size() > 0) {
                        mScheduleAdapter.set(result.list);
                    } else {
                        showShortToast(result.message);
                    }
                } else {
                    showShortToast(result.message);
                }
            } else {
                showShortToast(getResources().getString(R.string.request_error_toast));
            }
            mActionBar.endTextRefresh();
        }
    }

    /**
     * 获取号源信息
     */
    private class GetNumTask extends AsyncTask<String, Void, ResultModel<ArrayList<AppointNumVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog stays up for the whole request and is dismissed in onPostExecute
            // on every outcome.
            showProcessDialog();
        }

        @Override
        protected ResultModel<ArrayList<AppointNumVo>> doInBackground(String... params) {
            // Sends the same codes as the schedule request, plus the tapped row's date and the
            // period flag passed to execute as params[0].
            return HttpApi.getInstance().parserArray(AppointNumVo.class, "auth/appointment/listNumber",
                    new BsoftNameValuePair("hospitalCode", mHospVo.code),//院区代码
                    new BsoftNameValuePair("departmentCode", mDeptVo.departmentCode),//科室代码
                    new BsoftNameValuePair("doctorCode", mDocVo.doctorCode),//医生代码
                    new BsoftNameValuePair("schedulingDate", mScheduleVo.scheduleDate),//排班日期
                    new BsoftNameValuePair("doctorType", "" + mDocVo.doctorType), //医生类型
                    new BsoftNameValuePair("timeFlag", params[0]) //时间标识
            );
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<AppointNumVo>> result) {
            super.onPostExecute(result);
            // Branches like the schedule task, except that a null result shows the literal "请求失败"
            // instead of a string resource.
            if (result != null) {
                if (result.statue == 1) {// 获取成功
                    if (result.list != null && result.list.size() > 0) {
                        mNumVos = result.list;
                        AppointNumDialog numDialog = new AppointNumDialog();
                        // Each dialog item opens the confirmation screen with the hospital,
                        // department, doctor, tapped schedule row and the chosen number, looked up
                        // by position in mNumVos.
                        numDialog.show(mBaseContext, mNumVos, new AppointNumDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                Intent intent = new Intent(mBaseContext, AppointConfirmActivity.class);
                                intent.putExtra("hosp", mHospVo);
                                intent.putExtra("dept", mDeptVo);
                                intent.putExtra("doc", mDocVo);
                                intent.putExtra("schedule", mScheduleVo);
                                intent.putExtra("num", mNumVos.get(position));
                                startActivity(intent);
                            }
                        });
                    } else {
                        showShortToast(result.message);
                    }
                } else {
                    showShortToast(result.message);
                }
            } else {
                showShortToast("请求失败");
            }
            dismissProcessDialog();
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The constant goes first so that a null action compares false instead of throwing.
            if ("com.dallavan.hospital.appoint.confirm".equals(intent.getAction())) {
                finish();
            }
        }
    };
}
