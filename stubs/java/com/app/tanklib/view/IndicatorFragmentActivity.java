/* Replacement for the tanklib library (the maker's own, not to be had): a screen of fragment tabs over a ViewPager. */
package com.app.tanklib.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * onCreate sets the content view to {@link #getMainViewResId()}, which must hold a ViewPager; a row
 * of tab titles is put directly above that pager. The tabs are asked for with
 * {@link #supplyTabs(List)} once the subclass's onCreate has run (so it can read its extras
 * first); the returned index is the tab shown first. A tab's fragment gets
 * {@code setUserVisibleHint(true)} again once it is created while it is the shown page, since the
 * pager's own call comes before the fragment exists.
 */
public abstract class IndicatorFragmentActivity extends FragmentActivity {

    public static class TabInfo {
        final int id;
        final String name;
        final Class<? extends Fragment> fragmentClass;

        public TabInfo(int id, String name, Class<? extends Fragment> fragmentClass) {
            this.id = id;
            this.name = name;
            this.fragmentClass = fragmentClass;
        }
    }

    private static final int SELECTED_COLOR = 0xFF1AA39A;
    private final List<TabInfo> tabs = new ArrayList<>();
    private final List<TextView> tabViews = new ArrayList<>();
    private ViewPager pager;

    /** Adds the tabs to the list and returns the index of the tab to show first. */
    protected abstract int supplyTabs(List<TabInfo> tabs);

    protected abstract int getMainViewResId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getMainViewResId());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        int current = supplyTabs(tabs);
        pager = findPager(getWindow().getDecorView());
        if (pager.getId() == View.NO_ID) {
            pager.setId(View.generateViewId());
        }
        addTabRow(pager);
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentActivityCreated(FragmentManager fm, Fragment f, Bundle state) {
                        if (f.getId() == pager.getId() && f.getUserVisibleHint()) {
                            f.setUserVisibleHint(true);
                        }
                    }
                }, false);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return Fragment.instantiate(IndicatorFragmentActivity.this,
                        tabs.get(position).fragmentClass.getName());
            }

            @Override
            public int getCount() {
                return tabs.size();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        pager.setCurrentItem(current, false);
        selectTab(pager.getCurrentItem());
    }

    private static ViewPager findPager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ViewPager found = findPager(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Puts the pager and a row of tab titles above it into a column, in the pager's place. */
    private void addTabRow(ViewPager pager) {
        Context context = this;
        LinearLayout row = new LinearLayout(context);
        row.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < tabs.size(); i++) {
            final int position = i;
            TextView tab = new TextView(context);
            tab.setText(tabs.get(i).name);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IndicatorFragmentActivity.this.pager.setCurrentItem(position);
                }
            });
            row.addView(tab, new LinearLayout.LayoutParams(0, dp(44), 1));
            tabViews.add(tab);
        }
        ViewGroup parent = (ViewGroup) pager.getParent();
        int index = parent.indexOfChild(pager);
        ViewGroup.LayoutParams params = pager.getLayoutParams();
        parent.removeViewAt(index);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(row, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        column.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        parent.addView(column, index, params);
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabViews.size(); i++) {
            TextView tab = tabViews.get(i);
            boolean selected = i == position;
            tab.setTextColor(selected ? SELECTED_COLOR : Color.GRAY);
            tab.setBackgroundColor(selected ? 0x141AA39A : Color.TRANSPARENT);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
