package com.dallavan.hospital.nhfe.adapter.news;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dallavan.hospital.nhfe.model.news.NewsColumnVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康资讯栏目页：一个栏目一页，标题为栏目名称。
 * NewsActivity builds a new adapter after every column change on the same FragmentManager, so the
 * pages are state pages: the fragments of the old adapter are removed, never reattached under the
 * new titles.
 */
public class NewsPagerAdapter extends FragmentStatePagerAdapter {
    private Context mContext;
    private ArrayList<NewsColumnVo> mTitles = new ArrayList<>();
    private List<Fragment> mFragments = new ArrayList<>();

    public NewsPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
    }

    public void setTitles(ArrayList<NewsColumnVo> titles) {
        mTitles = titles;
    }

    public void setFragments(List<Fragment> fragments) {
        mFragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position).title;
    }
}
