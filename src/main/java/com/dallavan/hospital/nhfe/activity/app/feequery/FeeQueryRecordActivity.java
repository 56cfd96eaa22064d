/*
 * Lists clinic fee records for one hospital. The HosVo from the "vo" extra gives the name at the
 * top and the orgid sent to "auth/clinicfee/record", and each row opens FeeQueryDetailActivity
 * with the record and the hospital. Switching opens FeeQueryHosActivity with fromRecord true under
 * request code 100; a reply with result code 100 replaces hosVo, clears the list and reloads. A
 * LoadViewHelper around the list shows the loading, empty and error states, and tapping it
 * reloads.
 */
package com.dallavan.hospital.nhfe.activity.app.feequery;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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
import com.dallavan.hospital.nhfe.model.feeQuery.FeeRecordVo;
import com.dallavan.hospital.nhfe.model.onedaylist.HosVo;

import java.util.ArrayList;

/**
 * The clinic fee records of the login user at the hospital in the "vo" extra. "切换医院" reopens
 * FeeQueryHosActivity in record mode, whose pick comes back with result code 100.
 */
public class FeeQueryRecordActivity extends OldBaseActivity {
    ListView listView;
    TextView tv_org;

    /**
     * The current hospital. It is replaced on a switch and read by the task and by row clicks when
     * they run.
     */
    HosVo hosVo;

    GetDataTask getDataTask;

    private FeeQueryRecordAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fee_query_record);
        // Must be present, because findView reads hosVo.orgname right away.
        hosVo = (HosVo) getIntent().getSerializableExtra("vo");
        findView();

        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("费用查询");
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
        tv_org.setText(hosVo.orgname);
        findViewById(R.id.tv_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(baseContext, FeeQueryHosActivity.class);
                intent.putExtra("fromRecord", true);
                // Request code 100 is matched in onActivityResult together with result code 100.
                startActivityForResult(intent, 100);
            }
        });

        listView = (ListView) findViewById(R.id.listView);
        adapter = new FeeQueryRecordAdapter(baseContext, R.layout.item_fee_query_record);
        listView.setAdapter(adapter);

        // Wraps the list, so the loading, empty and error views take its place while they show.
        viewHelper = new LoadViewHelper(listView);
        viewHelper.setEmptyText("暂无就诊记录哦");
        viewHelper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new task on every retry, since an AsyncTask instance can run only once.
                getDataTask = new GetDataTask();
                getDataTask.execute();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The hospital chosen in record mode replaces this one and its records are loaded.
        if (requestCode == 100 && resultCode == 100) {
            // Result code 100 is expected to come with a "vo" extra holding the newly chosen
            // hospital.
            hosVo = (HosVo) data.getSerializableExtra("vo");
            tv_org.setText(hosVo.orgname);
            // Cleared first, so rows of the previous hospital disappear while the new ones load.
            adapter.clear();
            getDataTask = new GetDataTask();
            getDataTask.execute();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getDataTask);
    }

    class FeeQueryRecordAdapter extends BaseAdapter<FeeRecordVo> {
        public FeeQueryRecordAdapter(Context context, int layoutID) {
            super(context, layoutID);
        }

        @Override
        public void initItemView(int position, View convertView, ViewGroup parent) {
            // final so the click listener below can use this row's record.
            final FeeRecordVo item = getItem(position);
            TextView tv_disease = ViewHolder.get(convertView, R.id.tv_disease);
            TextView tv_dept = ViewHolder.get(convertView, R.id.tv_dept);
            TextView tv_date = ViewHolder.get(convertView, R.id.tv_date);
            tv_disease.setText(item.name);
            tv_dept.setText(item.deptname);
            tv_date.setText(item.clinicdate);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(baseContext, FeeQueryDetailActivity.class);
                    intent.putExtra("feeRecordVo", item);
                    // hosVo is read at click time, so after a switch rows open with the current
                    // hospital.
                    intent.putExtra("hosVo", hosVo);
                    startActivity(intent);
                }
            });
        }
    }

    private class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<FeeRecordVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<FeeRecordVo>> doInBackground(String... params) {
            // orgid is read from hosVo when the background work starts, so a reload after a switch
            // uses the new hospital.
            return HttpApi.getInstance().parserArray(FeeRecordVo.class, "auth/clinicfee/record",
                    new BsoftNameValuePair("orgid", hosVo.id));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FeeRecordVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    // Success with a null or empty list shows the empty text, not an error.
                    if (result.list != null && result.list.size() > 0) {
                        viewHelper.restore();
                        adapter.set(result.list);
                    } else {
                        showEmptyView();
                    }
                } else {
                    // A non-success statue shows the server message; a null result below shows the
                    // generic error.
                    showErrorView(result.message);
                }
            } else {
                showErrorView();
            }
        }
    }
}
