/*
 * Shows the hospitals fetched from the server as a list and lets the user pick one, either by
 * tapping a row or through a search overlay that filters the cached list by title. GetDataTask
 * fills both the list adapter and mHospVos, and that field is the data every search works on.
 * Opening search seeds the suggestions with the whole cached list, and each submitted search runs
 * a SearchTask that filters mHospVos on a background thread. Both adapters route a tap to
 * onItemSelected, which broadcasts the chosen HospVo and finishes the activity. Any running tasks
 * are handed to AsyncTaskUtil in onDestroy.
 */
package com.dallavan.hospital.nhfe.activity.my.card;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.searchbox.SearchBox;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hospital.nhfe.R;
import com.dallavan.hospital.nhfe.activity.base.BaseListActivity;
import com.dallavan.hospital.nhfe.adapter.base.BaseAdapter;
import com.dallavan.hospital.nhfe.adapter.base.BaseSearchAdapter;
import com.dallavan.hospital.nhfe.adapter.base.ViewHolder;
import com.dallavan.hospital.nhfe.api.HttpApi;
import com.dallavan.hospital.nhfe.model.HospVo;
import com.dallavan.hospital.nhfe.view.actionbar.BaseActionBar;
import com.dallavan.hospital.nhfe.view.actionbar.TitleActionBar;

import java.util.ArrayList;

public class CardHospActivity extends BaseListActivity {
	private TitleActionBar mActionBar;
	private HospAdapter mHospAdapter;
	private GetDataTask mGetDataTask;
	private SearchBox mSearchBox;
	private SearchAdapter mSearchAdapter;
	private SearchTask mSearchTask;
	/**
	 * Starts empty and is replaced only when the server returns a non-empty list, so a failed
	 * refresh keeps the earlier cache; SearchTask reads it from its worker thread.
	 */
	private ArrayList<HospVo> mHospVos=new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_hosp);

		// findView must run before setClick because setClick dereferences mActionBar, and refresh
		// comes last so the adapter exists when data arrives.
		findView();
		setClick();
		refresh();
	}

	@Override
	protected void setClick() {
		mActionBar.setBackAction(new BaseActionBar.Action() {
			@Override
			public void performAction(View view) {
				back();
			}
		});
		mActionBar.setSearchAction(new BaseActionBar.Action() {
			@Override
			public void performAction(View view) {
				openSearch();
			}
		});
	}

	@Override
	protected void findView() {
		mActionBar = (TitleActionBar) findViewById(R.id.titleActionBar);
		mActionBar.setTitle("选择医院");

		mHospAdapter = new HospAdapter(mBaseContext, R.layout.item_card_hosp);
		initListView(mHospAdapter);

		mSearchBox = (SearchBox) findViewById(R.id.searchBox);
		// Enable voice recognition
		mSearchBox.enableVoiceRecognition(this);
		mSearchAdapter = new SearchAdapter(mBaseContext, R.layout.item_search);
		mSearchBox.setSearchAdapter(mSearchAdapter);
	}

	/**
	 * 开启搜索
	 */
	private void openSearch() {
		mSearchBox.revealFromMenuItem(R.id.titleActionBar, this);
		// A new listener is set on every open, replacing the one from the previous open.
		mSearchBox.setSearchListener(new SearchBox.SearchListener() {

			@Override
			public void onSearchOpened() {
				// Seeds the suggestions with every cached hospital, so the full list shows before
				// anything is typed.
				mSearchAdapter.set(mHospVos);
			}

			@Override
			public void onSearchClosed() {
				closeSearch();
			}

			@Override
			public void onSearchTermChanged() {
			}

			@Override
			public void onSearch(String searchTerm) {
				// AsyncTask instances run only once, so each submitted search needs a new task; it
				// filters on the box's current text rather than the searchTerm argument.
				mSearchTask = new SearchTask();
				mSearchTask.execute(mSearchBox.getSearchText());
			}

			@Override
			public void onSearchCleared() {
			}

		});
	}

	/**
	 * 关闭搜索
	 */
	private void closeSearch() {
		// Suggestions are cleared before hiding, so the next open starts from the reseed in
		// onSearchOpened.
		mSearchAdapter.clear();
		mSearchBox.hideCircularly(this);
	}

	@Override
	protected void refresh() {
		mGetDataTask = new GetDataTask();
		mGetDataTask.execute();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AsyncTaskUtil.cancelTask(mGetDataTask);
		// mSearchTask stays null until the first search is submitted, so cancelTask receives null
		// in that case.
		AsyncTaskUtil.cancelTask(mSearchTask);
	}

	@Override
	protected boolean isEmpty() {
		return mHospAdapter.getCount() == 0;
	}

	private class GetDataTask extends
			AsyncTask<Void, Void, ResultModel<ArrayList<HospVo>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingView();
		}

		@Override
		protected ResultModel<ArrayList<HospVo>> doInBackground(Void... params) {
			// 获取数据
			return HttpApi.getInstance().parserArray(HospVo.class,
					"auth/hos/getHospitals");
		}

		@Override
		protected void onPostExecute(ResultModel<ArrayList<HospVo>> result) {
			super.onPostExecute(result);
			if (result != null) {
				// A status of 1 with a non-empty list restores the content; 1 with no rows shows
				// the empty view; any other status or a null result shows the error view. The
				// pull-to-refresh indicator is completed in every branch.
				if (result.statue==1) {
					if (result.list != null && result.list.size() > 0) {
						mViewHelper.restore();
						mHospVos = result.list;
						mHospAdapter.set(result.list);
					} else {
						showEmptyView();
					}
				} else {
					showErrorView();
				}
			} else {
				showErrorView();
			}
			mFrameLayout.refreshComplete();
		}
	}

	private class HospAdapter extends BaseAdapter<HospVo> {

		HospAdapter(Context context, int layoutID) {
			super(context, layoutID);
		}

		@Override
		public void initItemView(int position, final View convertView,
								 ViewGroup parent) {
			TextView nameTv = ViewHolder.get(convertView, R.id.tv_name);
			TextView addressTv = ViewHolder.get(convertView, R.id.tv_address);
			TextView mobileTv = ViewHolder.get(convertView, R.id.tv_mobile);
			final ImageView dividerIv = ViewHolder.get(convertView,
					R.id.iv_divider);

			final HospVo vo = getItem(position);
			nameTv.setText(vo.title);
			addressTv.setText(vo.address);
			mobileTv.setText(vo.telephone);

			// The last row gets a different divider drawable from the rows above it.
			if (position == getCount() - 1) {
				dividerIv.setImageResource(R.drawable.divider_gray);
			} else {
				dividerIv.setImageResource(R.drawable.divider_white_gray);
			}

			// The listener is set on every bind so a recycled row always selects the hospital it
			// currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemSelected(vo);
				}
			});
		}

	}

	private class SearchAdapter extends
			BaseSearchAdapter<HospVo> {

		SearchAdapter(Context context, int layoutID) {
			super(context, layoutID);
		}

		@Override
		public void initItemView(int position, View convertView, ViewGroup parent) {
			final HospVo vo = getItem(position);
			TextView keywordTV = ViewHolder.get(convertView, R.id.tv_keyword);
			keywordTV.setText(vo.title);

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// onItemSelected already calls finish; the keyboard is still hidden and an
					// open search box toggled shut.
					onItemSelected(vo);
					hideInput();
					if (mSearchBox.searchOpen())
						mSearchBox.toggleSearch();
				}
			});
		}

		@Override
		protected boolean filter(String keyword, HospVo vo) {
			// Case-sensitive substring test: the keyword "City" matches the title "City Hospital"
			// but not "city hospital".
			return vo.title.contains(keyword);
		}

	}

	private class SearchTask extends
			AsyncTask<String, Void, ArrayList<HospVo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mSearchBox.showLoading(true);
		}

		@Override
		protected ArrayList<HospVo> doInBackground(String... params) {
			ArrayList<HospVo> list = new ArrayList<HospVo>();
			// The loop keeps every cached hospital whose title contains params[0], preserving list
			// order; an empty cache yields an empty list.
			if (mHospVos!=null&&mHospVos.size()>0) {
				for (HospVo vo:mHospVos) {
					if (vo.title.contains(params[0])) {
						list.add(vo);
					}
				}
			}
			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<HospVo> result) {
			super.onPostExecute(result);
			if (result != null && result.size() > 0) {
				mSearchAdapter.set(result);
			} else {
				// No match empties the suggestions and shows a toast instead of leaving stale
				// entries.
				mSearchAdapter.set(null);
				showShortToast(getResources().getString(
						R.string.search_empty_toast));
			}
			mSearchBox.showLoading(false);
		}
	}

	private void hideInput() {
		mSearchBox.hideInput();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back closes an open search box first, and leaves the screen only when search is closed.
		if (keyCode == KeyEvent.KEYCODE_BACK && mSearchBox.searchOpen()) {
			mSearchBox.toggleSearch();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * 处理医院选择事件
	 * @param vo
	 */
	private void onItemSelected(HospVo vo){
		// CardInfoActivity registers a receiver for this action and reads the hospital from the
		// "hosp" extra, so action and key must match there.
		Intent intent = new Intent("com.dallavan.hospital.my.card.hosp");
		intent.putExtra("hosp", vo);
		sendBroadcast(intent);
		finish();
	}

}
