/*
 * Shows health news as tabbed pages, one page per chosen column, and lets the user edit which
 * columns are chosen. onCreate starts GetDataTask, which loads all columns and the user's saved
 * choice (a comma-wrapped code string such as ",3,5,"). It then splits the columns into the tabs
 * to show and the options for the picker grid, and setData builds one NewsFragment per tab. The
 * add button opens the picker, where ItemAdapter tracks toggled codes in a map. The complete
 * button runs SetTask, which saves the selection and rebuilds the tabs from the same column list.
 * The column with gbcode "-1" is always a tab and never offered in the picker.
 */
package com.dallavan.hospital.nhfe.activity.app.news;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.base.BaseActivity;
import com.dallavan.hospital.nhfe.adapter.base.BaseAdapter;
import com.dallavan.hospital.nhfe.adapter.base.ViewHolder;
import com.dallavan.hospital.nhfe.adapter.news.NewsPagerAdapter;
import com.dallavan.hospital.nhfe.api.HttpApi;
import com.dallavan.hospital.nhfe.fragment.news.NewsFragment;
import com.dallavan.hospital.nhfe.model.news.NewsColumnVo;
import com.dallavan.hospital.nhfe.model.news.NewsItemVo;
import com.dallavan.hospital.nhfe.model.news.NewsVo;
import com.dallavan.hospital.nhfe.view.actionbar.BaseActionBar;
import com.dallavan.hospital.nhfe.view.actionbar.TitleActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * @Description: 健康资讯主页
 */
public class NewsActivity extends BaseActivity {
    private TitleActionBar mActionBar;
    private LinearLayout mPageLayout, mAddLayout, mChooseLayout;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private ImageView mCloseIv;
    private TextView mCompleteTv;
    private GridView mGridView;
    private NewsPagerAdapter mPagerAdapter;
    private List<Fragment> mFragments;
    private GetDataTask mGetDataTask;
    private SetTask mSetTask;
    private ItemAdapter mItemAdapter;

    /**
     * Holds the first-page response from GetDataTask; getNews reads its news list from here.
     */
    private NewsVo mNewsInfoVo;
    //栏目
    private ArrayList<NewsColumnVo> mSubColumns, mAllColumns = new ArrayList<>(), mSelectableColumns = new ArrayList<>();
    //用户的自选栏目
    private String mSubColumnStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        // Views must be looked up before setClick attaches listeners to them.
        findView();
        setClick();
        mGetDataTask = new GetDataTask();
        mGetDataTask.execute();
    }

    @Override
    protected void setClick() {
        mActionBar.setBackAction(new BaseActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }
        });
        mAddLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh adapter is built on every open, so the selection starts again from the
                // last saved mSubColumnStr and any unsaved toggles from an earlier visit are
                // dropped.
                mPageLayout.setVisibility(View.GONE);
                mChooseLayout.setVisibility(View.VISIBLE);
                mItemAdapter = new ItemAdapter(mBaseContext, R.layout.item_news_column);
                mItemAdapter.set(mSelectableColumns);
                mGridView.setAdapter(mItemAdapter);
            }
        });
        mCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPageLayout.setVisibility(View.VISIBLE);
                mChooseLayout.setVisibility(View.GONE);
            }
        });
        mCompleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getResult returns null only when nothing is selected, which blocks the save
                // request.
                if (StringUtil.isEmpty(mItemAdapter.getResult())) {
                    showShortToast("您还未选择");
                } else {
                    mSetTask = new SetTask();
                    mSetTask.execute();
                }
            }
        });
    }


    @Override
    protected void findView() {
        mActionBar = (TitleActionBar) findViewById(R.id.titleActionBar);
        mPageLayout = (LinearLayout) findViewById(R.id.ll_page);
        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        mAddLayout = (LinearLayout) findViewById(R.id.ll_add);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mChooseLayout = (LinearLayout) findViewById(R.id.ll_choose);
        mCompleteTv = (TextView) findViewById(R.id.tv_complete);
        mCloseIv = (ImageView) findViewById(R.id.iv_close);
        mGridView = (GridView) findViewById(R.id.gridView);
        mActionBar.setTitle("健康资讯");
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }


    private void setData() {
        // Clears the old tabs so a rebuild after saving does not add the new tabs next to the
        // stale ones.
        mTabLayout.removeAllTabs();
        mPageLayout.setVisibility(View.VISIBLE);
        mChooseLayout.setVisibility(View.GONE);
        mFragments = new ArrayList<>();
        for (int i = 0; i < mSubColumns.size(); i++) {
            NewsFragment oneFragment = new NewsFragment();
            Bundle bundle = new Bundle();
            // Each page learns its column only through the "gbcode" argument.
            bundle.putString("gbcode", mSubColumns.get(i).gbcode);
            oneFragment.setArguments(bundle);
            mFragments.add(oneFragment);
        }
        mPagerAdapter = new NewsPagerAdapter(getSupportFragmentManager(), mBaseContext);
        mPagerAdapter.setTitles(mSubColumns);
        mPagerAdapter.setFragments(mFragments);
        mViewPager.setAdapter(mPagerAdapter);
        // Binding after the adapter is set makes the tabs take their titles and count from that
        // adapter.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mSetTask is still null if the user never saved, so both references are passed as they
        // are.
        AsyncTaskUtil.cancelTask(mGetDataTask);
        AsyncTaskUtil.cancelTask(mSetTask);
    }


    /**
     * Grid adapter for the column picker; columnMap is the set of selected codes, and the value 1
     * is only a marker.
     */
    private class ItemAdapter extends BaseAdapter<NewsColumnVo> {
        private HashMap<String, Integer> columnMap = new HashMap<>();

        ItemAdapter(Context context, int layoutID) {
            super(context, layoutID);
            // With a saved choice, only those codes start selected; with none, every selectable
            // column starts selected.
            if (!StringUtil.isEmpty(mSubColumnStr)) {
                // The string is wrapped in commas, so ",3,5," splits into "", "3" and "5"; the
                // empty piece is skipped below.
                String[] temp = mSubColumnStr.split(",");
                if (temp.length > 0) {
                    for (String s : temp) {
                        if (!StringUtil.isEmpty(s)) {
                            columnMap.put(s, 1);
                        }
                    }
                }
            } else {
                for (NewsColumnVo vo : mSelectableColumns) {
                    columnMap.put(vo.gbcode, 1);
                }
            }
        }

        public String getResult() {
            // Builds the same comma-wrapped form the server sends: keys 3 and 5 give ",3,5,", in
            // the map's iteration order. An empty map gives null. "-1" is never written out, so a
            // map holding only "-1" gives ",".
            String result = columnMap.size() == 0 ? null : ",";
            Set<String> set = columnMap.keySet();
            for (String s : set) {
                if (!"-1".equals(s)) {
                    result += (s + ",");
                }
            }
            return result;
        }

        @Override
        public void initItemView(int position, View convertView, ViewGroup parent) {
            final NewsColumnVo vo = getItem(position);
            TextView tv = ViewHolder.get(convertView, R.id.tv_name);
            tv.setText(vo.title);
            // Selected columns get the white-on-selected style and the rest get
            // black-on-unselected, so a recycled view is always restyled.
            if (columnMap.containsKey(vo.gbcode)) {
                tv.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_white));
                tv.setBackgroundResource(R.drawable.bg_news_column_selected);
            } else {
                tv.setTextColor(ContextCompat.getColor(mBaseContext, R.color.text_black));
                tv.setBackgroundResource(R.drawable.bg_news_column_unselected);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping toggles the code, and the redraw shows the new state at once.
                    if (columnMap.containsKey(vo.gbcode)) {
                        columnMap.remove(vo.gbcode);
                    } else {
                        columnMap.put(vo.gbcode, 1);
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Saves the picked columns and, on success, rebuilds the tabs without reloading from the
     * server.
     */
    private class SetTask extends AsyncTask<Void, Object, ResultModel<NewsVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProcessDialog();
        }

        @Override
        protected ResultModel<NewsVo> doInBackground(Void... params) {
            // Sends the comma-wrapped code string as the "columns" parameter.
            return HttpApi.getInstance().parserData(NewsVo.class, "auth/pop/health/news/column/update",
                    new BsoftNameValuePair("columns", mItemAdapter.getResult()));
        }

        @Override
        protected void onPostExecute(ResultModel<NewsVo> result) {
            if (result != null) {
                // Only a status of 1 counts as success; other results show the server's message,
                // and a null result is ignored.
                if (result.statue == 1) {
                    showShortToast("设置成功");
                    // Stored so the next opening of the picker starts from the saved selection.
                    mSubColumnStr = mItemAdapter.getResult();
                    mSubColumns = new ArrayList<>();
                    // Tabs keep the order of mAllColumns, not the order of the selection string.
                    for (NewsColumnVo vo : mAllColumns) {
                        if ("-1".equals(vo.gbcode)) {
                            //始终添加gbcode为-1的栏目
                            mSubColumns.add(vo);
                        } else {
                            //添加自选栏目
                            if (mSubColumnStr.contains("," + vo.gbcode + ",")) {
                                mSubColumns.add(vo);
                            }
                        }
                    }
                    setData();
                } else {
                    result.showToast(mApplication);
                }
            }
            // The dialog is closed on every path, including a null result.
            dismissProcessDialog();
        }
    }

    /**
     * Loads the first page of news with no column filter, together with the column list and the
     * saved choice.
     */
    private class GetDataTask extends AsyncTask<Void, Object, ResultModel<NewsVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Starts the title bar's refresh indicator; onPostExecute ends it on every path.
            mActionBar.startTextRefresh();
        }

        @Override
        protected ResultModel<NewsVo> doInBackground(Void... params) {
            return HttpApi.getInstance().parserData(NewsVo.class, "auth/pop/health/news",
                    new BsoftNameValuePair("column", ""),
                    new BsoftNameValuePair("pageNo", "1"),
                    new BsoftNameValuePair("pageSize", "20"));
        }

        @Override
        protected void onPostExecute(ResultModel<NewsVo> result) {
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        mNewsInfoVo = result.data;
                        // An empty or missing column list leaves the tabs as they were, and
                        // setData is not called.
                        if (mNewsInfoVo.columns != null && mNewsInfoVo.columns.size() > 0) {
                            mAllColumns = mNewsInfoVo.columns;
                            if (StringUtil.isEmpty(mNewsInfoVo.ownersub)) {
                                //没有自选，直接赋值给标签
                                mSubColumns = mAllColumns;
                                mSelectableColumns = new ArrayList<>();
                                for (NewsColumnVo vo : mAllColumns) {
                                    // The "-1" column stays out of the picker, so the user cannot
                                    // remove it.
                                    if (!"-1".equals(vo.gbcode)) {
                                        mSelectableColumns.add(vo);
                                    }
                                }
                            } else {
                                //有自选
                                mSubColumnStr = mNewsInfoVo.ownersub;
                                mSubColumns = new ArrayList<>();
                                mSelectableColumns = new ArrayList<>();
                                for (NewsColumnVo vo : mAllColumns) {
                                    if ("-1".equals(vo.gbcode)) {
                                        //始终添加gbcode为-1的栏目
                                        mSubColumns.add(vo);
                                    } else {
                                        //添加自选栏目
                                        if (mNewsInfoVo.ownersub.contains("," + vo.gbcode + ",")) {
                                            mSubColumns.add(vo);
                                        }
                                        // Every column except "-1" is offered in the picker,
                                        // whether chosen or not.
                                        mSelectableColumns.add(vo);
                                    }
                                }
                            }
                            setData();
                        }
                    }
                } else {
                    result.showToast(mApplication);
                }
            }
            mActionBar.endTextRefresh();
        }
    }

    public ArrayList<NewsItemVo> getNews() {
        // Returns null until GetDataTask has stored a response, or when that response has no news
        // list.
        return mNewsInfoVo != null && mNewsInfoVo.news != null ? mNewsInfoVo.news : null;
    }
}
