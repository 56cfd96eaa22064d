/*
 * Shows the number-taking slip for one visit: the patient, card, department, doctor, fees, time
 * and location. onCreate reads the hospital and sign records passed as the "hosp" and "sign"
 * extras, then starts GetDataTask to fetch the slip. The task fills the text views through
 * showData. The action bar's text refresh runs from onPreExecute until onPostExecute, and
 * onDestroy cancels the task.
 */
package com.dallavan.hospital.nhfe.activity.app.sign;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.base.BaseActivity;
import com.dallavan.hospital.nhfe.api.HttpApi;
import com.dallavan.hospital.nhfe.cache.ModelCache;
import com.dallavan.hospital.nhfe.model.HospVo;
import com.dallavan.hospital.nhfe.model.sign.RegistrationFormVo;
import com.dallavan.hospital.nhfe.model.sign.SignVo;
import com.dallavan.hospital.nhfe.view.actionbar.BaseActionBar;
import com.dallavan.hospital.nhfe.view.actionbar.TitleActionBar;
import com.facebook.drawee.view.SimpleDraweeView;

public class RegistrationFormActivity extends BaseActivity {

    private TitleActionBar mActionBar;

    //头像
    private SimpleDraweeView mAvatarIv;
    //性别
    private ImageView mSexIv;
    //就诊人
    private TextView mPatientTv;
    //年龄
    private TextView mAgeTv;
    //门诊号
    private TextView mOutpatientNumTv;
    //取号单号
    private TextView mQueueNumTv;
    //卡类型
    private TextView mOutpatientTv;
    //就诊科室
    private TextView mDeptTv;
    //挂号费
    private TextView mRegistrationFeeTv;
    //诊疗费
    private TextView mTreatFeeTv;
    //就诊时间
    private TextView mTimeTv;
    //位置
    private TextView mLocationTv;

    private GetDataTask mGetDataTask;

    private HospVo mHospVo;
    private SignVo mSignVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_form);
        // Both extras are read before the task starts, because doInBackground builds its request
        // from their fields.
        mHospVo = (HospVo) getIntent().getSerializableExtra("hosp");
        mSignVo = (SignVo) getIntent().getSerializableExtra("sign");
        findView();
        setClick();
        // Started after findView, because onPreExecute uses mActionBar.
        mGetDataTask = new GetDataTask();
        mGetDataTask.execute();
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
        mSexIv = (ImageView) findViewById(R.id.iv_sex);

        mPatientTv = (TextView) findViewById(R.id.tv_patient);
        mAgeTv = (TextView) findViewById(R.id.tv_age);
        mOutpatientNumTv = (TextView) findViewById(R.id.tv_outpatient_num);
        mQueueNumTv = (TextView) findViewById(R.id.tv_queue_num);
        mOutpatientTv = (TextView) findViewById(R.id.tv_outpatient);
        mDeptTv = (TextView) findViewById(R.id.tv_dept);
        mRegistrationFeeTv = (TextView) findViewById(R.id.tv_Registration_fee);
        mTreatFeeTv = (TextView) findViewById(R.id.tv_treat_fee);
        mTimeTv = (TextView) findViewById(R.id.tv_time);
        mLocationTv = (TextView) findViewById(R.id.tv_location);

        mActionBar.setTitle("取号单");
        mActionBar.setTitleColor(R.color.text_white);
        mActionBar.setBackDrawable(R.drawable.back_white);
        mActionBar.setBarBackgroundColor(R.color.transparent);

        // Bolds the outpatient and queue numbers by changing each view's own paint, not through a
        // typeface.
        TextPaint outpatientTextPaint = mOutpatientNumTv.getPaint();
        outpatientTextPaint.setFakeBoldText(true);
        TextPaint queueTextPaint = mQueueNumTv.getPaint();
        queueTextPaint.setFakeBoldText(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If this cancels the task, AsyncTask runs onCancelled instead of onPostExecute, so a late
        // response does not write into a destroyed screen.
        AsyncTaskUtil.cancelTask(mGetDataTask);
    }

    private void showData(RegistrationFormVo vo) {
        mPatientTv.setText(vo.patientName);
        // An age of 0 is shown as blank; 35 is shown as "35岁".
        mAgeTv.setText(vo.patientAge == 0 ? "" : vo.patientAge + "岁");
        mOutpatientNumTv.setText(vo.patientMedicalCardNumber);
        mQueueNumTv.setText(vo.serialNumber);
        // The card type code is turned into display text by ModelCache.
        mOutpatientTv.setText(ModelCache.getInstance().getMedicalCardStr(vo.patientMedicalCardType));
        // Department and doctor share one view, separated by four spaces.
        mDeptTv.setText(vo.departmentName + "    " + vo.doctorName);
        mRegistrationFeeTv.setText(StringUtil.formatFeeWithLabel(vo.regFee));
        mTreatFeeTv.setText(StringUtil.formatFeeWithLabel(vo.treatFee));
        mTimeTv.setText(vo.scheduleDate);
        mLocationTv.setText(vo.departmentLocation);
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<RegistrationFormVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mActionBar.startTextRefresh();
        }

        @Override
        protected ResultModel<RegistrationFormVo> doInBackground(Void... arg) {
            // The slip is identified by the hospital code together with the order number and
            // invoice number from the sign record.
            return HttpApi.getInstance().parserData(RegistrationFormVo.class, "auth/takenumber/getRegistrationForm",
                    new BsoftNameValuePair("hospitalCode", mHospVo.code),
                    new BsoftNameValuePair("hisOrderNumber", mSignVo.hisOrderNumber),
                    new BsoftNameValuePair("invoiceNumber", mSignVo.invoiceNumber));
        }

        @Override
        protected void onPostExecute(ResultModel<RegistrationFormVo> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    // With status 1 but no data, the result's toast is shown just as for a failed
                    // status. A null result shows the generic request-error string.
                    if (result.data != null) {
                        showData(result.data);
                    } else {
                        result.showToast(mApplication);
                    }
                } else {
                    result.showToast(mApplication);
                }
            } else {
                showShortToast(getResources().getString(R.string.request_error_toast));
            }
            // The refresh indicator stops in all three outcomes of a finished request.
            mActionBar.endTextRefresh();
        }
    }
}
