/*
 * Common fragment base that captures the hosting activity as mBaseContext and its Application as
 * AppApplication in onCreate. The status methods delegate to mViewHelper only once a subclass has
 * assigned it, and the toast helpers go through the application, so they need onCreate to have
 * run.
 */
package com.dallavan.hospital.nhfe.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.hospital.nhfe.AppApplication;
import com.dallavan.hospital.nhfe.R;

/**
 * 描述：Fragment基类
 */
public abstract class BaseFragment extends Fragment {
    protected AppApplication mApplication;
    protected LoadViewHelper mViewHelper;
    protected Context mBaseContext;
    protected View mMainView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is non-null here because onCreate runs while the fragment is attached.
        mBaseContext = getActivity();
        // Throws ClassCastException if the application class is not AppApplication.
        mApplication = (AppApplication) getActivity().getApplication();
    }

    //初始化View
    protected abstract void findView();

    //设置响应
    protected abstract void setClick();

    protected void showErrorView() {
        // A no-op until a subclass creates mViewHelper, so calling it early is harmless.
        if (mViewHelper != null) {
            mViewHelper.showError(getResources().getString(R.string.request_error_text));
        }
    }

    protected void showErrorView(String error) {
        if (mViewHelper != null) {
            mViewHelper.showError(error);
        }
    }

    protected void showEmptyView() {
        if (mViewHelper != null) {
            mViewHelper.showEmpty();
        }
    }

    protected void showLoadingView() {
        if (mViewHelper != null) {
            mViewHelper.showLoading();
        }
    }

    protected void showShortToast(String content) {
        // mApplication is null before onCreate, so calling this earlier throws
        // NullPointerException.
        mApplication.showShortToast(content);
    }

    protected void showLongToast(String content) {
        mApplication.showLongToast(content);
    }
}
