/*
 * Wires an ExpandableListView into a pull-to-refresh frame, with a StoreHouseHeader and a
 * LoadViewHelper, so that both the pull gesture and a tap on the load layout call the subclass's
 * refresh(). The status views from BaseFragment are overridden so the full-page error, empty and
 * loading states appear only while isEmpty() reports no data; with data on screen, errors become a
 * toast and loading shows nothing. A subclass must call initListView after inflating a layout
 * holding ptrFrameLayout, expandableListView and loadLayout; until then mViewHelper is null and
 * the base status methods do nothing.
 */
package com.dallavan.hospital.nhfe.fragment.base;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.util.ScreenSizeUtil;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

/**
 * 描述：ExpandableListFragment 基类
 */
public abstract class BaseExpandableListFragment extends BaseFragment {
    protected PtrFrameLayout mFrameLayout;
    protected ExpandableListView mExpandableListView;

    /**
     * Needs mBaseContext, which is set in BaseFragment.onCreate, so this must run after onCreate.
     */
    protected void initListView(ExpandableListAdapter adapter, View mainView) {
        mFrameLayout = (PtrFrameLayout) mainView.findViewById(R.id.ptrFrameLayout);
        mExpandableListView = (ExpandableListView) mainView.findViewById(R.id.expandableListView);
        mExpandableListView.setAdapter(adapter);
        // A divider height of 0 hides the divider between rows.
        mExpandableListView.setDividerHeight(0);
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
                // Lets the pull start only when the content can be pulled down, that is, when the
                // list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }
        });

        // Replaces any earlier helper, so the status methods act on this layout's loadLayout.
        mViewHelper = new LoadViewHelper(mainView.findViewById(R.id.loadLayout));
        mViewHelper.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the error or empty page retries by running the same refresh as a pull.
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
        // With no data, shows the full-page error; with data, keeps the list visible and shows a
        // toast.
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
        if (isEmpty()) {
            super.showEmptyView();
        } else {
            // With data already shown, this shows the same request error toast text as
            // showErrorView.
            showShortToast(getResources().getString(R.string.request_error_toast));
        }
    }

    // 加载页面
    @Override
    public void showLoadingView() {
        // With data present nothing happens, since the list stays visible during the reload.
        if (isEmpty()) {
            super.showLoadingView();
        }
    }
}
