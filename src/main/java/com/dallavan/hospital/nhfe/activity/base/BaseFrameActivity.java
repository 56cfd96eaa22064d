/*
 * Base for paged list screens. It wires three pieces from the layout to abstract hooks the
 * subclass implements: a pull-to-refresh frame, a load-more container with a footer, and a
 * loading/empty/error overlay. A subclass calls initPtrFrameLayout after setContentView. Pull-down
 * and a click on the overlay both call onRefresh, and the footer calls onLoadMore. isEmpty decides
 * both whether a pull is allowed and whether the full-screen loading view appears.
 */
package com.dallavan.hospital.nhfe.activity.base;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.util.ScreenSizeUtil;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

/**
 * Paged list screen: pull-to-refresh (onRefresh) and a "load more" footer (onLoadMore).
 * Subclasses bind their own list; the layout holds ptrFrameLayout, loadMoreContainer (around the
 * list) and loadLayout.
 */
public abstract class BaseFrameActivity extends OldBaseActivity {
    protected PtrFrameLayout frame;
    protected LoadMoreListViewContainer loadMoreContainer;

    protected void initPtrFrameLayout() {
        frame = (PtrFrameLayout) findViewById(R.id.ptrFrameLayout);
        final StoreHouseHeader header = new StoreHouseHeader(baseContext);
        // The header gets 15dp of top padding, converted to pixels for this screen's density.
        header.setPadding(0, ScreenSizeUtil.Dp2Px(baseContext, 15), 0, 0);
        header.setTextColor(ContextCompat.getColor(baseContext, R.color.text_loading));
        header.initWithString(getResources().getString(R.string.loading_text));
        frame.setHeaderView(header);
        // Added as a UI handler so the header animates along with the pull and the refresh states.
        frame.addPtrUIHandler(header);
        frame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // An empty list has nothing to refresh; its empty or error view retries instead.
                return !isEmpty() && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRefresh();
            }
        });

        loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.loadMoreContainer);
        // The default footer shows load-more progress; the container must wrap the list, as the
        // layout requires.
        loadMoreContainer.useDefaultFooter();
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                BaseFrameActivity.this.onLoadMore();
            }
        });

        // The overlay is bound to loadLayout, so the empty, error and loading states cover that
        // view.
        viewHelper = new LoadViewHelper(findViewById(R.id.loadLayout));
        viewHelper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
    }

    /**
     * Called on the main thread from both a pull-down and a click on the overlay.
     */
    public abstract void onRefresh();

    protected abstract void onLoadMore();

    /**
     * Queried before each pull and by showLoadingView; it should report whether the list currently
     * shows no rows.
     */
    public abstract boolean isEmpty();

    @Override
    protected void showLoadingView() {
        // With rows already shown, a reload keeps them on screen.
        if (isEmpty()) {
            super.showLoadingView();
        }
    }
}
