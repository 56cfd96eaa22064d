/*
 * Shows the fee breakdown of one clinic fee record. handleIntent reads the record and the hospital
 * from the Intent, findView fills the header from them and wraps the list in a LoadViewHelper, and
 * GetDataTask then requests the record's details by id. Each returned detail becomes one list row
 * with its name and cost. Inside that row, the detail's nested item list is rebuilt as inflated
 * sub-views in a LinearLayout. Loading, empty and error states all go through viewHelper, and its
 * click listener starts a fresh task as a retry.
 */
package com.dallavan.hospital.nhfe.activity.app.feequery;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.base.OldBaseActivity;
import com.dallavan.hospital.nhfe.adapter.base.BaseAdapter;
import com.dallavan.hospital.nhfe.adapter.base.ViewHolder;
import com.dallavan.hospital.nhfe.api.HttpApi;
import com.dallavan.hospital.nhfe.model.feeQuery.FeeRecordDetailItemVo;
import com.dallavan.hospital.nhfe.model.feeQuery.FeeRecordDetailVo;
import com.dallavan.hospital.nhfe.model.feeQuery.FeeRecordVo;
import com.dallavan.hospital.nhfe.model.onedaylist.HosVo;

import java.util.ArrayList;
import java.util.List;

public class FeeQueryDetailActivity extends OldBaseActivity {
    ListView listView;
    TextView tv_org, tv_dept, tv_date;

    TextView tv_disease;//疾病名称

    HosVo hosVo;
    FeeRecordVo feeRecordVo;

    GetDataTask getDataTask;

    private FeeQueryDetailAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fee_query_record_detail);
        // handleIntent must come before findView, because findView reads hosVo and feeRecordVo to
        // fill the header.
        handleIntent();
        findView();

        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    private void handleIntent() {
        feeRecordVo = (FeeRecordVo) getIntent().getSerializableExtra("feeRecordVo");
        hosVo = (HosVo) getIntent().getSerializableExtra("hosVo");
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("费用明细");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                back();
            }
        });

        tv_org = (TextView) findViewById(R.id.tv_org);
        tv_dept = (TextView) findViewById(R.id.tv_dept);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_disease = (TextView) findViewById(R.id.tv_disease);
        // Either extra may be missing; the matching header fields then keep whatever text the
        // layout gives them.
        if (hosVo != null) {
            tv_org.setText(hosVo.orgname);
        }
        if (feeRecordVo != null) {
            tv_disease.setText(feeRecordVo.name);
            tv_dept.setText(feeRecordVo.deptname);
            tv_date.setText(feeRecordVo.clinicdate);
        }

        listView = (ListView) findViewById(R.id.listView);
        adapter = new FeeQueryDetailAdapter(baseContext, R.layout.item_fee_query_detail_list);
        listView.setAdapter(adapter);

        // viewHelper comes from OldBaseActivity; wrapping listView lets showLoadingView,
        // showEmptyView and showErrorView swap the list for status views.
        viewHelper = new LoadViewHelper(listView);
        viewHelper.setEmptyText("暂无明细数据哦");

        // Each retry builds a new task, since an AsyncTask instance can execute only once;
        // overwriting the field makes onDestroy cancel the newest task.
        viewHelper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDataTask = new GetDataTask();
                getDataTask.execute();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getDataTask);
    }

    /**
     * Binds one FeeRecordDetailVo per row: the detail's name and cost, and below them its own item
     * list.
     */
    class FeeQueryDetailAdapter extends BaseAdapter<FeeRecordDetailVo> {
        public FeeQueryDetailAdapter(Context context, int layoutID) {
            super(context, layoutID);
        }

        @Override
        public void initItemView(int position, View convertView, ViewGroup parent) {
            FeeRecordDetailVo item = getItem(position);

            TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
            TextView tv_fee = ViewHolder.get(convertView, R.id.tv_fee);
            LinearLayout item_layout = ViewHolder.get(convertView, R.id.item_layout);

            tv_name.setText(item.name);
            tv_fee.setText(item.cost);

            initList(item_layout, item.itemlist);
        }

        private void initList(LinearLayout item_layout, List<FeeRecordDetailItemVo> list) {
            // Row views are recycled, so the sub-items of whichever detail the row last showed
            // must be removed before new ones are added, or they would pile up.
            item_layout.removeAllViews();
            // With a null or empty list the layout stays empty and its visibility is left
            // unchanged.
            if (list == null || list.size() <= 0) return;
            int size = list.size();

            for (int i = 0; i < size; i++) {
                FeeRecordDetailItemVo vo = list.get(i);
                // Only the last sub-item shows the v_divider line, and the others show
                // v_divider15; with 3 items, i = 0 and 1 get v_divider15 and i = 2 gets v_divider.
                View mView = getSubItem(vo, i == size - 1);
                if (mView != null) {
                    item_layout.addView(mView);
                }
            }
            item_layout.setVisibility(View.VISIBLE);
        }

        private View getSubItem(FeeRecordDetailItemVo vo, boolean isLast) {
            // Inflating with a null parent drops the root's layout attributes from the XML, so
            // addView gives the sub-view the LinearLayout's default params.
            View mView = LayoutInflater.from(context).inflate(R.layout.item_fee_query_detail_sub_list, null);
            TextView tv_item_name = (TextView) mView.findViewById(R.id.tv_item_name);
            TextView tv_price = (TextView) mView.findViewById(R.id.tv_price);
            TextView tv_count = (TextView) mView.findViewById(R.id.tv_count);
            TextView tv_cost = (TextView) mView.findViewById(R.id.tv_cost);

            View v_divider = mView.findViewById(R.id.v_divider);
            View v_divider15 = mView.findViewById(R.id.v_divider15);
            if (isLast) {
                v_divider.setVisibility(View.VISIBLE);
            } else {
                v_divider15.setVisibility(View.VISIBLE);
            }
            tv_item_name.setText(vo.name);
            // Concatenating with an empty string turns number into text before it reaches setText.
            tv_count.setText("" + vo.number);
            tv_price.setText(vo.price);
            tv_cost.setText(vo.totalcost);
            return mView;
        }
    }

    private class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<FeeRecordDetailVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<FeeRecordDetailVo>> doInBackground(String... params) {
            // Without a record, the request is sent with an empty id.
            String id = "";
            if (feeRecordVo != null) {
                id = feeRecordVo.id + "";
            }
            return HttpApi.getInstance().parserArray(FeeRecordDetailVo.class, "auth/clinicfee/detail",
                    new BsoftNameValuePair("id", id));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FeeRecordDetailVo>> result) {
            super.onPostExecute(result);
            // A null result and a statue other than 1 both lead to the error view, the latter with
            // the server message; statue 1 with no rows shows the empty text; only a non-empty
            // list restores the list and fills the adapter.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        viewHelper.restore();
                        adapter.set(result.list);
                        adapter.notifyDataSetChanged();
                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrorView(result.message);
                }
            } else {
                showErrorView();
            }
        }
    }
}
