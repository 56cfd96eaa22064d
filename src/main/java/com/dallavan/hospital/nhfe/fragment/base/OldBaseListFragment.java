/*
 * Both pulling the list down and tapping the load layout call the subclass's refresh(). Each state
 * method asks isEmpty() at the moment it is called, so a subclass should update its rows before it
 * reports an error or an empty result.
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
 * List fragment with pull-to-refresh, the fragment twin of OldBaseListActivity. Subclasses
 * implement refresh() and isEmpty(). Once the list has data, errors and empty results show a toast
 * instead of replacing the list.
 */
public abstract class OldBaseListFragment extends OldBaseFragment {
    protected PtrFrameLayout frame;
    protected ListView listView;

    /**
     * Call from onActivityCreated with a mainView that contains ptrFrameLayout, listView and
     * loadLayout.
     */
    protected void initListView(BaseAdapter adapter, View mainView) {
        frame = (PtrFrameLayout) mainView.findViewById(R.id.ptrFrameLayout);
        listView = (ListView) mainView.findViewById(R.id.listView);
        // The adapter is attached before the header is built, so the list can show rows while the
        // rest of the setup runs.
        listView.setAdapter(adapter);
        // The header is built from baseContext, so that field must already be set when this method
        // runs.
        final StoreHouseHeader header = new StoreHouseHeader(baseContext);
        header.setPadding(0, ScreenSizeUtil.Dp2Px(baseContext, 15), 0, 0);
        header.setTextColor(ContextCompat.getColor(baseContext, R.color.text_loading));
        header.initWithString(getResources().getString(R.string.loading_text));
        frame.setHeaderView(header);
        frame.addPtrUIHandler(header);
        frame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts only when the content cannot scroll up any further, that is, when
                // the list is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }
        });

        // The handler for the error and empty views inside loadLayout is set here, so tapping them
        // retries through the same refresh() as a pull.
        viewHelper = new LoadViewHelper(mainView.findViewById(R.id.loadLayout));
        viewHelper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
    }

    public abstract void refresh();

    public abstract boolean isEmpty();

    @Override
    public void showErrorView() {
        // With no rows, the full-page error view is shown; otherwise the rows stay in place and
        // only a short toast appears.
        if (isEmpty()) {
            super.showErrorView();
        } else {
            application.showShortToast("加载失败");
        }
    }

    @Override
    public void showErrorView(String str) {
        if (isEmpty()) {
            super.showErrorView(str);
        } else {
            application.showShortToast(str);
        }
    }

    @Override
    public void showEmptyView() {
        // The same rule applies to empty results: a page that already has rows keeps them and
        // shows the toast instead.
        if (isEmpty()) {
            super.showEmptyView();
        } else {
            application.showShortToast("数据为空");
        }
    }

    @Override
    public void showLoadingView() {
        // With rows already shown, a reload keeps them and the pull header shows the progress.
        if (isEmpty()) {
            super.showLoadingView();
        }
    }
}
