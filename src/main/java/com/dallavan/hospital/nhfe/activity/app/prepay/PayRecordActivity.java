/*
 * Lists one patient's hospital payment history. onCreate takes the hospital and the patient from
 * the intent extras "hosp" and "family", builds the title bar and list, then calls refresh, which
 * starts GetDataTask. The task sends the hospital code and the patient's identity card type and
 * number to listPaymentHistory off the main thread. Back on the main thread it switches between
 * the content, empty and error views and hands the records to RecordAdapter. onDestroy cancels any
 * load still running.
 */
package com.dallavan.hospital.nhfe.activity.app.prepay;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.base.BaseListActivity;
import com.dallavan.hospital.nhfe.adapter.base.BaseAdapter;
import com.dallavan.hospital.nhfe.adapter.base.ViewHolder;
import com.dallavan.hospital.nhfe.api.HttpApi;
import com.dallavan.hospital.nhfe.model.HospVo;
import com.dallavan.hospital.nhfe.model.family.FamilyVo;
import com.dallavan.hospital.nhfe.model.prepay.PayRecordItemVo;
import com.dallavan.hospital.nhfe.model.prepay.PayRecordVo;
import com.dallavan.hospital.nhfe.view.actionbar.BaseActionBar;
import com.dallavan.hospital.nhfe.view.actionbar.TitleActionBar;

import java.util.ArrayList;

public class PayRecordActivity extends BaseListActivity {
    /**
     * 标题栏
     */
    private TitleActionBar mActionBar;

    /**
     * Both come from intent extras and must be present, because GetDataTask reads their fields
     * with no null check.
     */
    private HospVo mHospVo;
    private FamilyVo mFamilyVo;

    /**
     * Replaced on every refresh, so only the newest task is held for cancelling in onDestroy.
     */
    private GetDataTask mGetDataTask;

    private RecordAdapter mRecordAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_list_refresh);

        mHospVo = (HospVo) getIntent().getSerializableExtra("hosp");
        mFamilyVo = (FamilyVo) getIntent().getSerializableExtra("family");

        findView();
        setClick();
        refresh();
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
        mActionBar.setTitle("缴费记录");

        mRecordAdapter = new RecordAdapter(mBaseContext, R.layout.item_prepay_record);
        initListView(mRecordAdapter);
    }

    @Override
    protected void refresh() {
        mGetDataTask = new GetDataTask();
        mGetDataTask.execute();
    }

    @Override
    protected boolean isEmpty() {
        // Judged from the adapter, so after a failed reload it still reflects the rows set by the
        // last successful load.
        return mRecordAdapter.getCount() == 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(mGetDataTask);
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<PayRecordVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<PayRecordVo>> doInBackground(Void... params) {
            // The two medical-card fields and the patient-code field are sent empty, so the
            // patient is identified only by identity card type and number.
            return HttpApi.getInstance().parserArray(PayRecordVo.class,
                    "auth/hospitalization/listPaymentHistory",
                    new BsoftNameValuePair("hospitalCode", mHospVo.code),
                    new BsoftNameValuePair("patientMedicalCardType", ""),
                    new BsoftNameValuePair("patientMedicalCardNumber", ""),
                    new BsoftNameValuePair("patientCode", ""),
                    new BsoftNameValuePair("patientIdentityCardType", mFamilyVo.cardtype),
                    new BsoftNameValuePair("patientIdentityCardNumber", mFamilyVo.idcard));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<PayRecordVo>> result) {
            super.onPostExecute(result);

            if (result != null) {
                // Only statue 1 counts as success; any other value shows the error view, as a null
                // result does.
                if (result.statue == 1) {//相关数据处理
                    if (result.list != null && result.list.size() > 0) {
                        mViewHelper.restore();

                        // Only the first element's paymentRecord list fills the rows; for example,
                        // with two PayRecordVo entries the rows come from the first entry's items.
                        mRecordAdapter.set(result.list.get(0).paymentRecord);
                    } else {//没有缴费记录
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }

            // Runs after every outcome, so the refresh indicator stops whether data, the empty
            // view or the error view was shown.
            mFrameLayout.refreshComplete();
        }
    }

    private class RecordAdapter extends BaseAdapter<PayRecordItemVo> {

        RecordAdapter(Context context, int layoutID) {
            super(context, layoutID);
        }

        @Override
        public void initItemView(final int position, View convertView, ViewGroup parent) {
            ImageView mTypeIv = ViewHolder.get(convertView, R.id.iv_type);
            TextView mAmountTv = ViewHolder.get(convertView, R.id.tv_amount);
            TextView mTimeTv = ViewHolder.get(convertView, R.id.tv_time);
            ImageView mDividerIv = ViewHolder.get(convertView, R.id.iv_divider);

            PayRecordItemVo itemVo = getItem(position);

            // Only payMode 1, 2 and 3 have icons. Any other value clears the image view, so a
            // reused row keeps no other record's icon.
            switch (itemVo.payMode) {
                case 1://支付宝
                    mTypeIv.setImageResource(R.drawable.alipay);
                    break;
                case 2://微信
                    mTypeIv.setImageResource(R.drawable.wechat);
                    break;
                case 3://银行卡
                    mTypeIv.setImageResource(R.drawable.bank);
                    break;
                default:
                    mTypeIv.setImageDrawable(null);
                    break;
            }
            mAmountTv.setText(StringUtil.formatFeeWithLabel(itemVo.payAmount));
            mTimeTv.setText(itemVo.payedTime);

            // Both branches set the divider because row views are reused. With 3 records only
            // position 2 gets divider_gray, and positions 0 and 1 get divider_white_gray.
            if (position == getCount() - 1) {
                mDividerIv.setImageResource(R.drawable.divider_gray);
            } else {
                mDividerIv.setImageResource(R.drawable.divider_white_gray);
            }
        }
    }
}
