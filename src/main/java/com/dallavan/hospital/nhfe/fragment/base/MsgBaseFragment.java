/*
 * Gives IndexBaseFragment subclasses the same pull-to-refresh list wiring: a ListView inside a
 * PtrFrameLayout with a StoreHouseHeader, where a pull or a tap on the load layout calls
 * refresh(). Only showLoadingView is gated on isEmpty(); the error and empty views inherited from
 * IndexBaseFragment show full-page even when rows are present. initListView must run after
 * onCreate, because the header is built from baseContext.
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
 * 消息列表 Fragment 基类
 */
public abstract class MsgBaseFragment extends IndexBaseFragment {
    protected PtrFrameLayout mFrameLayout;
    protected ListView mListView;

    /**
     * Needs R.id.ptrFrameLayout, R.id.listView and R.id.loadLayout in the given view, and assigns
     * mViewHelper, which the inherited status methods depend on.
     */
    protected void initListView(BaseAdapter adapter, View mainView) {
        mFrameLayout = (PtrFrameLayout) mainView.findViewById(R.id.ptrFrameLayout);
        mListView = (ListView) mainView.findViewById(R.id.listView);
        mListView.setAdapter(adapter);
        mListView.setDividerHeight(0);
        // header
        final StoreHouseHeader header = new StoreHouseHeader(baseContext);
        header.setPadding(0, ScreenSizeUtil.Dp2Px(baseContext, 15), 0, 0);
        header.setTextColor(ContextCompat.getColor(baseContext, R.color.text_loading));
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
                // Lets the pull start only when the list is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }
        });

        mViewHelper = new LoadViewHelper(mainView.findViewById(R.id.loadLayout));
        mViewHelper.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap on the error or empty page triggers the same reload as a pull.
                refresh();
            }
        });

    }

    //刷新方法
    protected abstract void refresh();

    //是否为空
    protected abstract boolean isEmpty();

    // 加载页面
    @Override
    public void showLoadingView() {
        // Shows the full-page loading view only with no rows; during a reload of a filled list
        // nothing changes.
        if (isEmpty()) {
            if (mViewHelper != null) {
                mViewHelper.showLoading();
            }
        }
    }
}
