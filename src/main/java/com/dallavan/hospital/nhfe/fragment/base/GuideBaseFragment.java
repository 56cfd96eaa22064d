/*
 * Turns visibility hints into startHint and endHint calls for guide pages, ignoring any hint that
 * arrives before onCreate has set isCreated. Subclasses also supply the root view id and child
 * view ids; isLoaded is declared but never set in this class.
 */
package com.dallavan.hospital.nhfe.fragment.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 描述：引导页面 Fragment
 */
public abstract class GuideBaseFragment extends Fragment {
    protected boolean isCreated = false;
    protected boolean isLoaded = false;

    // 显示隐藏
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 页面创建后才响应可见性变化
        if (!isCreated) {
            return;
        }
        if (isVisibleToUser) {
            startHint();
        } else {
            endHint();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
    }

    //隐藏引导页面
    public abstract void endHint();

    //显示引导页面
    public abstract void startHint();

    //获取父试图ID
    public abstract int getRootViewId();

    //获取子试图ID
    public abstract int[] getChildViewIds();
}
