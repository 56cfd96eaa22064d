/*
 * Shows the payment detail of one pending diagnosis charge. onCreate reads the hospital and the
 * to-pay record from the launching Intent, binds the header views and an empty list adapter, and
 * then starts GetDataTask. The task posts the hospital code, identification number and
 * prescription to the payment-details endpoint off the main thread. On success setData fills the
 * header text and hands the line items to DetailAdapter. Both Intent extras must be non-null
 * before the task runs, because doInBackground reads fields from them directly.
 */
package com.dallavan.hospital.nhfe.activity.app.diagnosis;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.dallavan.hospital.nhfe.model.diagnosis.DiagnosisToPayVo;
import com.dallavan.hospital.nhfe.model.diagnosis.PayDetailItemVo;
import com.dallavan.hospital.nhfe.model.diagnosis.PayDetailVo;
import com.dallavan.hospital.nhfe.util.StringUtil;
import com.dallavan.hospital.nhfe.view.actionbar.BaseActionBar;
import com.dallavan.hospital.nhfe.view.actionbar.TitleActionBar;

/**
 * 诊断缴费-付款信息-明细
 */
public class PayDetailActivity extends BaseActivity {
    private TitleActionBar mActionBar;
    private TextView mDeptTv, mDocTv, mCostTypeTv, mCostTv, mRemarkTv;
    private ListView mListView;

    private DiagnosisToPayVo mToPayVo;
    private HospVo mHospVo;

    private DetailAdapter mDetailAdapter;

    private GetDataTask mGetDataTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnosis_pay_detail);
        // The extras are read before the task starts because doInBackground reads mHospVo.code and
        // the prescription fields from them.
        mHospVo = (HospVo) getIntent().getSerializableExtra("hosp");
        mToPayVo = (DiagnosisToPayVo) getIntent().getSerializableExtra("diagnosisToPay");
        // findView must run before setClick, since setClick uses mActionBar and findView assigns
        // it.
        findView();
        setClick();
        // The task is kept in a field so that onDestroy can pass it to AsyncTaskUtil.cancelTask.
        mGetDataTask = new GetDataTask();
        mGetDataTask.execute();
    }

    @Override
    protected void setClick() {
        mActionBar.setBackAction(new BaseActionBar.Action() {
            @Override
            public void performAction(View v) {
                back();
            }
        });
    }

    @Override
    protected void findView() {
        mActionBar = (TitleActionBar) findViewById(R.id.titleActionBar);
        mDeptTv = (TextView) findViewById(R.id.tv_dept);
        mDocTv = (TextView) findViewById(R.id.tv_doc);
        mCostTypeTv = (TextView) findViewById(R.id.tv_cost_type);
        mCostTv = (TextView) findViewById(R.id.tv_cost);
        mRemarkTv = (TextView) findViewById(R.id.tv_remark);

        mListView = (ListView) findViewById(R.id.listView);

        mActionBar.setTitle("支付明细");

        // The adapter starts with no rows; rows appear only after setData passes it the fetched
        // items.
        mDetailAdapter = new DetailAdapter(mBaseContext, R.layout.item_diagnosis_pay_detail);
        // The ListView's own divider is removed because each row draws its own divider through an
        // ImageView.
        mListView.setDividerHeight(0);
        mListView.setAdapter(mDetailAdapter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(mGetDataTask);
    }

    /**
     * Called only from onPostExecute, on the main thread, after a response with statue 1 and
     * non-null data; totals go through the fee formatter and the remark through the bracket
     * formatter.
     */
    private void setData(PayDetailVo vo) {
        mDeptTv.setText(vo.departmentName);
        mDocTv.setText(vo.doctorName);
        mCostTypeTv.setText(vo.costname);
        mCostTv.setText(StringUtil.formatFeeWithLabel(vo.totalCost));
        mRemarkTv.setText(StringUtil.formatBrackets(vo.costRemark));

        mDetailAdapter.set(vo.detailsItems);
    }

    private class DetailAdapter extends BaseAdapter<PayDetailItemVo> {

        DetailAdapter(Context context, int layoutID) {
            super(context, layoutID);
        }

        @Override
        public void initItemView(int position, View convertView, ViewGroup parent) {
            TextView itemTv, unitTv, costTv, quantityTv, totalCostTv;
            ImageView dividerIv;

            itemTv = ViewHolder.get(convertView, R.id.tv_item);
            unitTv = ViewHolder.get(convertView, R.id.tv_unit);
            costTv = ViewHolder.get(convertView, R.id.tv_cost);
            quantityTv = ViewHolder.get(convertView, R.id.tv_quantity);
            totalCostTv = ViewHolder.get(convertView, R.id.tv_total_cost);
            dividerIv = ViewHolder.get(convertView, R.id.iv_divider);

            PayDetailItemVo vo = getItem(position);
            itemTv.setText(vo.costName);
            unitTv.setText(StringUtil.formatBrackets(vo.unit));
            costTv.setText(StringUtil.formatFeeWithLabel(vo.price));
            quantityTv.setText(StringUtil.formatQuantityWithLabel(vo.itemNumber));
            totalCostTv.setText(StringUtil.formatFeeWithLabel(vo.amount));

            // The last row gets the gray divider and every other row the white-gray one; with 3
            // items, positions 0 and 1 use divider_white_gray and position 2 uses divider_gray.
            if (position == getCount() - 1) {
                dividerIv.setImageResource(R.drawable.divider_gray);
            } else {
                dividerIv.setImageResource(R.drawable.divider_white_gray);
            }

        }
    }

    /**
     * onPreExecute and onPostExecute bracket the request with the action bar's text refresh
     * indicator.
     */
    private class GetDataTask extends AsyncTask<Void, View, ResultModel<PayDetailVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mActionBar.startTextRefresh();
        }

        @Override
        protected ResultModel<PayDetailVo> doInBackground(Void... params) {
            return HttpApi.getInstance().parserData(PayDetailVo.class, "auth/diagnosispayment/paymentDetails",
                    new BsoftNameValuePair("hospitalCode", mHospVo.code),
                    new BsoftNameValuePair("identificationNumber", mToPayVo.identificationNumber),
                    new BsoftNameValuePair("medicalPrescription", mToPayVo.medicalPrescription + ""));
        }

        @Override
        protected void onPostExecute(ResultModel<PayDetailVo> result) {
            super.onPostExecute(result);
            // A null result shows the generic request-error toast; a statue other than 1, or
            // statue 1 with null data, lets the result show its own toast; only statue 1 with data
            // reaches setData.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        setData(result.data);
                    } else {
                        result.showToast(mApplication);
                    }
                } else {
                    result.showToast(mApplication);
                }
            } else {
                showShortToast(getResources().getString(R.string.request_error_toast));
            }
            // Runs on every path, so the refresh started in onPreExecute is always ended.
            mActionBar.endTextRefresh();
        }
    }
}
