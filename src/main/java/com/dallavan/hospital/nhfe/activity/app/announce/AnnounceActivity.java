/*
 * Shows a paged list of notices fetched from the server. getListData starts GetAnnounceTask, which
 * asks for page mPageNumber of size mPageSize. It appends the results to mAnnounceVos, the list
 * shared with AnnounceAdapter, or replaces that list when the page is 1. Paging state and helpers
 * such as isFirstPage, loadingMoreCompleted and stopRefreshing come from BasePageListActivity.
 */
package com.dallavan.hospital.nhfe.activity.app.announce;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.base.BasePageListActivity;
import com.dallavan.hospital.nhfe.adapter.announce.AnnounceAdapter;
import com.dallavan.hospital.nhfe.api.HttpApi;
import com.dallavan.hospital.nhfe.model.announce.AnnounceVo;
import com.dallavan.hospital.nhfe.view.actionbar.BaseActionBar;
import com.dallavan.hospital.nhfe.view.actionbar.TitleActionBar;

import java.util.ArrayList;

public class AnnounceActivity extends BasePageListActivity {
    /**
     * Filled by ButterKnife.bind in onCreate through AnnounceActivity_ViewBinding, so it stays
     * unset until then; its package visibility lets the binding class write it.
     */
    @BindView(R.id.titleActionBar)
    TitleActionBar mTitleActionBar;

    private GetAnnounceTask mGetAnnounceTask;
    private AnnounceAdapter mAnnounceAdapter;
    /**
     * Backing list handed to the adapter in findView; the task changes it in place and then
     * redraws, so it must not be swapped for a new list.
     */
    private ArrayList<AnnounceVo> mAnnounceVos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_list);
        // Binding must come before findView, which uses mTitleActionBar.
        ButterKnife.bind(this);
        findView();
        // Starts the first load with whatever mPageNumber the base class holds.
        getListData();
    }

    @Override
    protected boolean isEmpty() {
        return mAnnounceAdapter.getItemCount() == 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands any load still running to AsyncTaskUtil.cancelTask when the screen is destroyed.
        AsyncTaskUtil.cancelTask(mGetAnnounceTask);
    }

    @Override
    protected void setClick() {

    }

    @Override
    protected void findView() {
        mTitleActionBar.setBackAction(new BaseActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }
        });
        mTitleActionBar.setTitle("通知公告");
        mAnnounceAdapter = new AnnounceAdapter(mBaseContext, R.layout.item_announce, mAnnounceVos);
        initListView(mAnnounceAdapter);
    }

    @Override
    protected void getListData() {
        mGetAnnounceTask = new GetAnnounceTask();
        mGetAnnounceTask.execute();
    }

    private class GetAnnounceTask extends AsyncTask<Void, Void, ResultModel<ArrayList<AnnounceVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<ArrayList<AnnounceVo>> doInBackground(Void... params) {
            // Reads mPageNumber and mPageSize on the worker thread and sends both as strings.
            return HttpApi.getInstance().parserArray(AnnounceVo.class, "pop/dmdre/index", new BsoftNameValuePair("page", String.valueOf(mPageNumber)), new BsoftNameValuePair("length", String.valueOf(mPageSize)));
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<AnnounceVo>> result) {
            super.onPostExecute(result);
            if (null != result) {
                if (result.statue == 1) {
                    if (null != result.list && result.list.size() > 0) {
                        mViewHelper.restore();
                        // Page 1 is a refresh, so old items are dropped before the new ones are
                        // added; later pages append.
                        if (mPageNumber == 1) {
                            mAnnounceVos.clear();// 刷新操作，清除原来数据
                        }
                        mAnnounceVos.addAll(result.list);
                        // Redraws through mLoadMoreWrapper rather than through mAnnounceAdapter
                        // directly.
                        mLoadMoreWrapper.notifyDataSetChanged();
                    } else {
                        // An empty or missing list is the end of paging; on page 1 it also
                        // drops the items shown before and shows the empty view.
                        if (isFirstPage()) {
                            mAnnounceVos.clear();
                            showEmptyView();
                        }
                        loadingMoreCompleted();
                    }
                } else {
                    // A status other than 1 shows the error view on any page.
                    showErrorView();
                }
            } else {
                showErrorView();
            }
            // A failed later page is asked for again by the next load-more.
            if ((result == null || result.statue != 1) && !isFirstPage()) mPageNumber--;
            // Ends the refresh or load-more indicator whatever the outcome.
            stopRefreshing();
        }
    }
}
