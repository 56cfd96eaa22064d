/*
 * Base list screen that pairs a vertical RecyclerView with pull-to-refresh and a
 * loading/empty/error overlay. Pulling down or tapping the overlay both call refresh, which asks
 * the subclass to load data through getListData. The overlay states replace the list only while
 * isEmpty reports no rows. Otherwise a toast is shown, so rows already loaded stay visible.
 */
package com.dallavan.hospital.nhfe.activity.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;

import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.hospital.nhfe.R;

public abstract class BaseSwipeListActivity extends BaseActivity {

    protected RecyclerView mRecyclerView;
    protected SwipeRefreshLayout mRefreshLayout;

    /**
     * 初始化RecyclerView
     *
     * @param adapter adapter
     */
    protected void initListView(final RecyclerView.Adapter adapter) {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mBaseContext));
        mRecyclerView.setAdapter(adapter);

        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.bg_white);
        mRefreshLayout.setColorSchemeResources(R.color.main);
        // The spinner's end offset is 24dp converted to pixels for the current screen density.
        mRefreshLayout.setProgressViewOffset(false, 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        mRefreshLayout.setOnRefreshListener(() -> refresh());

        mViewHelper = new LoadViewHelper(findViewById(R.id.loadLayout));
        // Tapping the overlay, for example on an error view, retries through the same path as a
        // pull-down.
        mViewHelper.setOnClickListener(v -> refresh());
    }

    /**
     * 停止刷新动画
     */
    protected void stopRefreshing() {
        mRefreshLayout.setRefreshing(false);
    }

    /**
     * 列表是否为空
     *
     * @return 列表为空时返回true
     */
    protected abstract boolean isEmpty();

    @Override
    protected void showErrorView() {
        if (isEmpty()) super.showErrorView();
        else showShortToast(getResources().getString(R.string.request_error_toast));
    }

    @Override
    protected void showErrorView(String text) {
        if (isEmpty()) super.showErrorView(text);
        else showShortToast(text);
    }

    @Override
    protected void showEmptyView() {
        if (isEmpty()) super.showEmptyView();
        else showShortToast(getResources().getString(R.string.request_empty_toast));
    }

    @Override
    protected void showLoadingView() {
        if (isEmpty()) super.showLoadingView();
    }

    /**
     * 刷新
     */
    protected void refresh() {
        getListData();
    }

    /**
     * 获取列表的数据
     */
    protected abstract void getListData();
}
