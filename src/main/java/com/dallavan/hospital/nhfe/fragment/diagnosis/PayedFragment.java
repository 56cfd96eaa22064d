/*
 * Lists the selected patient's paid charges at the current hospital, one row per record with a
 * barcode of its invoice number and colours set by execution status. refresh reads the hospital
 * from the host DiagnosisActivity and starts a GetDataTask. The task shows loading, queries the
 * server with the hospital code and the patient's identity card, and then fills the adapter or
 * shows the empty or error state. A patient-switch broadcast replaces mPatientVo and refreshes
 * again. The receiver is registered once the activity is created and unregistered in onDestroy,
 * where the running task is also cancelled.
 */
package com.dallavan.hospital.nhfe.fragment.diagnosis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.app.diagnosis.DiagnosisActivity;
import com.dallavan.hospital.nhfe.adapter.base.BaseAdapter;
import com.dallavan.hospital.nhfe.adapter.base.ViewHolder;
import com.dallavan.hospital.nhfe.api.HttpApi;
import com.dallavan.hospital.nhfe.fragment.base.BaseListFragment;
import com.dallavan.hospital.nhfe.model.HospVo;
import com.dallavan.hospital.nhfe.model.diagnosis.DiagnosisPayedVo;
import com.dallavan.hospital.nhfe.model.family.FamilyVo;
import com.dallavan.hospital.nhfe.util.ScreenSizeUtil;
import com.dallavan.hospital.nhfe.util.zxing.BarcodeCreater;

import java.util.ArrayList;

public class PayedFragment extends BaseListFragment {

    /**
     * 选中的人员信息
     */
    private FamilyVo mPatientVo;
    /**
     * 医院信息
     */
    private HospVo mHospVo;

    /**
     * 诊疗信息适配器
     */
    private DiagnosisAdapter mDiagnosisAdapter;

    /**
     * 获取已缴费数据任务
     */
    private GetDataTask mGetDataTask;

    /**
     * 广播接收器
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the patient-switch action is handled. The new patient comes from the "patient"
            // extra and replaces the one from the arguments, so later requests use its identity
            // card.
            if ("com.dallavan.hospital.diagnosis.switch.patient".equals(intent.getAction())) {
                mPatientVo = (FamilyVo) intent.getSerializableExtra("patient");
                mViewHelper.restore();
                refresh();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments that hold a serializable FamilyVo under
        // "patient"; without arguments, getArguments returns null and this line throws.
        mPatientVo = (FamilyVo) getArguments().getSerializable("patient");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.fragment_diagnosis_payed, container, false);
        return mMainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // findView must run before refresh because it creates mDiagnosisAdapter, which the task's
        // onPostExecute and isEmpty both use.
        findView();
        setClick();
        refresh();

        // Registration comes after the first refresh, so a switch broadcast can only trigger later
        // reloads; it stays registered until onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dallavan.hospital.diagnosis.switch.patient");
        // The three-argument overload with RECEIVER_NOT_EXPORTED exists only from API 33. It
        // limits the receiver to broadcasts sent from inside this app. Older versions fall back to
        // the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mBaseContext.registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mBaseContext.registerReceiver(mBroadcastReceiver, intentFilter);
        }
    }

    /**
     * 刷新
     */
    @Override
    protected void refresh() {
        // The cast requires the host to be a DiagnosisActivity. When that activity has no
        // hospital, no task starts and the list keeps whatever state it already shows.
        mHospVo = ((DiagnosisActivity) getActivity()).getHospVo();
        if (mHospVo != null) {
            // A new task is made each time because an AsyncTask can execute only once; the field
            // keeps the latest one so onDestroy can cancel it.
            mGetDataTask = new GetDataTask();
            mGetDataTask.execute();
        }
    }

    @Override
    protected void setClick() {

    }

    @Override
    protected void findView() {
        mDiagnosisAdapter = new DiagnosisAdapter(getActivity(), R.layout.item_diagnosis_payed);
        initListView(mDiagnosisAdapter, mMainView);
    }

    @Override
    protected boolean isEmpty() {
        // Emptiness is judged by the adapter's row count, which onPostExecute resets to zero when
        // the server returns no records.
        return mDiagnosisAdapter.getCount() == 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask skips onPostExecute, so a late result does not touch the adapter
        // or views after destruction.
        AsyncTaskUtil.cancelTask(mGetDataTask);

        //广播反注册
        if (mBroadcastReceiver != null) {
            mBaseContext.unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }

    /**
     * Public wrapper around the protected refresh, with the same hospital check.
     */
    public void refreshData() {
        refresh();
    }

    /**
     * 已缴费记录适配器
     */
    private class DiagnosisAdapter extends BaseAdapter<DiagnosisPayedVo> {

        DiagnosisAdapter(Context context, int layoutID) {
            super(context, layoutID);
        }

        @Override
        public void initItemView(int position, View convertView, ViewGroup parent) {
            ImageView divideIv = ViewHolder.get(convertView, R.id.iv_divider);
            ImageView codeIv = ViewHolder.get(convertView, R.id.iv_code);
            ImageView statusIv = ViewHolder.get(convertView, R.id.iv_status);
            TextView invoiceTv = ViewHolder.get(convertView, R.id.tv_invoice);
            TextView itemTv = ViewHolder.get(convertView, R.id.tv_item);
            TextView dateTv = ViewHolder.get(convertView, R.id.tv_date);
            TextView feeTv = ViewHolder.get(convertView, R.id.tv_fee);
            TextView clerkTv = ViewHolder.get(convertView, R.id.tv_clerk);
            TextView remarkTv = ViewHolder.get(convertView, R.id.tv_remark);

            DiagnosisPayedVo vo = getItem(position);

            // The divider is hidden for the first row only, so it appears just between rows.
            if (position == 0) {
                divideIv.setVisibility(View.GONE);
            } else {
                divideIv.setVisibility(View.VISIBLE);
            }

            // The barcode encodes the invoice number at 180 by 70 dp, converted to pixels for this
            // screen; a new bitmap is built every time a row is bound.
            Bitmap bitmap = BarcodeCreater.creatBarcode(mBaseContext, vo.invoiceNumber,
                    ScreenSizeUtil.Dp2Px(mBaseContext, 180), ScreenSizeUtil.Dp2Px(mBaseContext, 70), true);
            codeIv.setImageBitmap(bitmap);

            // Status 0 shows the paid image in black text with a red remark, and 1 and 2 each show
            // their own image with all text grey. Any other value sets neither the image nor the
            // colours, so a reused row view keeps what it showed for its earlier item.
            switch (vo.executionStatus) {
                case 0:// 已缴费
                    statusIv.setImageResource(R.drawable.diagnosis_payed);
                    invoiceTv.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_black));
                    itemTv.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_black));
                    dateTv.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_black));
                    feeTv.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_black));
                    clerkTv.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_black));
                    remarkTv.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_red));
                    break;
                case 1:
                    statusIv.setImageResource(R.drawable.diagnosis_taken);
                    invoiceTv.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_gray));
                    itemTv.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_gray));
                    dateTv.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_gray));
                    feeTv.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_gray));
                    clerkTv.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_gray));
                    remarkTv.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_gray));
                    break;
                case 2:// 已执行
                    statusIv.setImageResource(R.drawable.diagnosis_executed);
                    invoiceTv.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_gray));
                    itemTv.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_gray));
                    dateTv.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_gray));
                    feeTv.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_gray));
                    clerkTv.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_gray));
                    remarkTv.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_gray));
                    break;
            }
            invoiceTv.setText("发票号：" + vo.invoiceNumber);
            itemTv.setText("收费项目：" + vo.costName);
            dateTv.setText("时间：" + vo.costdate);
            // amount arrives as a string and is parsed here. A non-numeric value throws
            // NumberFormatException and a null throws NullPointerException while the row is bound.
            feeTv.setText("合计金额：" + StringUtil.formatFeeWithLabel(Double.parseDouble(vo.amount)));
            clerkTv.setText("收款人：" + vo.cashierClerk);
            remarkTv.setText("备注：" + vo.remark);
        }
    }

    /**
     * 获取数据任务
     */
    private class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<DiagnosisPayedVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the request, so the loading view shows while
            // doInBackground waits on the server.
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<DiagnosisPayedVo>> doInBackground(String... arg0) {
            // Only the hospital code and the patient's identity card type and number carry values;
            // the medical card and patient code parameters are sent as empty strings. The call
            // blocks this background thread, and its ResultModel goes to onPostExecute.
            return HttpApi.getInstance().parserArray(DiagnosisPayedVo.class, "auth/diagnosispayment/listPaymented",
                    new BsoftNameValuePair("hospitalCode", mHospVo.code),// 机构编号
                    new BsoftNameValuePair("patientMedicalCardType", ""),// 就诊卡类型
                    new BsoftNameValuePair("patientMedicalCardNumber", ""),// 就诊卡账户号码
                    new BsoftNameValuePair("patientCode", ""),// 病人编号
                    new BsoftNameValuePair("patientIdentityCardType", mPatientVo.cardtype),// 身份证件类型
                    new BsoftNameValuePair("patientIdentityCardNumber", mPatientVo.idcard));// 身份证件号码
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DiagnosisPayedVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                // statue 1 is the only value treated as success; any other value, like a null
                // result, shows the error view.
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        mViewHelper.restore();
                        mDiagnosisAdapter.set(result.list);
                    } else {
                        // Setting an empty list clears rows from an earlier load, such as a
                        // previous patient, so the view and isEmpty agree.
                        mDiagnosisAdapter.set(new ArrayList<DiagnosisPayedVo>());
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
            // refreshComplete runs in every branch, including errors, so the frame layout's
            // refresh state ends whenever a request returns.
            mFrameLayout.refreshComplete();
        }
    }
}
