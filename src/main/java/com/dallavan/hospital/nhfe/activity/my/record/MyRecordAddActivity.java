/*
 * Collects a visit date, hospital, department, diagnosis and free-text description, and submits
 * them with the logged-in user's id to the auth/opt/add endpoint. The date comes from a lazily
 * built picker into mDate, while the text fields are read only when the submit action runs save.
 * save validates the form and then starts a SaveTask, which shows a progress dialog and posts in
 * the background. On success the task broadcasts the record-changed action and closes the screen;
 * on failure the form stays open for another attempt.
 */
package com.dallavan.hospital.nhfe.activity.my.record;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.bigkoo.pickerview.TimePickerView;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.base.BaseActivity;
import com.dallavan.hospital.nhfe.api.HttpApi;
import com.dallavan.hospital.nhfe.util.DateUtil;
import com.dallavan.hospital.nhfe.view.actionbar.BaseActionBar;
import com.dallavan.hospital.nhfe.view.actionbar.TitleActionBar;

import java.util.Date;

/**
 * 上传病历：把在院外或本系统以外的就诊记录补充进我的档案。成功后发送
 * "com.dallavan.hospital.my.record"，我的档案随之刷新。
 */
public class MyRecordAddActivity extends BaseActivity {
    private TitleActionBar mActionBar;
    private LinearLayout mDateLayout;
    private TextView mDateTv;
    private EditText mHospEdt, mDeptEdt, mDiagnosisEdt, mDescEdt;
    private TimePickerView mDatePickerView;
    /**
     * Empty until a date is picked; save treats empty as not chosen, and the picker treats it as
     * no preset day.
     */
    private String mDate = "";
    private SaveTask mSaveTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_record_add);
        findView();
        setClick();
    }

    @Override
    protected void findView() {
        mActionBar = (TitleActionBar) findViewById(R.id.titleActionBar);
        mDateLayout = (LinearLayout) findViewById(R.id.ll_date);
        mDateTv = (TextView) findViewById(R.id.tv_date);
        mHospEdt = (EditText) findViewById(R.id.edt_hosp);
        mDeptEdt = (EditText) findViewById(R.id.edt_dept);
        mDiagnosisEdt = (EditText) findViewById(R.id.edt_diagnosis);
        mDescEdt = (EditText) findViewById(R.id.edt_desc);
        mActionBar.setTitle("上传病历");
    }

    @Override
    protected void setClick() {
        mActionBar.setBackAction(new BaseActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }
        });
        mActionBar.setTextAction("提交", new BaseActionBar.Action() {
            @Override
            public void performAction(View view) {
                // The keyboard is hidden first so it does not cover the toast or the progress
                // dialog.
                hideSoftInput();
                save();
            }
        });
        mDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                // The picker is built once and reused, so its listener and settings are set only
                // here.
                if (mDatePickerView == null) {
                    mDatePickerView = new TimePickerView(mBaseContext, TimePickerView.Type.YEAR_MONTH_DAY);
                    mDatePickerView.setCyclic(false);
                    mDatePickerView.setTitle("请选择就诊日期");
                    mDatePickerView.setCancelable(true);
                    mDatePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date) {
                            String newDate = DateUtil.dateFormate(date, "yyyy-MM-dd");
                            // A day later than the current moment is rejected with a toast, and
                            // mDate and the label keep their previous value.
                            if (date.after(new Date())) {
                                showShortToast("就诊日期不能晚于今天");
                            } else {
                                mDate = newDate;
                                mDateTv.setText(mDate);
                            }
                        }
                    });
                }
                // Reopening the picker presets it to the day already chosen; with no choice yet,
                // null is passed.
                mDatePickerView.setTime(StringUtil.isEmpty(mDate) ? null : DateUtil.getDateTime("yyyy-MM-dd", mDate));
                mDatePickerView.show();
            }
        });
    }

    private void save() {
        // Checks run in the order date, hospital, diagnosis and stop at the first missing value,
        // focusing that field; department and description may be blank and are then sent as empty
        // strings.
        if (StringUtil.isEmpty(mDate)) {
            showShortToast("请选择就诊日期");
        } else if (StringUtil.isEmpty(mHospEdt.getText().toString().trim())) {
            mHospEdt.requestFocus();
            showShortToast("请填写就诊医院");
        } else if (StringUtil.isEmpty(mDiagnosisEdt.getText().toString().trim())) {
            mDiagnosisEdt.requestFocus();
            showShortToast("请填写诊断结果");
        } else {
            mSaveTask = new SaveTask();
            // The order of these arguments fixes the params indices in doInBackground: 0 hospital,
            // 1 department, 2 diagnosis, 3 description.
            mSaveTask.execute(mHospEdt.getText().toString().trim(), mDeptEdt.getText().toString().trim(),
                    mDiagnosisEdt.getText().toString().trim(), mDescEdt.getText().toString().trim());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(mSaveTask);
    }

    private class SaveTask extends AsyncTask<String, Void, ResultModel<NullModel>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProcessDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            // The date is read from mDate at request time rather than passed in params.
            return HttpApi.getInstance().parserData(NullModel.class, "auth/opt/add",
                    new BsoftNameValuePair("id", mApplication.getLoginUser().id),
                    new BsoftNameValuePair("visitdate", mDate),
                    new BsoftNameValuePair("hospitalname", params[0]),
                    new BsoftNameValuePair("deptname", params[1]),
                    new BsoftNameValuePair("diagnosis", params[2]),
                    new BsoftNameValuePair("description", params[3]));
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            super.onPostExecute(result);
            dismissProcessDialog();
            // A null result gets the generic request-error toast; any other result shows the
            // server's own message, whether it succeeded or not.
            if (result != null) {
                if (result.statue == 1) {
                    result.showToast(mApplication);
                    // Tells any registered receiver that the record list changed; finish then
                    // closes the form.
                    sendBroadcast(new Intent("com.dallavan.hospital.my.record"));
                    finish();
                } else {
                    result.showToast(mApplication);
                }
            } else {
                showShortToast(getResources().getString(R.string.request_error_toast));
            }
        }
    }
}
