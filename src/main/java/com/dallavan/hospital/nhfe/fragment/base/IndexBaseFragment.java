/*
 * Base for fragments under the bottom navigation: onCreate stores the activity as baseContext and
 * the Application as AppApplication, and marks the fragment created so later visibility hints
 * reach startHint and endHint. The status methods act only once a subclass has set mViewHelper,
 * and findActionBar needs mainView to be set first.
 */
package com.dallavan.hospital.nhfe.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.hospital.nhfe.AppApplication;
import com.dallavan.hospital.nhfe.R;

/**
 * 描述：底部导航 Fragment
 */
public abstract class IndexBaseFragment extends Fragment {
    public AppApplication application;
    protected LoadViewHelper mViewHelper;
    public View mainView;
    public Context baseContext;
    public BsoftActionBar actionBar;
    /**
     * Only isCreated is set in this class; isLoaded and isReceiver are left for subclasses to
     * manage.
     */
    public boolean isCreated = false;
    public boolean isLoaded = false;
    public boolean isReceiver = false;

    // 显示隐藏
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints before onCreate are ignored and not replayed later.
        if (!isCreated) {
            return;
        }
        if (isVisibleToUser) {
            startHint();
        } else {
            endHint();
        }
    }

    /**
     * Requires a subclass to set mainView to a layout containing R.id.actionbar; otherwise it
     * throws NullPointerException.
     */
    public void findActionBar() {
        actionBar = (BsoftActionBar) mainView.findViewById(R.id.actionbar);
        actionBar.setBackGround(getResources().getColor(R.color.bg_actionbar));
        actionBar.setTitleColor(getResources().getColor(R.color.text_green));
    }

    // 页面变为不可见
    public abstract void endHint();

    // 页面变为可见
    public abstract void startHint();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseContext = getActivity();
        // Set in onCreate, so any visibility change after this point is passed on to startHint or
        // endHint.
        isCreated = true;
        application = (AppApplication) getActivity().getApplication();
    }

    public void showErrorView() {
        if (mViewHelper != null) {
            // Uses a fixed literal here, where BaseFragment reads its error text from a string
            // resource.
            mViewHelper.showError("加载失败，点击重试");
        }
    }

    public void showErrorView(String error) {
        if (mViewHelper != null) {
            mViewHelper.showError(error);
        }
    }

    public void showEmptyView() {
        if (mViewHelper != null) {
            mViewHelper.showEmpty();
        }
    }

    public void showLoadingView() {
        if (mViewHelper != null) {
            mViewHelper.showLoading();
        }
    }
}
