/*
 * Runs a keyword search over consultation items (ConVo) and shows the results as a paged list. The
 * keyboard's search action stores the typed text in str_search and starts a GetSearchDataTask for
 * page 1. Pull-to-refresh and load-more reuse that stored keyword. The shared page and isMore
 * fields tell the task's result handler whether to replace or append rows, and the handler rolls
 * page back when a later page fails. Tapping a row opens ConDetailActivity with that item's id.
 */
package com.dallavan.hospital.nhfe.activity.app.consult;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.http.BsoftNameValuePair;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.base.BaseFrameActivity;
import com.dallavan.hospital.nhfe.adapter.base.BaseAdapter;
import com.dallavan.hospital.nhfe.adapter.base.ViewHolder;
import com.dallavan.hospital.nhfe.api.HttpApi;
import com.dallavan.hospital.nhfe.model.consult.ConVo;
import com.dallavan.hospital.nhfe.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class ConSearchListActivity extends BaseFrameActivity {
	private List<ConVo> dataList = new ArrayList<ConVo>();
	/**
	 * One-based page number, sent as the "start" parameter. It is reset to 1 by a new search or a
	 * refresh, and raised before each load-more request.
	 */
	private int page = 1;
	/**
	 * Sent as "length". A page that returns fewer rows than this is treated as the last one.
	 */
	private int pageSize = 10;

	/**
	 * True while the pending request is for a later page; the result handler uses it to append
	 * rather than replace.
	 */
	boolean isMore = false;

	//请求查询结果的异步任务
	GetSearchDataTask mTask;
	LayoutInflater mLayoutInflater;

	/**
	 * Keyword of the last submitted search. Refresh and load-more send nothing while it is empty,
	 * which includes before the first search.
	 */
	String str_search;
	// viewobject
	/**
	 * 回退图片
	 */
	private ImageView iv_back;

	/**
	 * 搜索框的输入
	 */
	private EditText edt_search;

	/**
	 * 搜索框的父容器
	 */
	private LinearLayout ll_edt;
	/**
	 * 列表视图
	 */
	public ListView listView;
	/**
	 * 列表视图adapter
	 */
	SearchAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		setContentView(R.layout.activity_con_search_list);
		findView();
		setClick();
	}

	private void setClick() {
		edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action is handled here; returning false for any other
				// action leaves it to default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// 搜索框输入回车，执行查询
					str_search = edt_search.getText().toString();

					dataList.clear();
					if(!StringUtil.isEmpty(str_search))
					{
						page = 1;

						isMore = false;
						//从第一页开始查询
						mTask = new GetSearchDataTask();
						// Arguments are page, page size and keyword, in the order doInBackground
						// reads them.
						mTask.execute(""+1, ""+pageSize, str_search);
					}
					else
					{
						// An empty keyword sends no request, and the adapter keeps whatever rows
						// it already shows.
						Toast.makeText(baseContext, "搜索内容不能为空", Toast.LENGTH_LONG).show();
					}

					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void findView() {
		iv_back = (ImageView)findViewById(R.id.iv_search_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ConSearchListActivity.this.back();
			}
		});
		ll_edt = (LinearLayout)findViewById(R.id.rl_con_search);
		edt_search = (EditText)findViewById(R.id.con_search);
		listView = (ListView)findViewById(R.id.con_search_listView);

		initPtrFrameLayout();
		adapter = new SearchAdapter(baseContext, R.layout.item_con);
		listView.setAdapter(adapter);
	}

	//下拉刷新
	@Override
	public void onRefresh()
	{
		isMore = false;
		page = 1;

		if(!StringUtil.isEmpty(str_search))
		{
			//初始化启动下拉刷新
			mTask = new GetSearchDataTask();
			mTask.execute(""+1, ""+pageSize, str_search);
		}
	}

	@Override
	protected void onLoadMore()
	{
		isMore = true;
		// The page is raised before the request is sent. If the request fails, onPostExecute
		// lowers it again: page 2 loaded, page 3 fails, page returns to 2, and the next load-more
		// asks for 3 again.
		++page;

		if(!StringUtil.isEmpty(str_search))
		{
			//加载下一页
			mTask = new GetSearchDataTask();
			mTask.execute(""+page, ""+pageSize, str_search);
		}
	}

	@Override
	public boolean isEmpty() {
		return adapter.getCount() <= 0;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// mTask holds only the most recently started search task, so that is the one cancelled.
		AsyncTaskUtil.cancelTask(mTask);
	}

	private class GetSearchDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<ConVo>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingView();
		}

		@Override
		protected ResultModel<ArrayList<ConVo>> doInBackground(String... strings) {
			// Runs off the main thread and parses the response into a list of ConVo.
			return HttpApi.getInstance().parserArray(ConVo.class, "auth/doctoradvisory/findAdvisoryByUser",
					new BsoftNameValuePair("start", strings[0]),
					new BsoftNameValuePair("length", strings[1]),
					new BsoftNameValuePair("keyword", strings[2])
			);
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<ConVo>> result) {
			super.onPostExecute(result);
			// With a null result no view is changed; only the page rollback and refreshComplete
			// below still run.
			if (result != null) {
				// Only statue 1 counts as success; any other value takes the error branch with
				// result.message.
				if (result.statue == 1) {
					if (result.list != null && result.list.size() > 0)
					{
						viewHelper.restore();

						// A first-page result replaces the adapter rows, while a later page is
						// appended after them.
						if (!isMore) {
							adapter.set(result.list);
						} else {
							adapter.addAll(result.list);
						}

						int cnt = result.list.size();
						// The second argument is true only for a full page: with pageSize 10, 10
						// rows allow another load-more, and 7 rows end it.
						loadMoreContainer.loadMoreFinish(false, (cnt >= pageSize ? true : false));
						adapter.notifyDataSetChanged();
					} else {
						// An empty first page shows the empty view. An empty later page ends
						// loading, and page is not rolled back because the call succeeded.
						if (!isMore) {
							showEmptyView();
						} else {
							loadMoreContainer.loadMoreFinish(true, false);
						}
					}
				} else {
					//有网络，但服务器数据请求失败
					String msg = result.message;
					// A missing server message becomes an empty string before it is shown.
					if (StringUtil.isEmpty(msg)) {
						msg = "";
					}
					if (!isMore) {
						showErrorView(msg);
					} else {
						loadMoreContainer.loadMoreError(0, msg);
					}
				}
			}
			// A failed later page is asked for again by the next load-more.
			if ((result == null || result.statue != 1) && isMore) page--;
			// Runs on every outcome, so the pull-to-refresh indicator never stays spinning.
			frame.refreshComplete();
		}
	}

	class SearchAdapter extends BaseAdapter<ConVo> {

		public SearchAdapter(Context context, int layoutID) {
			super(context, layoutID);
		}

		@Override
		public void initItemView(final int position, View convertView, ViewGroup parent) {
			final ConVo item = getItem(position);
			TextView tvContent = ViewHolder.get(convertView, R.id.tv_content);
			TextView tvState = ViewHolder.get(convertView, R.id.tv_state);
			TextView tvTime = ViewHolder.get(convertView, R.id.tv_time);
			View vHint = ViewHolder.get(convertView, R.id.v_hint);

			tvContent.setText(item.advisory);
			// The unread hint stays visible unless readstatus is exactly 1.
			vHint.setVisibility(item.readstatus==1 ? View.INVISIBLE : View.VISIBLE);
			// state() supplies both the label text and its background resource.
			ConVo.State state = item.state();
			tvState.setText(state.text);
			tvState.setBackgroundResource(state.background);
			tvTime.setText(DateUtil.getDateTime(item.advisorydate));

			// The listener is set on every bind, so a recycled row opens the item currently bound
			// to it.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					//跳转到咨询详情
					Intent intent = new Intent(baseContext, ConDetailActivity.class);
					intent.putExtra("id", item.id);
					startActivity(intent);
				}
			});
		}
	}
}
