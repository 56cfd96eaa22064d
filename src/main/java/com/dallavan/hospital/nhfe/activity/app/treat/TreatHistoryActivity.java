/*
 * Lists the logged-in user's past visits and opens the charge breakdown of one. onCreate calls
 * checkInfo, sets the layout, has findView hand HistoryAdapter to BaseListActivity through
 * initListView, then calls refresh, which starts GetDataTask. The task looks up visits by the
 * user's identity card type and number and switches the screen to the loading, empty, error or
 * list state through BaseListActivity's helpers. Tapping a row starts TreatDetailActivity with
 * that row's TreatHistoryVo under the "history" extra.
 */
package com.dallavan.hospital.nhfe.activity.app.treat;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.base.BaseListActivity;
import com.dallavan.hospital.nhfe.adapter.base.BaseAdapter;
import com.dallavan.hospital.nhfe.adapter.base.ViewHolder;
import com.dallavan.hospital.nhfe.api.HttpApi;
import com.dallavan.hospital.nhfe.model.treat.TreatHistoryVo;
import com.dallavan.hospital.nhfe.view.actionbar.BaseActionBar;
import com.dallavan.hospital.nhfe.view.actionbar.TitleActionBar;

import java.util.ArrayList;

/**
 * 就诊历史界面
 */
public class TreatHistoryActivity extends BaseListActivity {

    private GetDataTask mGetDataTask;
    private HistoryAdapter mHistoryAdapter;

    private TitleActionBar mTitleActionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, ahead of any view lookup.
        checkInfo();
        setContentView(R.layout.activity_treat_history);
        findView();
        setClick();
        refresh();
    }

    @Override
    protected void setClick() {
        mTitleActionBar.setBackAction(new BaseActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }
        });
    }

    @Override
    protected void findView() {
        mTitleActionBar = (TitleActionBar) findViewById(R.id.titleActionBar);
        mTitleActionBar.setTitle("就诊历史");
        mHistoryAdapter = new HistoryAdapter(mBaseContext, R.layout.item_treat_history);
        initListView(mHistoryAdapter);
    }

    @Override
    protected void refresh() {
        // A new task is built on each call because an AsyncTask instance can be executed only
        // once.
        mGetDataTask = new GetDataTask();
        mGetDataTask.execute();
    }

    @Override
    protected boolean isEmpty() {
        // Based on the adapter's row count; since the empty branch in onPostExecute doesn't clear
        // the adapter, rows from an earlier load still count.
        return mHistoryAdapter.getCount() == 0 ? true : false;
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<TreatHistoryVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<TreatHistoryVo>> doInBackground(Void... params) {
            // The medical card type, medical card number and patient code are sent as empty
            // strings; the lookup uses only the logged-in user's identity card type and number.
            return HttpApi.getInstance().parserArray(TreatHistoryVo.class, "auth/vishistory/listVishistory",
                    new BsoftNameValuePair("patientMedicalCardType", ""),
                    new BsoftNameValuePair("patientMedicalCardNumber", ""),
                    new BsoftNameValuePair("patientCode", ""),
                    new BsoftNameValuePair("patientIdentityCardType", mApplication.getLoginUser().cardtype),
                    new BsoftNameValuePair("patientIdentityCardNumber", mApplication.getLoginUser().idcard));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<TreatHistoryVo>> result) {
            super.onPostExecute(result);
            // Statue 1 with rows restores the helper's view and fills the adapter; statue 1 with a
            // null or empty list shows the empty view; any other statue or a null result shows the
            // error view.
            if (null != result) {
                if (result.statue == 1) {
                    if (null != result.list && result.list.size() > 0) {
                        mViewHelper.restore();
                        mHistoryAdapter.set(result.list);
                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
            // Runs on every path so the refresh on mFrameLayout always ends.
            mFrameLayout.refreshComplete();
        }
    }

    private class HistoryAdapter extends BaseAdapter<TreatHistoryVo> {

        HistoryAdapter(Context context, int layout) {
            super(context, layout);
        }

        @Override
        public void initItemView(final int position, View convertView, ViewGroup parent) {
            TextView itemTv = ViewHolder.get(convertView, R.id.tv_item);
            TextView dateTv = ViewHolder.get(convertView, R.id.tv_date);
            TextView hospTv = ViewHolder.get(convertView, R.id.tv_hosp);
            TextView deptTv = ViewHolder.get(convertView, R.id.tv_dept);
            TextView patientTv = ViewHolder.get(convertView, R.id.tv_patient);
            ImageView dividerIv = ViewHolder.get(convertView, R.id.iv_divider);
            // Final so the click listener below can capture this row's item.
            final TreatHistoryVo vo = getItem(position);
            itemTv.setText(vo.diagnosisName);
            dateTv.setText(vo.diagnosisNameDate);
            hospTv.setText(vo.hospitalName);
            deptTv.setText(vo.departmentName);
            patientTv.setText(mApplication.getLoginUser().realname);
            // Only the last row gets divider_gray; e.g. with five rows, row 4 does and rows 0 to 3
            // get divider_white_gray.
            if (position == getCount() - 1) {
                dividerIv.setImageResource(R.drawable.divider_gray);
            } else {
                dividerIv.setImageResource(R.drawable.divider_white_gray);
            }
            // A new listener is set on each bind, so a recycled view always opens the item it
            // currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mBaseContext, TreatDetailActivity.class);
                    // The key "history" must match the one TreatDetailActivity reads with
                    // getSerializableExtra.
                    intent.putExtra("history", vo);
                    startActivity(intent);
                }
            });
        }
    }
}
