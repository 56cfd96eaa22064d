package com.dallavan.hospital.nhfe.fragment.base;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.util.ScreenSizeUtil;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

/**
 * 下拉刷新 Fragment 基类：mainView 中需有 ptrFrameLayout 和 loadLayout。
 * Loading starts in startHint(): OldBaseFragment calls it when the page becomes visible, and this
 * base also calls it when the fragment starts while visible (a page shown at creation, or a fragment
 * hosted outside a pager), since no visibility change arrives for such a page.
 */
public abstract class BaseFrameFragment extends OldBaseFragment {
    public PtrFrameLayout frame;

    @Override
    public void onStart() {
        super.onStart();
        if (getUserVisibleHint()) {
            startHint();
        }
    }

    /**
     * Call after onCreate (the header uses baseContext): a pull, or a tap on the error or empty view,
     * calls onRefresh().
     */
    public void initPtrFrameLayout(View mainView) {
        frame = (PtrFrameLayout) mainView.findViewById(R.id.ptrFrameLayout);
        final StoreHouseHeader header = new StoreHouseHeader(baseContext);
        header.setPadding(0, ScreenSizeUtil.Dp2Px(baseContext, 15), 0, 0);
        header.setTextColor(ContextCompat.getColor(baseContext, R.color.text_loading));
        header.initWithString(getResources().getString(R.string.loading_text));
        frame.setHeaderView(header);
        frame.addPtrUIHandler(header);
        frame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRefresh();
            }
        });

        viewHelper = new LoadViewHelper(mainView.findViewById(R.id.loadLayout));
        viewHelper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
    }

    public abstract void onRefresh();

    public abstract boolean isEmpty();

    @Override
    public void showLoadingView() {
        if (isEmpty()) {
            super.showLoadingView();
        }
    }
}
