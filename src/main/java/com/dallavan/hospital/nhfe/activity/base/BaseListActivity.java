/*
 * Pull-to-refresh ListView screen. initListView must be called once the layout with
 * ptrFrameLayout, listView and loadLayout ids is set, before any refresh or show*View calls.
 * Pulling down and tapping the load view both call the subclass's refresh. The error, empty and
 * loading overrides ask isEmpty: with no data the full-screen state view is shown, otherwise the
 * current list stays visible with a toast for errors and empty results and nothing for loading.
 */
package com.dallavan.hospital.nhfe.activity.base;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.util.ScreenSizeUtil;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

/**
 * 下拉刷新列表基类
 */
public abstract class BaseListActivity extends BaseActivity {
    protected PtrFrameLayout mFrameLayout;
    protected ListView mListView;

    protected void initListView(BaseAdapter adapter) {
        mFrameLayout = (PtrFrameLayout) findViewById(R.id.ptrFrameLayout);
        mListView = (ListView) findViewById(R.id.listView);
        mListView.setAdapter(adapter);
        // A divider height of 0 hides the list's built-in dividers.
        mListView.setDividerHeight(0);

        final StoreHouseHeader header = new StoreHouseHeader(mBaseContext);
        // The 15 dp top padding is converted to pixels for the current screen density.
        header.setPadding(0, ScreenSizeUtil.Dp2Px(mBaseContext, 15), 0, 0);
        header.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_loading));
        header.initWithString(getResources().getString(R.string.loading_text));

        mFrameLayout.setHeaderView(header);
        // Registered as a UI handler so the header receives the frame's pull and refresh callbacks
        // as well as being shown.
        mFrameLayout.addPtrUIHandler(header);
        mFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh may start only when the content cannot scroll further up, so pulling
                // mid-list scrolls instead of refreshing.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }
        });

        // Assigning mViewHelper here turns on the base class's error, empty and loading views for
        // this screen.
        mViewHelper = new LoadViewHelper(findViewById(R.id.loadLayout));
        mViewHelper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the error or empty view retries through the same refresh path as
                // pull-down.
                refresh();
            }
        });
    }

    protected abstract void refresh();
    protected abstract boolean isEmpty();

    @Override
    protected void showErrorView() {
        // With items already shown, a full-screen error would hide them, so only a toast is shown.
        if (isEmpty()) {
            super.showErrorView();
        } else {
            showShortToast(getResources().getString(R.string.request_error_toast));
        }
    }

    @Override
    protected void showErrorView(String error) {
        if (isEmpty()) {
            super.showErrorView(error);
        } else {
            showShortToast(error);
        }
    }

    @Override
    protected void showEmptyView() {
        if (isEmpty()) {
            super.showEmptyView();
        } else {
            showShortToast(getResources().getString(R.string.request_empty_toast));
        }
    }

    @Override
    protected void showLoadingView() {
        // A loading view is shown only for an empty list; during a refresh with data the existing
        // items stay visible.
        if (isEmpty()) {
            super.showLoadingView();
        }
    }
}
