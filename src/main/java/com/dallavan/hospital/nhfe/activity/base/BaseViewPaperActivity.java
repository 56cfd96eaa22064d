/*
 * Base two-tab screen: two labels above a ViewPager holding two subclass fragments, with an
 * indicator bar that slides beneath the active tab. The subclass supplies tab texts and fragments
 * through the abstract setters. It calls findTabView after its layout is set, which builds the
 * pager and adapter, and setTabClick to make the labels switch pages. A page-change listener moves
 * the indicator while swiping and recolours the labels when a page is selected.
 */
package com.dallavan.hospital.nhfe.activity.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ViewPagerScroller;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.util.ScreenSizeUtil;
import com.nineoldandroids.view.ViewHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseViewPaperActivity extends BaseActivity {

    // 界面切换相关
    private static final int LEFT = 0;
    private static final int RIGHT = 1;

    /******************** 控件区 ********************/
    private TextView mLeftTv, mRightTv;
    private ViewPager mViewPager;
    private View mIndicatorView;

    protected abstract String setLeftTabText();

    protected abstract String setRightTabText();

    protected abstract Fragment setLeftFragment();

    protected abstract Fragment setRightFragment();

    /******************** 自定义变量区 ********************/
    private int mCurrentPosition;
    /**
     * Half the screen width in pixels, for example 540 on a 1080-pixel-wide screen. It is both the
     * bar's width and its offset under the right tab.
     */
    private int mIndicatorWidth;
    private List<Fragment> mFragments = new ArrayList<>();
    private FragmentPagerAdapter mAdapter;

    /**
     * 设置TAB相关控件的点击事件
     */
    protected void setTabClick() {
        mLeftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing false switches pages without the scroll animation.
                mCurrentPosition = LEFT;
                mViewPager.setCurrentItem(mCurrentPosition, false);
            }
        });

        mRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentPosition = RIGHT;
                mViewPager.setCurrentItem(mCurrentPosition, false);
            }
        });
    }

    /**
     * 查找TAB相关的View
     */
    protected void findTabView() {
        mLeftTv = (TextView) findViewById(R.id.tv_left);
        mRightTv = (TextView) findViewById(R.id.tv_right);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mIndicatorView = findViewById(R.id.view_indicator);

        mLeftTv.setText(setLeftTabText());
        mRightTv.setText(setRightTabText());
        // 设置视图缓存的页数
        mViewPager.setOffscreenPageLimit(1);
        // 通过反射替换ViewPager的Scroller，以控制界面切换动画
        try {
            // The pager's private mScroller field is replaced to change its switching animation.
            // If the field lookup or assignment fails, the error is printed and the default
            // scroller stays in use.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            mScroller.set(mViewPager, new ViewPagerScroller(mBaseContext));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 获取Tab横线的指示条，并设置其宽度为屏宽的一半
        ViewGroup.LayoutParams params = mIndicatorView.getLayoutParams();
        mIndicatorWidth = ScreenSizeUtil.getScreenWidth(mBaseContext) / 2;
        params.width = mIndicatorWidth;

        // Calls the subclass fragment getters, so they must be ready to return fragments once the
        // tab views are found.
        initFragment(setLeftFragment(), setRightFragment());
    }

    /**
     * 初始化左右两个Fragment
     */
    protected void initFragment(Fragment leftFragment, Fragment rightFragment) {
        mFragments.clear();
        mFragments.add(leftFragment);
        mFragments.add(rightFragment);

        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }
        };

        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        mViewPager.setCurrentItem(LEFT);
    }

    /**
     * ViewPager滑动时的监听
     */
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (position == LEFT) {
                ViewHelper.setTranslationX(mIndicatorView, mIndicatorWidth * positionOffset);
            }
            if (position == RIGHT) {
                ViewHelper.setTranslationX(mIndicatorView, mIndicatorWidth);
            }
        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case LEFT:
                    mLeftTv.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_green));
                    mRightTv.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_gray));
                    break;
                case RIGHT:
                    mLeftTv.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_gray));
                    mRightTv.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_green));
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
