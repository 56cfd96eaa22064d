/*
 * Lists a health-monitor type's per-month record counts for one year, with left and right arrows
 * that step through the years the server reports. The first load sends an empty year; its response
 * supplies the months, the target and the list of years, and the last year is selected. Later
 * loads send the selected year and show it in the date label. Each load runs in a GetDataTask
 * whose onPostExecute fills the adapter or shows the empty or error view. EventBus events update
 * the target or force a fresh first load, and tapping a month opens its detail screen.
 */
package com.dallavan.hospital.nhfe.fragment.monitor;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.app.monitor.MonListActivity;
import com.dallavan.hospital.nhfe.adapter.base.BaseAdapter;
import com.dallavan.hospital.nhfe.adapter.base.ViewHolder;
import com.dallavan.hospital.nhfe.api.HttpApi;
import com.dallavan.hospital.nhfe.fragment.base.BaseFrameFragment;
import com.dallavan.hospital.nhfe.model.monitor.MonDataVo;
import com.dallavan.hospital.nhfe.model.monitor.MonListMonthVo;
import com.dallavan.hospital.nhfe.model.monitor.MonListVo;
import com.dallavan.hospital.nhfe.model.monitor.MonTarget;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MonthListFragment extends BaseFrameFragment {
    private ImageView ivLeft;
    private ImageView ivRight;
    public ListView listView;
    private MyAdapter adapter;
    private List<MonListMonthVo> dataList = new ArrayList<>();
    /**
     * Read from the "monitorType" argument; Bundle.getInt gives 0 when the key is absent.
     */
    private int monitorType;
    private TextView tvDate;
    private MonTarget target;
    /**
     * Filled only from a first-load response; currentYearIndex stays -1 until a year has been
     * chosen.
     */
    private List<Integer> yearList = new ArrayList<>();
    private int currentYearIndex = -1;
    /**
     * While true, getData sends no year, and the next successful response chooses the year list
     * and index.
     */
    private boolean isFirst = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_monitor2_list, container, false);
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            monitorType = bundle.getInt("monitorType");
        }
        findView();
        setListener();
    }

    private void setListener() {
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before any year list has arrived, the arrows do nothing.
                if (yearList == null || yearList.size() == 0) {
                    return;
                }
                // Steps to the previous entry; with three years and index 0 there is nowhere to
                // go, so a toast is shown.
                if (currentYearIndex - 1 >= 0) {
                    --currentYearIndex;
                    getData();
                } else {
                    Toast.makeText(application, "没有数据了", Toast.LENGTH_SHORT).show();
                }
            }
        });
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yearList == null || yearList.size() == 0) {
                    return;
                }
                // Steps to the next entry; with three years the index stops at 2, and a further
                // tap shows the toast.
                if (currentYearIndex + 1 < yearList.size()) {
                    ++currentYearIndex;
                    getData();
                } else {
                    Toast.makeText(application, "没有数据了", Toast.LENGTH_SHORT).show();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(baseContext, MonListActivity.class);
                intent.putExtra("monitorType", monitorType);
                intent.putExtra("target", target);
                // The detail screen receives the monitor type, the latest target and the tapped
                // month.
                intent.putExtra("monthVo", adapter.getItem(position));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the same year through the same path as the arrows.
        getData();
    }

    private void getData() {
        // On a first load the label is set later by onPostExecute, because the year is not known
        // until the response arrives.
        if (isFirst) {
            mTask = new GetDataTask();
            mTask.execute();
        } else {
            // The label changes as soon as the request starts, before its result is in.
            String year = String.valueOf(yearList.get(currentYearIndex));
            mTask = new GetDataTask();
            mTask.execute(year);
            tvDate.setText(year);
        }

    }

    /**
     * Holds only the most recently started task, which is the one onDestroy cancels.
     */
    GetDataTask mTask;

    @Override
    public boolean isEmpty() {
        // Reports empty when the adapter holds no month rows.
        return adapter.getCount() == 0;
    }

    @Override
    public void startHint() {
        // isLoaded makes the first load and the EventBus registration happen only once.
        if (!isLoaded) {
            mTask = new GetDataTask();
            mTask.execute();
            EventBus.getDefault().register(this);
            isLoaded = true;
        }
    }

    @Override
    public void endHint() {

    }

    void findView() {
        tvDate = (TextView) mainView.findViewById(R.id.tv_date);
        ivLeft = (ImageView) mainView.findViewById(R.id.iv_left);
        ivRight = (ImageView) mainView.findViewById(R.id.iv_right);
        listView = (ListView) mainView.findViewById(R.id.listView);
        initPtrFrameLayout(mainView);
        // Each row uses item_xy_month, filled by MyAdapter.initItemView.
        adapter = new MyAdapter(getActivity(), R.layout.item_xy_month);
        listView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(mTask);
        EventBus.getDefault().unregister(this);
    }

    class MyAdapter extends BaseAdapter<MonListMonthVo> {

        public MyAdapter(Context context, int layoutID) {
            super(context, layoutID);
        }

        @Override
        public void initItemView(int position, View convertView, ViewGroup parent) {
            MonListMonthVo item = getItem(position);
            TextView tvTitle = ViewHolder.get(convertView, R.id.tv_title);
            TextView tvTimes = ViewHolder.get(convertView, R.id.tv_times);
            // Rows read like "3月" and "5次": the month, then the record count.
            tvTitle.setText(item.monthStr() + "月");
            tvTimes.setText(String.valueOf(item.total) + "次");
        }
    }

    private class GetDataTask extends AsyncTask<String, Void, ResultModel<MonListVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<MonListVo> doInBackground(String... params) {
            // params is empty when the task is started with no arguments; such a load sends an
            // empty year.
            return HttpApi.getInstance().parserData(MonListVo.class, "auth/healthmonitor/listByYear", new BsoftNameValuePair("monitortype", String.valueOf(monitorType)),
                    new BsoftNameValuePair("year", params.length == 0 ? "" : params[0]), new BsoftNameValuePair("id", application.getLoginUser().id));
        }

        @Override
        protected void onPostExecute(ResultModel<MonListVo> result) {
            super.onPostExecute(result);
            // A null result skips every view change, but the refresh indicator below is still
            // stopped.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        if (result.data.yearlist != null && result.data.yearlist.size() > 0) {
                            viewHelper.restore();
                            // The month list is replaced rather than appended to.
                            dataList = result.data.yearlist;
                            adapter.set(dataList);
                            adapter.notifyDataSetChanged();
                        } else {
                            showEmptyView();
                        }
                        if (result.data.target != null) {
                            target = result.data.target;
                        }
                        // Years are adopted only on a first load, with the last entry selected;
                        // for three years the index becomes 2.
                        if (isFirst && result.data.year != null && result.data.year.size() > 0) {
                            yearList = result.data.year;
                            currentYearIndex = yearList.size() - 1;
                        }
                        if (isFirst && yearList != null && yearList.size() > 0) {
                            tvDate.setText(String.valueOf(yearList.get(currentYearIndex)));
                        }
                        // This is cleared only when a successful response carries data and a year
                        // has been chosen. After an error, empty data or no years, the next request
                        // again sends an empty year.
                        isFirst = currentYearIndex < 0;
                    } else {
                        showEmptyView();
                    }
                } else {
                    result.showToast(baseContext);
                    showErrorView();
                }
            }
            // Called on every result, including null, so the pull-to-refresh indicator always
            // stops.
            frame.refreshComplete();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTarget(MonTarget target) {
        this.target = target;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdd(MonDataVo vo) {
        isFirst = true;
        getData();
    }
}
