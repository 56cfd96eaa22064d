/*
 * Provides a base fragment that stores the host context and application in onCreate and turns
 * visibility changes into startHint and endHint calls for subclasses. Visibility changes are
 * ignored until onCreate has run, so subclasses can rely on baseContext and application being set.
 * The show methods send error, empty and loading states to whichever status view a subclass has
 * assigned.
 */
package com.dallavan.hospital.nhfe.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.app.tanklib.bitmap.IndexUrlCache;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.hospital.nhfe.AppApplication;

public abstract class OldBaseFragment extends Fragment {

    public Context baseContext;
    public View mainView;
    /**
     * Set in onCreate. setUserVisibleHint can be called before the fragment is created, and this
     * flag keeps startHint and endHint from running against unset fields.
     */
    public boolean isCreated = false;
    public boolean isLoaded = false;
    /**
     * Becomes true the first time the fragment is shown after creation; nothing here sets it back
     * to false.
     */
    public boolean isReceiver = false;

    public IndexUrlCache urlMap;
    public AppApplication application;

    public EmptyLayout mEmptyLayout;
    public LoadViewHelper viewHelper;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (this.isCreated) {
            if (isVisibleToUser) {
                isReceiver = true;
                startHint();
            } else {
                endHint();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.baseContext = getActivity();
        this.isCreated = true;
        // The cast requires the host activity's application object to be an AppApplication; any
        // other type throws ClassCastException here.
        this.application = (AppApplication) getActivity().getApplication();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (urlMap != null) {//清除缓存
            urlMap.cleanAll();
        }
    }

    public void showErrorView() {
        // mEmptyLayout wins over viewHelper, and if the subclass assigned neither, the call does
        // nothing; the other show methods follow the same rule.
        if (mEmptyLayout != null) {
            mEmptyLayout.showError("加载失败，点击重试");
        } else if (viewHelper != null) {
            viewHelper.showError("加载失败，点击重试");
        }
    }

    public void showErrorView(String str) {
        if (mEmptyLayout != null) {
            mEmptyLayout.showError(str);
        } else if (viewHelper != null) {
            viewHelper.showError(str);
        }
    }

    public void showEmptyView() {
        if (mEmptyLayout != null) {
            mEmptyLayout.showEmpty();
        } else if (viewHelper != null) {
            viewHelper.showEmpty();
        }
    }

    public void showLoadingView() {
        if (mEmptyLayout != null) {
            mEmptyLayout.showLoading();
        } else if (viewHelper != null) {
            viewHelper.showLoading();
        }
    }

    public abstract void endHint();

    public abstract void startHint();
}
