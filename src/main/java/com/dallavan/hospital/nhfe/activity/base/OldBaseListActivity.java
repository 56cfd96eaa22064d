/*
 * Adds a pull-to-refresh list to the shared base screen. initListView binds the frame and the
 * list, installs a text header, and routes both a pull gesture and a tap on the load placeholder
 * to the subclass's refresh. The state overrides ask isEmpty first. When no rows are shown, the
 * full placeholder appears. When rows are already listed, errors and empty results become toasts
 * and loading starts the frame's own refresh. Subclasses call initListView after a layout that has
 * the ptrFrameLayout, listView and loadLayout ids.
 */
package com.dallavan.hospital.nhfe.activity.base;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;

import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.hospital.nhfe.Constants;
import com.dallavan.hospital.nhfe.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public abstract class OldBaseListActivity extends OldBaseActivity {
    protected PtrFrameLayout frame;
    protected ListView listView;
    /**
     * Paging state for subclasses: it starts at page 1 with the app-wide page size, and nothing
     * here changes it.
     */
    protected int pageNo = 1;
    protected int pageSize = Constants.PAGE_SIZE;


    protected void initListView() {
        frame = (PtrFrameLayout) findViewById(R.id.ptrFrameLayout);
        listView = (ListView) findViewById(R.id.listView);
        //刷新的顶部初始化
        final StoreHouseHeader header = new StoreHouseHeader(baseContext);

        // Puts 15 dp of top padding above the header text, converted to pixels for the device
        // density.
        header.setPadding(0, DensityUtil
                .dip2px(baseContext, 15), 0, 0);
        header.setTextColor(ContextCompat.getColor(baseContext, R.color.text_loading));
        header.initWithString(getResources().getString(R.string.loading_text));

        // Resets the header to the loading text each time the frame resets; the other callbacks
        // are deliberately empty.
        frame.addPtrUIHandler(new PtrUIHandler() {
            @Override
            public void onUIReset(PtrFrameLayout ptrFrameLayout) {
                header.initWithString(getResources().getString(R.string.loading_text));

            }

            @Override
            public void onUIRefreshPrepare(PtrFrameLayout ptrFrameLayout) {

            }

            @Override
            public void onUIRefreshBegin(PtrFrameLayout ptrFrameLayout) {

            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout ptrFrameLayout) {

            }

            @Override
            public void onUIPositionChange(PtrFrameLayout ptrFrameLayout, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {

            }
        });
        frame.setHeaderView(header);
        // The header is also registered as a UI handler so that it receives the pull progress
        // callbacks.
        frame.addPtrUIHandler(header);
        frame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh starts only when the content cannot scroll further up, so a pull in
                // mid-list scrolls instead.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                refresh();
            }
        });

        // Sets the base class's fallback placeholder; tapping it retries by calling refresh.
        viewHelper = new LoadViewHelper(findViewById(R.id.loadLayout));
        viewHelper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
    }


    /**
     * Must reload the list; it is called on a pull and on a tap of the placeholder.
     */
    protected abstract void refresh();

    /**
     * Should return true when the list shows no rows; each override below uses it to choose
     * between the full placeholder and a lighter signal.
     */
    protected abstract boolean isEmpty();

    @Override
    protected void showErrorView() {
        if (isEmpty()) {
            super.showErrorView();
        } else {
            showShortToast("加载失败");
        }
    }

    @Override
    protected void showErrorView(String content) {
        if (isEmpty()) {
            super.showErrorView(content);
        } else {
            showShortToast(content);
        }
    }

    @Override
    protected void showEmptyView() {
        if (isEmpty()) {
            super.showEmptyView();
        } else {
            showShortToast("数据为空");
        }
    }

    @Override
    protected void showLoadingView() {
        if (isEmpty()) {
            super.showLoadingView();
        } else {
            // With rows on screen, loading is shown by the pull header instead of covering the
            // list.
            frame.autoRefresh();
        }
    }
}
