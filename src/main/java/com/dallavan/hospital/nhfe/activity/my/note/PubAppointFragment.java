/*
 * Shows a pull-to-refresh list of appointment history fetched from the path that getPath returns,
 * which subclasses override to reuse the whole screen for another endpoint. onCreateView inflates
 * the layout, onActivityCreated wires the list, adapter and empty layout, and the first startHint
 * triggers the initial load. Later loads come from pulling down or from tapping the error view's
 * retry button. Each load runs a GetDataTask whose result either replaces the adapter's rows or
 * picks an empty, error or toast outcome, depending on whether rows are already shown.
 */
package com.dallavan.hospital.nhfe.activity.my.note;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.pulltorefresh.PullToRefreshBase;
import com.app.tanklib.pulltorefresh.PullToRefreshListView;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.EmptyLayout;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.adapter.base.BaseAdapter;
import com.dallavan.hospital.nhfe.adapter.base.ViewHolder;
import com.dallavan.hospital.nhfe.api.HttpApi;
import com.dallavan.hospital.nhfe.fragment.base.OldBaseFragment;
import com.dallavan.hospital.nhfe.model.appoint.HistoryVo;

import java.util.ArrayList;

/**
 * 门诊预约记录：本人及家人在各医院的门诊预约（医院、科室、就诊人、预约时间、方式、状态）。
 * 页面首次可见时加载，下拉刷新重新加载。
 */
public class PubAppointFragment extends OldBaseFragment {
    GetDataTask getDataTask;
    PullToRefreshListView mPullRefreshListView;
    ListView listView;
    HistoryAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.base_refreshlist_noactionbar_nodivider, container, false);
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs here rather than in onCreateView because it needs mainView already inflated
        // and an attached activity for the empty layout.
        findView();
    }

    /** 记录列表的接口 */
    protected String getPath() {
        return "auth/appointment/history";
    }

    @Override
    public void startHint() {
        // isLoaded keeps repeated visibility callbacks from fetching again; only the first one
        // makes a request.
        if (!isLoaded) {
            load();
            isLoaded = true;
        }
    }

    @Override
    public void endHint() {
    }

    void load() {
        // A fresh task is needed each time because an AsyncTask instance can run only once; the
        // field keeps the latest one so onDestroy can cancel it.
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    void findView() {
        mPullRefreshListView = (PullToRefreshListView) mainView.findViewById(R.id.pull_refresh_list);
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stamps the pull header with the time this refresh started, before the request
                // goes out.
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(DateUtils.formatDateTime(baseContext,
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL));
                load();
            }
        });
        listView = mPullRefreshListView.getRefreshableView();
        adapter = new HistoryAdapter(baseContext);
        listView.setAdapter(adapter);
        // Wraps the list so that loading, empty and error states can replace it; its retry button
        // reloads.
        mEmptyLayout = new EmptyLayout(getActivity(), listView);
        mEmptyLayout.setErrorButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<HistoryVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading view appears only on a blank list, so a refresh keeps the current rows
            // visible while it runs.
            if (adapter.isEmpty()) {
                showLoadingView();
            }
        }

        @Override
        protected ResultModel<ArrayList<HistoryVo>> doInBackground(Void... params) {
            // This runs off the main thread, and getPath is called here, so an override must not
            // touch views.
            return HttpApi.getInstance().parserArray(HistoryVo.class, getPath());
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<HistoryVo>> result) {
            super.onPostExecute(result);
            // statue 1 is success; any other value, or null, is failure. Example: a failure with 5
            // rows shown keeps them and shows a toast, while a failure on an empty list shows the
            // error view with its retry button.
            if (result != null && result.statue == 1) {
                adapter.set(result.list);
                if (adapter.isEmpty()) {
                    showEmptyView();
                }
            } else if (adapter.isEmpty()) {
                showErrorView();
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
            // Called on every outcome so the pull indicator stops even after a failure.
            mPullRefreshListView.onRefreshComplete();
        }
    }

    private static class HistoryAdapter extends BaseAdapter<HistoryVo> {
        HistoryAdapter(Context context) {
            super(context, R.layout.item_appoint_history);
        }

        @Override
        public void initItemView(int position, View convertView, ViewGroup parent) {
            TextView hospTv = ViewHolder.get(convertView, R.id.tv_hosp);
            TextView statusTv = ViewHolder.get(convertView, R.id.tv_status);
            TextView deptTv = ViewHolder.get(convertView, R.id.tv_dept);
            TextView patientTv = ViewHolder.get(convertView, R.id.tv_patient);
            TextView dateTv = ViewHolder.get(convertView, R.id.tv_date);
            TextView wayTv = ViewHolder.get(convertView, R.id.tv_way);

            HistoryVo vo = getItem(position);
            hospTv.setText(vo.hosNm);
            statusTv.setText(vo.stat);
            deptTv.setText(vo.deptNm);
            patientTv.setText(vo.patNm);
            dateTv.setText(vo.scheDate);
            wayTv.setText(vo.scheWay);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getDataTask);
    }
}
