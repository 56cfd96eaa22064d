/*
 * Wires a plain ListView into a pull-to-refresh frame, with a StoreHouseHeader and a
 * LoadViewHelper, so that both the pull gesture and a tap on the load layout call the subclass's
 * refresh(). The status views are overridden so the full-page error, empty and loading states
 * appear only while isEmpty() is true; otherwise errors become a toast. A subclass must inflate a
 * layout with ptrFrameLayout, listView and loadLayout and call initListView after onCreate,
 * because it uses mBaseContext.
 */
package com.dallavan.hospital.nhfe.fragment.base;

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
 * 描述：ListFragment 基类
 */
public abstract class BaseListFragment extends BaseFragment {
    protected PtrFrameLayout mFrameLayout;
    protected ListView mListView;

    /**
     * Assigns mFrameLayout, mListView and mViewHelper; any status method called before this falls
     * through to BaseFragment's null check and does nothing.
     */
    protected void initListView(BaseAdapter adapter, View mainView) {
        mFrameLayout = (PtrFrameLayout) mainView.findViewById(R.id.ptrFrameLayout);
        mListView = (ListView) mainView.findViewById(R.id.listView);
        mListView.setAdapter(adapter);
        // A divider height of 0 hides the divider between rows.
        mListView.setDividerHeight(0);
        // header
        final StoreHouseHeader header = new StoreHouseHeader(mBaseContext);
        // Converts 15 dp to pixels for the header's top padding.
        header.setPadding(0, ScreenSizeUtil.Dp2Px(mBaseContext, 15), 0, 0);
        header.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_loading));
        header.initWithString(getResources().getString(R.string.loading_text));
        // 绑定view
        mFrameLayout.setHeaderView(header);
        // addPtrUIHandler
        mFrameLayout.addPtrUIHandler(header);
        // setPtrHandler
        mFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                             View header) {
                // Lets the pull start only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }
        });

        // Binds the helper to this layout's loadLayout.
        mViewHelper = new LoadViewHelper(mainView.findViewById(R.id.loadLayout));
        mViewHelper.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap on the error or empty page reruns refresh, just like a pull.
                refresh();
            }
        });

    }

    //刷新方法
    protected abstract void refresh();

    //是否为空
    protected abstract boolean isEmpty();

    // 错误页面
    @Override
    protected void showErrorView() {
        // With no data, shows the full-page error; with rows already shown, shows a toast instead.
        if (isEmpty()) {
            super.showErrorView();
        } else {
            showShortToast(getResources().getString(R.string.request_error_toast));
        }
    }

    // 错误页面
    @Override
    protected void showErrorView(String error) {
        if (isEmpty()) {
            super.showErrorView(error);
        } else {
            showShortToast(error);
        }
    }

    // 空页面
    @Override
    protected void showEmptyView() {
        // With rows present, this shows the request error toast rather than the empty page.
        if (isEmpty()) {
            super.showEmptyView();
        } else {
            showShortToast(getResources().getString(R.string.request_error_toast));
        }
    }

    // 加载页面
    @Override
    public void showLoadingView() {
        // Shows the loading page only when empty; otherwise the call does nothing.
        if (isEmpty()) {
            super.showLoadingView();
        }
    }
}
