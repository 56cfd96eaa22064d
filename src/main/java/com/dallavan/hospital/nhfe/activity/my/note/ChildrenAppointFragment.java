/*
 * Shows the children's appointment records from "auth/childrenappoint/list" in a pull-to-refresh
 * list, 50 rows per page. The first page is requested the first time startHint runs, and later
 * pulls reset pageNo to 1 and request it again through GetDataTask. A "more" footer, shown only
 * after a full page, increments pageNo and appends the next page through MoreTask. Both tasks
 * build their request in getPage from the shared pageNo, so it must be set before a task starts,
 * and MoreTask restores it when a request fails.
 */
package com.dallavan.hospital.nhfe.activity.my.note;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.pulltorefresh.PullToRefreshBase;
import com.app.tanklib.pulltorefresh.PullToRefreshListView;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.FooterView;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.adapter.ActivityAdapter;
import com.dallavan.hospital.nhfe.api.HttpApi;
import com.dallavan.hospital.nhfe.fragment.base.OldBaseFragment;
import com.dallavan.hospital.nhfe.model.ActivityVo;

import java.util.ArrayList;

/**
 * 儿童挂号记录
 */
public class ChildrenAppointFragment extends OldBaseFragment {
    /**
     * Kept so onDestroy can cancel whichever task is still running.
     */
    GetDataTask getDataTask;
    MoreTask moreTask;
    PullToRefreshListView mPullRefreshListView;
    ListView listView;
    ActivityAdapter adapter;
    FooterView footerView;
    ArrayList<ActivityVo> dataList;
    ProgressBar emptyProgress;

    /**
     * One-based page index read by getPage on the background thread when each request is built.
     */
    int pageNo = 1;
    /**
     * Also the footer rule: a page of exactly 50 rows means more may follow, anything shorter is
     * the last page.
     */
    int pageSize = 50;

    /**
     * False until a non-empty first page arrives; until then GetDataTask starts the refresh
     * indicator itself, because no pull gesture did.
     */
    boolean firstLoad = false;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.base_refreshlist_noactionbar_nodivider, container, false);
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView because it needs mainView, which onCreateView
        // inflates first.
        findView();
    }

    //页面可见时首次加载数据
    @Override
    public void startHint() {
        // isLoaded makes this a single load, so later calls while the page becomes visible again
        // do not refetch.
        if (!isLoaded) {
            getDataTask = new GetDataTask();
            getDataTask.execute();
            isLoaded = true;
        }
    }

    @Override
    public void endHint() {

    }

    void findView() {
        emptyProgress = (ProgressBar) mainView.findViewById(R.id.emptyProgress);
        mPullRefreshListView = (PullToRefreshListView) mainView.findViewById(R.id.pull_refresh_list);
        // Pulling works only from the top; further pages come from the footer.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(
                        baseContext, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel(label);
                // Back to the first page before reloading; the centre progress bar is hidden since
                // the pull header already shows progress.
                pageNo = 1;
                emptyProgress.setVisibility(View.GONE);
                getDataTask = new GetDataTask();
                getDataTask.execute();
            }
        });

        footerView = new FooterView(baseContext);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Incremented before the task starts because getPage reads pageNo. If page 2
                // fails, MoreTask sets pageNo back to 1, and the next click asks for page 2 again.
                pageNo++;
                moreTask = new MoreTask();
                moreTask.execute();
            }
        });
        listView = mPullRefreshListView.getRefreshableView();
        adapter = new ActivityAdapter(baseContext);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
            }
        });
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<ActivityVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!firstLoad)
                mPullRefreshListView.setRefreshing();
        }

        @Override
        protected ResultModel<ArrayList<ActivityVo>> doInBackground(Void... params) {
            return getPage();
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<ActivityVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    // An empty first page only shows a toast; the footer is left unchanged.
                    if (result.list != null && result.list.size() > 0) {
                        adapter.addData(result.list);
                        // A full page (50 rows) shows the "more" footer (once); a shorter first
                        // page leaves it out.
                        listView.removeFooterView(footerView);
                        if (result.list.size() == pageSize)
                            listView.addFooterView(footerView);
                        firstLoad = true;
                    } else {
                        Toast.makeText(baseContext, "数据为空", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
            // Called for every outcome so the pull header always stops spinning.
            mPullRefreshListView.onRefreshComplete();
        }
    }

    private class MoreTask extends AsyncTask<Void, Void, ResultModel<ArrayList<ActivityVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<ActivityVo>> doInBackground(Void... params) {
            return getPage();
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<ActivityVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        adapter.addMoreData(result.list);
                        // A short page is the last one. With 50 then 12 rows, the footer stays
                        // after page 1 and is removed after page 2.
                        if (result.list.size() < pageSize)
                            listView.removeFooterView(footerView);
                    } else {
                        // An empty page also ends paging, so the footer is removed; pageNo is not
                        // rolled back here.
                        listView.removeFooterView(footerView);
                        Toast.makeText(baseContext, "数据为空", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Error status: undo the increment made in the footer click so the same page
                    // is asked for next time.
                    pageNo--;
                    result.showToast(baseContext);
                }
            } else {
                pageNo--;
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** The page pageNo of pageSize rows. */
    private ResultModel<ArrayList<ActivityVo>> getPage() {
        // Sends pageNo and pageSize as string parameters and parses the reply into a list of
        // ActivityVo.
        return HttpApi.getInstance().parserArray(ActivityVo.class, "auth/childrenappoint/list",
                new BsoftNameValuePair("pageNo", String.valueOf(pageNo)),
                new BsoftNameValuePair("pageSize", String.valueOf(pageSize)));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the refresh and load-more tasks if they are still pending.
        AsyncTaskUtil.cancelTask(getDataTask);
        AsyncTaskUtil.cancelTask(moreTask);
    }
}
