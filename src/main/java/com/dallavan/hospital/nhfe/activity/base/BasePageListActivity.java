/*
 * Adds paging on top of BaseSwipeListActivity by wrapping the adapter in a LoadMoreWrapper with a
 * footer. mPageNumber starts at 1. A load-more request increments it and refresh resets it to 1,
 * and both then call getListData, which reads mPageNumber and mPageSize. isFirstPage reports
 * whether the current request is for page 1. loadingMoreCompleted removes the footer and refresh
 * puts it back.
 */
package com.dallavan.hospital.nhfe.activity.base;

import android.support.v7.widget.RecyclerView;

import com.dallavan.hospital.nhfe.Constants;
import com.dallavan.hospital.nhfe.R;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

/**
 * 下拉刷新上拉加载列表基类
 */
public abstract class BasePageListActivity extends BaseSwipeListActivity {
    protected LoadMoreWrapper mLoadMoreWrapper;
    protected int mPageNumber = 1;
    protected int mPageSize = Constants.PAGE_SIZE;

    @Override
    protected void initListView(RecyclerView.Adapter adapter) {
        mLoadMoreWrapper = new LoadMoreWrapper<>(adapter);
        mLoadMoreWrapper.setLoadMoreView(R.layout.list_loading_more);
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before fetching; for example, after page 1 the first
                // load-more request fetches page 2.
                mPageNumber++;
                getListData();
            }
        });
        // The wrapper goes to the parent in place of the raw adapter, so the list shows the
        // load-more footer.
        super.initListView(mLoadMoreWrapper);
    }

    @Override
    protected void refresh() {
        mPageNumber = 1;
        // Restores the footer, which loadingMoreCompleted may have removed, so paging can start
        // again from page 1.
        mLoadMoreWrapper.setLoadMoreView(R.layout.list_loading_more);
        getListData();
    }

    /**
     * 加载更多完成后调用
     */
    protected void loadingMoreCompleted() {
        // A layout id of 0 leaves the wrapper without a footer, so it stops offering further
        // load-more requests until refresh restores it.
        mLoadMoreWrapper.setLoadMoreView(0);
        mLoadMoreWrapper.notifyDataSetChanged();
    }

    protected boolean isFirstPage() {
        return mPageNumber == 1;
    }
}
