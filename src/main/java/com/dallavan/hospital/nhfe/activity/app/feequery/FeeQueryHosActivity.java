/*
 * Lists the hospitals available for fee lookup, with a row of recently chosen hospitals above
 * them. onCreate reads the fromRecord mode, sets up the views, builds the history row from the
 * application object and fetches the hospital list from the server. Tapping a list row or a
 * history chip calls choose, which records the hospital in the history and then either returns it
 * to the caller with result code 100 or opens FeeQueryRecordActivity. The search action passes the
 * same mode on to FeeQuerySearchActivity, and in record mode its result is forwarded back up.
 * onResume rebuilds the history row, so hospitals added while another screen was on top appear.
 */
package com.dallavan.hospital.nhfe.activity.app.feequery;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.LinearLineWrapLayout;
import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.base.OldBaseActivity;
import com.dallavan.hospital.nhfe.adapter.base.BaseAdapter;
import com.dallavan.hospital.nhfe.adapter.base.ViewHolder;
import com.dallavan.hospital.nhfe.api.HttpApi;
import com.dallavan.hospital.nhfe.model.onedaylist.HosVo;

import java.util.ArrayList;
import java.util.List;

public class FeeQueryHosActivity extends OldBaseActivity {
    ListView listView;

    GetDataTask getDataTask;

    private FeeQueryHosAdapter adapter;
    LinearLineWrapLayout hisItemLayout;
    LinearLayout hisLayout;
    LayoutInflater mLayoutInflater;
    /**
     * 在10dp基础值上的缩放
     */
    int padding10;

    /**
     * 由就诊记录跳转
     */
    boolean fromRecord;

    public List<HosVo> dataList = new ArrayList<HosVo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fee_query_hospitals);

        // mLayoutInflater must be set before createHisView runs, because createAppView inflates
        // the history chips with it.
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        fromRecord = getIntent().getBooleanExtra("fromRecord", false);
        findView();
        // createHisView uses hisLayout, hisItemLayout and padding10, which findView sets, so it
        // must follow findView.
        createHisView();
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
                onBackPressed();
            }
        });
        actionBar.addAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_top_search;
            }

            @Override
            public void performAction(View view) {
                Intent intent = new Intent(baseContext, FeeQuerySearchActivity.class);
                // In record mode the search screen is started for a result with request code 100
                // and is told the mode; otherwise it is a plain launch and nothing comes back
                // here.
                if (fromRecord) {
                    intent.putExtra("fromRecord", fromRecord);
                    startActivityForResult(intent, 100);
                } else {
                    startActivity(intent);
                }
            }
        });

        listView = (ListView) findViewById(R.id.listView);
        adapter = new FeeQueryHosAdapter(baseContext, R.layout.item_fee_query_hos);
        listView.setAdapter(adapter);
        hisLayout = (LinearLayout) findViewById(R.id.hisLayout);
        hisItemLayout = (LinearLineWrapLayout) findViewById(R.id.itemLayout);
        // padding10 is the pixel value of 10dp; history chips use it as their left margin and half
        // of it as their top and bottom margins.
        padding10 = DensityUtil.dip2px(baseContext, 10);

        viewHelper = new LoadViewHelper(listView);
        viewHelper.setEmptyText("暂无医院数据哦");
        viewHelper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDataTask = new GetDataTask();
                getDataTask.execute();
            }
        });
    }

    void createHisView() {
        hisItemLayout.removeAllViews();
        // The history is read from the application object each time; a null or empty list hides
        // the whole history block.
        List<HosVo> dataList = application.getHisFeeQueryHos();
        if (dataList != null && dataList.size() > 0) {
            for (final HosVo vo : dataList) {
                hisItemLayout.addView(createAppView(vo.orgname, vo));
            }
            hisLayout.setVisibility(View.VISIBLE);
        } else {
            hisLayout.setVisibility(View.GONE);
        }
    }

    View createAppView(final String title, final HosVo vo) {
        // With a null parent the chip's XML root layout attributes are dropped, which is why
        // explicit LinearLineWrapLayout params are set next.
        TextView mTextView = (TextView) mLayoutInflater.inflate(R.layout.item_fee_query_his_hos, null);
        LinearLineWrapLayout.LayoutParams lp = new LinearLineWrapLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Integer halving rounds down: with padding10 = 20 the chip gets 20 left and 10 above and
        // below, and with 15 it gets 7 above and below.
        lp.setMargins(padding10, padding10 / 2, 0, padding10 / 2);
        mTextView.setLayoutParams(lp);
        mTextView.setText(title);
        mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(vo!=null)
                    choose(vo);
            }
        });
        return mTextView;
    }

    /**
     * Adds the hospital to history before leaving, in both modes.
     */
    private void choose(HosVo vo) {
        Intent intent = new Intent();
        intent.putExtra("vo", vo);

        application.addHisFeeQueryHos(vo);

        // In record mode the hospital goes back as the "vo" extra with result code 100 and this
        // screen closes; otherwise this screen stays beneath the record list it opens.
        if (fromRecord) {
            setResult(100, intent);
            finish();
        } else {
            intent.setClass(baseContext, FeeQueryRecordActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        createHisView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getDataTask);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 100: request code 100 marks the search launch made in record mode,
        // and the Intent it returned is passed on unchanged, so the caller receives the search
        // pick as if it had been made here.
        if (requestCode == 100 && resultCode == 100) {
            setResult(100, data);
            finish();
        }
    }

    class FeeQueryHosAdapter extends BaseAdapter<HosVo> {
        public FeeQueryHosAdapter(Context context, int layoutID) {
            super(context, layoutID);
        }

        @Override
        public void initItemView(int position, View convertView, ViewGroup parent) {
            final HosVo item = getItem(position);

            TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
            View v_divider = ViewHolder.get(convertView, R.id.v_divider);

            tv_name.setText(item.orgname);

            // The divider is hidden only on the last row; with 4 rows, positions 0 to 2 show it
            // and position 3 hides it.
            if (position == getCount() - 1) {
                v_divider.setVisibility(View.GONE);
            } else {
                v_divider.setVisibility(View.VISIBLE);
            }

            // The listener is set on every bind, so a recycled row always chooses the hospital it
            // currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    choose(item);
                }
            });
        }
    }

    private class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<HosVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<HosVo>> doInBackground(String... params) {
            return HttpApi.getInstance().parserArray(HosVo.class, "auth/clinicfee/org");
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<HosVo>> result) {
            super.onPostExecute(result);
            // A null result and a statue other than 1 both lead to the error view; statue 1 with
            // an empty list shows the empty text, and a non-empty list restores the list and fills
            // the adapter.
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
