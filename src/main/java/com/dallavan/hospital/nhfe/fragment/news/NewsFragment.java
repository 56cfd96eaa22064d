/*
 * Shows a list of news items, either taken from the hosting NewsActivity or fetched from the
 * "auth/pop/health/news" endpoint for one column code. The column code arrives in the "gbcode"
 * argument. The default "-1" selects the list the activity already holds, and any other value
 * starts GetDataTask. GetDataTask also runs on each refresh: it replaces the adapter contents with
 * the first page of results and switches between the loading, empty, error and content views.
 * Tapping a row opens WebActivity on that item's detail page and raises its shown view count by
 * one.
 */
package com.dallavan.hospital.nhfe.fragment.news;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.nhfe.Constants;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.WebActivity;
import com.dallavan.hospital.nhfe.activity.app.news.NewsActivity;
import com.dallavan.hospital.nhfe.adapter.base.BaseAdapter;
import com.dallavan.hospital.nhfe.adapter.base.ViewHolder;
import com.dallavan.hospital.nhfe.api.HttpApi;
import com.dallavan.hospital.nhfe.fragment.base.BaseListFragment;
import com.dallavan.hospital.nhfe.model.news.NewsItemVo;
import com.dallavan.hospital.nhfe.model.news.NewsVo;
import com.dallavan.hospital.nhfe.util.AvatarUtil;
import com.dallavan.hospital.nhfe.util.DateUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.net.URI;
import java.util.ArrayList;
import java.util.Date;

/**
 * 资讯View
 */
public class NewsFragment extends BaseListFragment {

    private ItemAdapter mItemAdapter;
    private GetDataTask mGetDataTask;
    /**
     * The sentinel "-1" means use the news the host activity already holds. If arguments exist but
     * lack "gbcode", getString yields null, which is not "-1", so the fragment fetches instead.
     */
    private String mGbCode = "-1";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.base_fragment_list_refresh, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mGbCode = bundle.getString("gbcode");
        }
        return mMainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // findView creates mItemAdapter, which both branches below fill, so it must run before
        // them.
        findView();
        setClick();
        // This branch casts the host to NewsActivity, so without a column code the fragment must
        // be hosted there. A null or empty list from the activity shows the empty view and does
        // not trigger a fetch.
        if ("-1".equals(mGbCode)) {//直接使用页面已有的资讯
            ArrayList<NewsItemVo> mNewsItemVos = ((NewsActivity) getActivity()).getNews();
            if (mNewsItemVos != null && mNewsItemVos.size() > 0) {
                mItemAdapter.set(mNewsItemVos);
            } else {
                showEmptyView();
            }
        } else {
            mGetDataTask = new GetDataTask();
            mGetDataTask.execute();
        }
    }

    @Override
    protected void setClick() {

    }

    @Override
    protected void findView() {
        mItemAdapter = new ItemAdapter(mBaseContext, R.layout.item_news);
        initListView(mItemAdapter, mMainView);
    }

    @Override
    protected void refresh() {
        // Each refresh starts a new task and overwrites mGetDataTask, so onDestroy later cancels
        // only the most recent task.
        mGetDataTask = new GetDataTask();
        mGetDataTask.execute();
    }

    @Override
    public boolean isEmpty() {
        return mItemAdapter.getCount() == 0;
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<NewsVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected ResultModel<NewsVo> doInBackground(Void... arg0) {
            // Requests only page 1 with a page size of 20 for the column, and parses the response
            // into NewsVo, whose news list feeds the adapter.
            return HttpApi.getInstance().parserData(NewsVo.class, "auth/pop/health/news", new BsoftNameValuePair("column", mGbCode), new BsoftNameValuePair("pageNo", "1"), new BsoftNameValuePair("pageSize", "20"));
        }

        @Override
        protected void onPostExecute(ResultModel<NewsVo> result) {
            super.onPostExecute(result);
            // A statue of 1 marks success, and success with no items shows the empty view. A null
            // result or any other status shows the error view.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null && result.data.news != null && result.data.news.size() > 0) {
                        mItemAdapter.set(result.data.news);
                        mItemAdapter.notifyDataSetChanged();
                        mViewHelper.restore();
                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
            // Runs in every branch, so the refresh state of mFrameLayout ends whether or not data
            // arrived.
            mFrameLayout.refreshComplete();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(mGetDataTask);
    }

    private class ItemAdapter extends BaseAdapter<NewsItemVo> {

        ItemAdapter(Context context, int layoutID) {
            super(context, layoutID);
        }

        @Override
        public void initItemView(int position, View convertView, ViewGroup parent) {
            final SimpleDraweeView imageIv = ViewHolder.get(convertView, R.id.iv_image);
            TextView titleTv = ViewHolder.get(convertView, R.id.tv_title);
            TextView dateTv = ViewHolder.get(convertView, R.id.tv_date);
            TextView countTv = ViewHolder.get(convertView, R.id.tv_count);
            ImageView dividerIv = ViewHolder.get(convertView, R.id.iv_divider);

            final NewsItemVo vo = getItem(position);
            imageIv.setImageURI(AvatarUtil.getNewsAvatarUri(vo.imgurl));
            // The title passes through getTextLimit with 10 before display, and createdon is
            // wrapped in a Date for DateUtil to format.
            titleTv.setText(StringUtil.getTextLimit(vo.title, 10));
            dateTv.setText(DateUtil.getString(new Date(vo.createdon)));
            countTv.setText(vo.count + "");
            //分割线
            if (position == getCount() - 1) {
                dividerIv.setImageResource(R.drawable.divider_gray);
            } else {
                dividerIv.setImageResource(R.drawable.divider_white_gray);
            }

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The count is raised on the in-memory item and notifyDataSetChanged redraws
                    // the list, so a row showing 12 shows 13 without a new request.
                    vo.count += 1;
                    Intent web = new Intent(mBaseContext, WebActivity.class);
                    web.putExtra("title", "资讯详情");
                    // The base comes from the hospital.api.url system property, falling back to
                    // Constants.HttpApiUrl. Because the resolved path starts with a slash, it
                    // replaces any path on the base, so id 42 yields path /view/newdetail/42 on
                    // the base's host.
                    web.putExtra("url", URI.create(System.getProperty("hospital.api.url", Constants.HttpApiUrl)).resolve("/view/newdetail/" + vo.id).toString());
                    startActivity(web);
                    notifyDataSetChanged();
                }
            });
        }
    }
}
