/*
 * Shows the charge breakdown of one visit. onCreate reads the TreatHistoryVo passed under the
 * "history" extra, fills the header from it and the logged-in user, then starts GetDataTask, which
 * fetches the detail list for that visit's historyId off the main thread. On success the task
 * replaces mTreatDetailVos, notifies CostAdapter and expands every group, so each charge item
 * shows its cost lines already open. CostAdapter reads mTreatDetailVos directly, so that field is
 * the only data both sides share, and onDestroy cancels the task if it is still running.
 */
package com.dallavan.hospital.nhfe.activity.app.treat;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.base.BaseActivity;
import com.dallavan.hospital.nhfe.adapter.base.ViewHolder;
import com.dallavan.hospital.nhfe.api.HttpApi;
import com.dallavan.hospital.nhfe.model.treat.TreatCostVo;
import com.dallavan.hospital.nhfe.model.treat.TreatDetailVo;
import com.dallavan.hospital.nhfe.model.treat.TreatHistoryVo;
import com.dallavan.hospital.nhfe.view.actionbar.BaseActionBar;
import com.dallavan.hospital.nhfe.view.actionbar.TitleActionBar;

import java.util.ArrayList;

/**
 * 收费项目明细界面
 */
public class TreatDetailActivity extends BaseActivity {

    /**
     * Kept so onDestroy can cancel the request after the screen closes.
     */
    private GetDataTask mGetDataTask;
    /**
     * Set from the intent in onCreate and read by findView and doInBackground, so it must be
     * assigned before findView runs; without the extra it stays null and findView fails on its
     * first field read.
     */
    private TreatHistoryVo mTreatHistoryVo;
    /**
     * Starts empty so CostAdapter reports zero groups until the task delivers data; the task
     * replaces the whole list rather than adding to it.
     */
    private ArrayList<TreatDetailVo> mTreatDetailVos = new ArrayList<>();

    private TitleActionBar mTitleActionBar;
    private TextView mItemTv;
    private TextView mDateTv;
    private TextView mHospTv;
    private TextView mDeptTv;
    private TextView mPatientTv;
    private ExpandableListView mExpandableListView;
    private CostAdapter mCostAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_treat_detail);

        // Must come before findView, which reads this object's fields to fill the header text
        // views.
        mTreatHistoryVo = (TreatHistoryVo) getIntent().getSerializableExtra("history");

        findView();
        setClick();

        // Started only after findView, because onPreExecute and onPostExecute use mTitleActionBar
        // and mCostAdapter, which findView creates.
        mGetDataTask = new GetDataTask();
        mGetDataTask.execute();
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
        mItemTv = (TextView) findViewById(R.id.tv_item);
        mDateTv = (TextView) findViewById(R.id.tv_date);
        mHospTv = (TextView) findViewById(R.id.tv_hosp);
        mDeptTv = (TextView) findViewById(R.id.tv_dept);
        mPatientTv = (TextView) findViewById(R.id.tv_patient);
        mExpandableListView = (ExpandableListView) findViewById(R.id.expandableListView);

        mTitleActionBar.setTitle("就诊明细");
        mItemTv.setText(mTreatHistoryVo.diagnosisName);
        mDateTv.setText(mTreatHistoryVo.diagnosisNameDate);
        mHospTv.setText(mTreatHistoryVo.hospitalName);
        mDeptTv.setText(mTreatHistoryVo.departmentName);
        // The patient name comes from the logged-in user, not from the history record.
        mPatientTv.setText(mApplication.getLoginUser().realname);

        mCostAdapter = new CostAdapter();
        mExpandableListView.setAdapter(mCostAdapter);
        // Zero height hides the list's own dividers; child rows draw their own through iv_divider
        // instead.
        mExpandableListView.setDividerHeight(0);
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Returning true consumes every group click, so groups that onPostExecute expanded
                // can't be collapsed by tapping.
                return true;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes the task to AsyncTaskUtil to cancel, so a request still in flight doesn't finish
        // against a destroyed screen.
        AsyncTaskUtil.cancelTask(mGetDataTask);
    }

    /**
     * Loads the charge items of one visit; the title bar shows its refresh indicator from
     * onPreExecute until onPostExecute ends it on every outcome.
     */
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<TreatDetailVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mTitleActionBar.startTextRefresh();
        }

        @Override
        protected ResultModel<ArrayList<TreatDetailVo>> doInBackground(Void... params) {
            // Sends historyId to the detail endpoint and parses each array element as a
            // TreatDetailVo; a null return is treated as a failed request in onPostExecute.
            return HttpApi.getInstance().parserArray(TreatDetailVo.class, "auth/vishistory/vishistoryDetail",
                    new BsoftNameValuePair("historyId", mTreatHistoryVo.historyId));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<TreatDetailVo>> result) {
            super.onPostExecute(result);
            // Four outcomes: null shows the generic request-error toast, a statue other than 1
            // shows the result's own toast, statue 1 with a null or empty list also shows that
            // toast, and only a non-empty list is displayed.
            if (null != result) {
                if (result.statue == 1) {
                    if (null != result.list && result.list.size() > 0) {
                        // The list is assigned before notifying so the adapter counts come from
                        // the new data, and groups are expanded after notifying so they already
                        // exist.
                        mTreatDetailVos = result.list;
                        mCostAdapter.notifyDataSetChanged();
                        // Opens every group, e.g. three charge items expand groups 0, 1 and 2.
                        for (int i = 0; i < mTreatDetailVos.size(); i++) {
                            mExpandableListView.expandGroup(i);
                        }
                    } else {
                        result.showToast(mApplication);
                    }
                } else {
                    result.showToast(mApplication);
                }
            } else {
                showShortToast(getResources().getString(R.string.request_error_toast));
            }
            // Runs on all paths, so the refresh indicator stops even after an error.
            mTitleActionBar.endTextRefresh();
        }
    }

    /**
     * Two-level adapter: each group is one TreatDetailVo and its children are the TreatCostVo
     * entries of that item's costList.
     */
    private class CostAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return mTreatDetailVos.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Reads costList.size() directly, so every TreatDetailVo needs a non-null costList.
            return mTreatDetailVos.get(groupPosition).costList.size();
        }

        @Override
        public TreatDetailVo getGroup(int groupPosition) {
            return mTreatDetailVos.get(groupPosition);
        }

        @Override
        public TreatCostVo getChild(int groupPosition, int childPosition) {
            return mTreatDetailVos.get(groupPosition).costList.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // IDs are object hash codes; with hasStableIds false the list doesn't rely on them
            // staying the same across updates.
            return getGroup(groupPosition).hashCode();
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return getGroup(groupPosition).costList.get(childPosition).hashCode();
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            if (null == convertView) {
                // Inflated only when no recycled view is given; the views are then looked up
                // through ViewHolder.get on each bind.
                convertView = LayoutInflater.from(mBaseContext).inflate(R.layout.item_treat_detail_group, null);
            }
            TextView itemTv = ViewHolder.get(convertView, R.id.tv_item);
            TextView remarkTV = ViewHolder.get(convertView, R.id.tv_remark);
            TextView amountTv = ViewHolder.get(convertView, R.id.tv_amount);
            TreatDetailVo vo = getGroup(groupPosition);
            itemTv.setText(vo.chargeName);
            remarkTV.setText(vo.remark);
            amountTv.setText(StringUtil.formatFeeWithLabel(vo.amount));
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = LayoutInflater.from(mBaseContext).inflate(R.layout.item_treat_detail_child, null);
            }
            TextView itemTv = ViewHolder.get(convertView, R.id.tv_item);
            TextView costTv = ViewHolder.get(convertView, R.id.tv_cost);
            TextView quantityTv = ViewHolder.get(convertView, R.id.tv_quantity);
            TextView totalCostTv = ViewHolder.get(convertView, R.id.tv_total_cost);
            ImageView dividerIv = ViewHolder.get(convertView, R.id.iv_divider);
            TreatCostVo vo = getChild(groupPosition, childPosition);
            // Name and unit are joined with full-width parentheses, e.g. costName "A" and costUnit
            // "B" give "A（B）".
            itemTv.setText(vo.costName + "（" + vo.costUnit + "）");
            costTv.setText(StringUtil.formatFeeWithLabel(vo.costUnitPrice));
            quantityTv.setText(StringUtil.formatQuantityWithLabel(vo.costQuantity));
            totalCostTv.setText(StringUtil.formatFeeWithLabel(vo.costSubtotal));
            // The last child of a group gets divider_gray and the others divider_white_gray; with
            // four children, only child 3 gets the gray divider, marking the end of the group.
            if (childPosition == getChildrenCount(groupPosition) - 1) {
                dividerIv.setImageResource(R.drawable.divider_gray);
            } else {
                dividerIv.setImageResource(R.drawable.divider_white_gray);
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children are display-only and can't be selected.
            return false;
        }
    }
}
